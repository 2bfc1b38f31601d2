package com.sollavik.focus.common.commands;

import com.sollavik.focus.common.AdminCredentials;
import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.PJAFileWriterLocator;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.pts.PrintLogTask;
import com.sollavik.focus.common.task.AsynchronousDispatcher;

import java.util.Map;

/**
 * Updates a job's printCount and integratorData from the request's query keys, then persists the
 * job. setQueryKeys must be called before processing, since both process methods read queryKeys
 * without a null check.
 */
public class UpdateJobCommand extends JobCommand
{
	/**
	 * Stores the query keys extracted from the API command issued.
	 */
	Map<String, String> queryKeys = null;
	
	// CONSTRUCTORS

	public UpdateJobCommand()
	{
		super();
	}

	/**
	 * @param jobID the Job ID associated with the command to perform.
	 */
	public UpdateJobCommand( String jobID )
	{
		super( jobID );
	}
	
	public UpdateJobCommand( String jobID, Integer pJobID )
	{
		super( jobID, pJobID );
	}

	public UpdateJobCommand( String jobID, AdminCredentials credentials )
	{
		super( jobID, credentials );
	}

	@Override
	protected CommandAuthenticator getCommandAuthenticator()
	{
		// Director requests use simple authentication; every other role needs the enhanced
		// authenticator.
		if( AppContext.isDirector() )
			return new SimpleCommandAuthenticator( this );
		else
			return new EnhancedCommandAuthenticator( this );
	}
	
	public void setQueryKeys ( Map <String, String> value )
	{
		queryKeys = value;
	}

	@Override
	protected void processPlain()
	{
		if( getDocumentInfo() == null )
		{
			responseString = AppContext.getLocalizedObject( "FAPIJobNotFound" ).getText();
			return;
		}
		else
		{
			// Counts the accepted attributes. Zero means nothing is persisted and
			// FAPINoValidAttributesFound is returned.
			int attributeFound = 0;
			
			// printCount is handled first, so a rejected value returns before integratorData is
			// read and nothing is persisted.
			String printCountTemp = queryKeys.get( "printCount" );
			if( printCountTemp != null )
			{
				try
				{
					// Saved before the overwrite so the first print can be detected. For example,
					// 0 becoming 2 sets firstPrintTime, but 1 becoming 2 does not.
					short tempPrintCount = documentInfo.printCount;
					// Non-numeric text or a value outside -32768..32767 throws
					// NumberFormatException, which is answered as an invalid value.
					short updatePrintCount = Short.parseShort( printCountTemp );

					// Only permit an update to the printCount if it is being updated to
					// a value greater than its current persisted value.
					if( updatePrintCount > documentInfo.printCount )
					{
						Logger.log( Level.FINE, "Updating jobID: " + documentInfo.jobId + "; printCount: " + printCountTemp );
						documentInfo.printCount = updatePrintCount;

						// If this is the first print of the job, then
						// set the firstPrintTime to the current time.
						if( tempPrintCount == 0 && documentInfo.printCount >= 1 )
						{
							documentInfo.firstPrintTime = System.currentTimeMillis();
						}
						
						// Only Director Core marks the job released, once no prints remain.
						if( AppContext.isDirectorCore() )
						{
							if( documentInfo.getRemainingPrints() <= 0 )
							{
								documentInfo.status = DocumentInfo.RELEASED;
							}
						}
						
						attributeFound += 1;
					}
					else
					{
						// An equal value is also rejected: current 3, requested 3 fails.
						responseString = AppContext.getLocalizedObject( "FAPIInvalidAttributeValueFound" ).getText();
						return;
					}
				}
				catch( NumberFormatException e )
				{
					// Attempting to update printCount with an invalid format.
					responseString = AppContext.getLocalizedObject( "FAPIInvalidAttributeValueFound" ).getText();
					return;
				}
			}
			
			String integratorDataTemp = queryKeys.get( "integratorData" );
			if( integratorDataTemp != null )
			{
				// No validation needed, other than length, of these attributes.
				integratorDataTemp = safeURLDecoder( integratorDataTemp );
				// Length is checked after decoding, so it applies to the decoded text.
				if( integratorDataTemp.length() > 1024 )
					integratorDataTemp = integratorDataTemp.substring( 0, 1023 );
				
				Logger.log( Level.FINE, "Updating jobID: " + documentInfo.jobId + "; integratorData: " + integratorDataTemp );
				documentInfo.setExtension( "pon-ext-integratorData", integratorDataTemp );
				attributeFound += 1;
			}
			
			if( attributeFound == 0 )
			{
				// No valid attributes matching those that CAN be updated were supplied on the URL.
				responseString = AppContext.getLocalizedObject( "FAPINoValidAttributesFound" ).getText();
			}
			else
			{
				// Update the persisted Job values with changes.
				if( PJAFileWriterLocator.getInstance().updateJob( documentInfo, true, true, true ) == true )
				{
					// The print log is sent only for jobs still unreleased after the update. It is
					// dispatched asynchronously, so the response does not wait for it.
					if( AppContext.isDirectorCore() )
					{
						if( documentInfo.status != DocumentInfo.RELEASED.shortValue() )
						{
							PrintLogTask logTask = new PrintLogTask( documentInfo, null );
			
							// throw the new task into the asynchronous dispatcher so it can be scheduled.
							AsynchronousDispatcher.getInstance().dispatch( logTask );
						}
					}
					
					responseString = "return_code=0";
				}
				else
				{
					responseString = AppContext.getLocalizedObject( "FAPIProcessingError" ).getPlainResponse();
				}
				
			}
			return;
		}				
	}

