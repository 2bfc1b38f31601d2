package com.sollavik.focus.tools.common;

public class Credentials
{
	public String	username;
	public String	password;
	
	//--- constructor() ---.
	public Credentials(String username, String password) {
		this.username = username;
		this.password = password;
	}

	//--- isComplete() ---.
	public boolean isComplete() {
		if(username != null && password != null) {
			return true;
		}
		return false;
	}

	//--- isUnusable() ---.
	public boolean isUnusable() {
		return !isComplete() || username.length() == 0;
	}
}
