/*
 * Runs as a console tool. It prints the known auth line types with their ids, reads a numeric
 * choice, prompts for credentials, and prints the Authorization header value built by the chosen
 * scheme. Only the BASIC and CPS_ADMIN_AUTH ids produce a result; any other number, including the
 * NONE id returned at end of input, ends with a retry message.
 */
package com.sollavik.rest.auth;

import com.sollavik.rest.auth.bo.AuthLineType;
import com.sollavik.rest.auth.bo.CpsAdminAuth;
import com.sollavik.rest.auth.bo.UsernamePasswordBasic;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class GenerateAuthline 
{

	public static void main(String[] args) throws IOException 
	{
		InputStreamReader in = new InputStreamReader( System.in );
	    BufferedReader stdin = new BufferedReader(in);
	    System.out.println("Please select a mechanism");
	    // values() lists every type, including NONE and OTHER, whose names print as null.
	    for(AuthLineType authLineType : AuthLineType.values() )
	    {
	    	System.out.println(authLineType.getId()+":" + authLineType.getName());
	    }
	    int choice = getChoice(stdin);
	    if(choice == AuthLineType.BASIC.getId())
	    {
	    	System.out.print("Username? ");
	    	String username = stdin.readLine();
	    	System.out.print("Password? ");
	    	String password = stdin.readLine();
	    	UsernamePasswordBasic param = new UsernamePasswordBasic( username, password);
	    	System.out.println("Result:");
	    	System.out.println(param.toAuthLineData());
	    }
	    else if( choice == AuthLineType.CPS_ADMIN_AUTH.getId() )
	    {
	    	System.out.print("API User? ");
	    	String username = stdin.readLine();
	    	System.out.print("API Password? ");
	    	String password = stdin.readLine();
	    	System.out.print("API Key? ");
	    	String key = stdin.readLine();
	    	CpsAdminAuth param = CpsAdminAuth.fromUsernamePasswordAccessKey(username, password, key);
	    	System.out.println("Result:");
	    	System.out.println(param.toAuthLineData());
	    }
	    else
	    {
	    	System.out.println("What? Try that again");
	    }
	}
	
	private static int getChoice( BufferedReader reader ) throws IOException
	{
		// Loops until a line parses as an integer. At end of input, readLine returns null, which
		// maps to the NONE id 0 so that main falls through to its final branch.
		while( true )
		{
			String choice = reader.readLine();
			if( choice == null )
			{
				return AuthLineType.NONE.getId();
			}
			try
			{
				return Integer.valueOf( choice );
			}
			catch ( NumberFormatException nfe )
			{
				System.out.println("Let's try that again, shall we?");
			}
		}
	}
}