	@Override
	protected void processXML()
	{
		StringBuilder buf = new StringBuilder(256);
		buf.append( "<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?>\r\n" );

		// Same rules as processPlain. Every error element is appended after the XML declaration
		// already in buf.
		if( getDocumentInfo() == null )
		{
			addErrorResponseXML( commandName, "FAPIJobNotFound", buf );
			responseString = buf.toString();
		}
		else
		{
			int attributeFound = 0;
			
			String printCountTemp = queryKeys.get( "printCount" );
			if( printCountTemp != null )
			{
				try
				{
					short tempPrintCount = documentInfo.printCount;
					short updatePrintCount = Short.parseShort( printCountTemp );

					if( updatePrintCount > documentInfo.printCount )
					{
						Logger.log( Level.FINE, "Updating jobID: " + documentInfo.jobId + "; printCount: " + printCountTemp );
						documentInfo.printCount = updatePrintCount;

						// If this is the first print of the job, then
						// set the firstPrintTime to the current time.
						if( tempPrintCount == 0 && documentInfo.printCount >= 1 )
						{
							documentInfo.firstPrintTime = System.currentTimeMillis();
						}
						
						if( AppContext.isDirectorCore() )
						{
							if( documentInfo.getRemainingPrints() <= 0 )
							{
								documentInfo.status = DocumentInfo.RELEASED;
							}
						}
						
						attributeFound += 1;
					}
					else
					{
						addErrorResponseXML( commandName, "FAPIInvalidAttributeValueFound", buf );
						responseString = buf.toString();
						return;
					}
				}
				catch( NumberFormatException e )
				{
					// Attempting to update printCount with an invalid format.
					addErrorResponseXML( commandName, "FAPIInvalidAttributeValueFound", buf );
					responseString = buf.toString();
					return;
				}
			}
			
			String integratorDataTemp = queryKeys.get( "integratorData" );
			if( integratorDataTemp != null )
			{
				// No validation needed, other than length, of these attributes.
				integratorDataTemp = safeURLDecoder( integratorDataTemp );
				if( integratorDataTemp.length() > 1024 )
					integratorDataTemp = integratorDataTemp.substring( 0, 1023 );
				
				Logger.log( Level.FINE, "Updating jobID: " + documentInfo.jobId + "; integratorData: " + integratorDataTemp );
				documentInfo.setExtension( "pon-ext-integratorData", integratorDataTemp );
				attributeFound += 1;
			}
			
			if( attributeFound == 0 )
			{
				// No valid attributes matching those that CAN be updated were supplied on the URL.
				addErrorResponseXML( commandName, "FAPINoValidAttributesFound", buf );
				responseString = buf.toString();
				return;
			}
			else
			{
				// Update the persisted Job values with changes.
				if( PJAFileWriterLocator.getInstance().updateJob( documentInfo, true, true, true ) == true )
				{
					if( AppContext.isDirectorCore() )
					{
						if( documentInfo.status != DocumentInfo.RELEASED.shortValue() )
						{
							PrintLogTask logTask = new PrintLogTask( documentInfo, null );
			
							// throw the new task into the asynchronous dispatcher so it can be scheduled.
							AsynchronousDispatcher.getInstance().dispatch( logTask );
						}
					}
				}
				else
				{
					addErrorResponseXML( commandName, "FAPIProcessingError", buf );
					responseString = buf.toString();
					return;
				}
				

				// Reached only after updateJob succeeds; the success element carries
				// returnCode="0".
				buf.append( "<" );
				buf.append( commandName );
				buf.append( " " );
				buf.append( getServerVersionAttribute() );

				buf.append( " returnCode=\"0\" ");

				buf.append( "/>" );
				
				responseString = buf.toString();
			}
		}
	}

	@Override
	public String getRequestString()
	{
		setCommandID();

		StringBuilder buf = initializeRequestStringBuilder();
		
		buf.append( appendParameter( "PTID", PTID ) );
		// jobID is omitted while it still holds INVALID_JOB_ID. printCount is sent only once the
		// document info is loaded.
		if ( !( INVALID_JOB_ID.equals( getJobID() ) ) )
			buf.append( appendParameter( "jobID", getJobID() ) );

		if( getDocumentInfo() != null )
		{
			buf.append( appendParameter( "printCount", documentInfo.printCount ) );
		}
		
		logRequestString( buf.toString() );
		
		return buf.toString();
	}
}
