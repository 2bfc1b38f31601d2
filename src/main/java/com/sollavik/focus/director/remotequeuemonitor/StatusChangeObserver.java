/*
 * Regenerates a session's web page whenever its SessionState notifies this observer. update looks
 * up the live session by id and picks an XSL stylesheet from the session's state and sessionType.
 * It then builds either an administration model or a queue-monitor model and passes it, with the
 * stylesheet name, to HTMLDynamicGenerate.setXHTML. The queue-monitor model combines session
 * attributes, a printer list ordered by the current printer choice, and one row per job in the
 * SessionState's table.
 */
package com.sollavik.focus.director.remotequeuemonitor;

import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.destination.Destination;
import com.sollavik.focus.common.destination.DestinationList;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.user.UserAccount;
import com.sollavik.focus.common.user.UserList;
import com.sollavik.focus.common.webserver.session.Session2;
import com.sollavik.focus.common.webserver.session.SessionRegistry;
import com.sollavik.focus.common.webserver.webroot.HTMLDynamicGenerate;
import com.sollavik.focus.director.queuemonitor.QueueMonitor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;

/**
 * Observes a SessionState and, when it changes, regenerates the page for that session
 * with the printer list and the print jobs held in the SessionState.
 * 
 * The printer list that is sent is every destination known at the time the update is received.
 */
public class StatusChangeObserver implements Observer {

	/**
	 * Builds the XML model for the queue-monitor pages by copying session attributes
	 * (numberOfJobs, maxJobsPerPage, language, current jobs) and the sort choices, then adding the
	 * printer list and job rows. If the id no longer matches a session, it returns an empty
	 * monitor without reading jobData.
	 */
	public XmlRemoteQueueMonitor getRemoteQueueMonitor(String sessionID, String sortPrinter, String sortName, Hashtable<Integer, DocumentInfo> jobData) {
		Session2 session = SessionRegistry.getInstance().getSession(sessionID);
		if (session == null) {
			return new XmlRemoteQueueMonitor();
		}
		XmlRemoteQueueMonitor xmlRemoteQueuemonitor = new XmlRemoteQueueMonitor();
		int numberOfSessions = session.getCurrentJobs();
		String sessionType = (String)session.getAttribute("sessionType");
		// The "Session Empty" default is sent as the product and also decides the fallback
		// identity below.
		if (sessionType == null || sessionType.equals("")) {
			sessionType = "Session Empty";
		}
		
		xmlRemoteQueuemonitor.setCurrentJobs(Integer.toString(numberOfSessions));
		xmlRemoteQueuemonitor.setSessionId(sessionID);
		xmlRemoteQueuemonitor.setSortPrinter(sortPrinter);
		xmlRemoteQueuemonitor.setSortName(sortName);
		
		PrinterFaxCollection pfList = getPrinterList2(sortPrinter);
		xmlRemoteQueuemonitor.addPrinterSource(pfList);
		PrintJobCollection pjList = getPrintJobs( sessionID, jobData );
		xmlRemoteQueuemonitor.addJobSource(pjList);
		xmlRemoteQueuemonitor.setNumPrintJobs((String)session.getAttribute("numberOfJobs"));
		xmlRemoteQueuemonitor.setMaxJobsPerPage((String)session.getAttribute("maxJobsPerPage"));
		xmlRemoteQueuemonitor.setProduct( sessionType );
		xmlRemoteQueuemonitor.setLanguage( session.getLanguage() );
		
		String userid = (String)session.getAttribute("username");
		UserList userList = new UserList();
		UserAccount user = userList.getUser( userid );
		// An account of class "API Integration" is dropped, so it gets the same fallback identity
		// as a user that was not found.
		if (user != null) {
			if (user.className.equals("API Integration")) {
				user = null;				
			}
		}
		// Fallback identity when no usable account exists. "Members" keep the session username
		// with class "PON Member". "General Delivery PTID", "General Delivery EMail" and "General
		// Delivery Release Code" become "<anonymous>" with the session type as class. Every other
		// type, plain "General Delivery" included, becomes "<anonymous>" / "Session Empty".
		if (user == null) {
			user = new UserAccount();
			if (sessionType.equals("Members")) {
				user.userId = userid;
				user.className = "PON Member";		
			} else if (sessionType.equals("General Delivery PTID") || sessionType.equals("General Delivery"+" EMail") || sessionType.equals("General Delivery Release Code")){
				user.userId = "<anonymous>";
				user.className = sessionType;
			} else {
				user.userId = "<anonymous>";
				user.className = "Session Empty";
			}
		}
		xmlRemoteQueuemonitor.setUserId(user.userId);
		xmlRemoteQueuemonitor.setPermission(user.className);
		
		Logger.log(Level.FINER, "In StatusChangeObserver getRemoteQueuemonitor() xmlRemoteQueuemonitor is: "+ xmlRemoteQueuemonitor);		
		
		return xmlRemoteQueuemonitor;
	}
	@Override
	public void update(Observable o, Object arg) {
		Logger.log(Level.FINER, "StatusChangeObserver.update() is called");
		try {
		  	Hashtable jobData = null;
			// The SessionState supplies only the id and the sort choices; everything else is read
			// from the live session.
			String sessionID = ((SessionState)o).getSessionId();
			Logger.log(Level.FINER, "sessionID: "+ sessionID);
			Logger.log(Level.FINER, "StatusChangeObserver.update() working on session with ID: "+ sessionID);
			String sortPrinter = ((SessionState)o).getSortPrinter();
			Logger.log(Level.FINER, "sortPrinter: "+ sortPrinter);
			String sortName = ((SessionState)o).getSortName();
			Logger.log(Level.FINER, "sortName: "+ sortName);
			
			Session2 session = SessionRegistry.getInstance().getSession(sessionID);
			// A session that has left the registry gets no page at all.
			if (session == null) return;
			String sessionType = (String)session.getAttribute("sessionType");
			Logger.log(Level.FINER, "sessionType: "+ sessionType);
			String pageType = (String)session.getAttribute("pageType");
			Logger.log(Level.FINER, "pageType: "+ pageType);

			// choose the stylesheet from the session state and session type
			String printJobPage = null;
			// State -1 selects a login stylesheet by sessionType, with null treated as public. An
			// unlisted type uses the session's pageType attribute as the stylesheet name. State 3
			// always gets the public login page.
			if (session.getState()==-1) {
				if(sessionType == null) {
					printJobPage = "publicLogin.xsl";
				} else if (sessionType.equals("Operator")){
					printJobPage = "operatorLogin.xsl";
				} else if (sessionType.equals("Members")){
					printJobPage = "memberLogin.xsl";
				} else if (sessionType.equals("General Delivery") || sessionType.equals("General Delivery EMail") || sessionType.equals("General Delivery PTID") || sessionType.equals("General Delivery Release Code")){
					printJobPage = "publicLogin.xsl";
				} else if (sessionType.equals("Admin")) {
					printJobPage = "adminLogin.xsl";
				} else if (sessionType.equals("MFP") || sessionType.equals("MFP EMail") || sessionType.equals("MFP PTID") || sessionType.equals("MFP Release Code")) {
					printJobPage = "mfpLogin.xsl";
				} else {
					Logger.log(Level.FINER, "pageType is: "+ pageType);
					printJobPage = pageType;
				}
			} else if (session.getState()==3) {
				printJobPage = "publicLogin.xsl";
			} else if (sessionType.equals("Admin")) {
				printJobPage = "adminPage.xsl";				
			} else {
				if (sessionType.equals("Operator")){
					printJobPage = "operatorJobList.xsl";
				} else if (sessionType.equals("MFP")||sessionType.equals("MFP PTID")||sessionType.equals("MFP EMail")||sessionType.equals("MFP Release Code")) {
					printJobPage = "mfpJobList.xsl";
				} else if (sessionType.equals("General Delivery PTID")||sessionType.equals("General Delivery EMail")||sessionType.equals("General Delivery Release Code")||sessionType.equals("Members")) {
					printJobPage = "userJobList.xsl";
				}
			  	// The job table is read only in this branch, so login pages are always built from
			  	// an empty table.
			  	jobData = ((SessionState)o).getJobData();
				Logger.log(Level.FINER, "jobData.size(): "+ jobData.size());
			}

			// Substituting an empty table keeps the later calls from seeing null. getPrintJobs
			// then returns its single blank placeholder row.
			if (jobData == null) {
				jobData = new Hashtable();
			}

			Logger.log(Level.FINER, "printJobPage: "+ printJobPage);
			HTMLDynamicGenerate hd = HTMLDynamicGenerate.getInstance();
			// The string constant is compared first, so a null printJobPage also takes the
			// queue-monitor path.
			if ("adminPage.xsl".equals(printJobPage)) {
				XmlPdsAdministration administration = new XmlPdsAdministration();
				administration.setSessionId(sessionID);
				hd.setXHTML(printJobPage, administration);
			} else {
				hd.setXHTML(printJobPage,getRemoteQueueMonitor(sessionID, sortPrinter, sortName, jobData));
			}
		} catch (Exception e) {
			Logger.log(Level.FINER, e.getMessage(), e);
		}
	}

	/**
	 * Orders the printer choices so the current selection comes first. Example: sortPrinter " P1 "
	 * is trimmed to "P1" and gives P1, "all printers", then every destination except the one named
	 * exactly "P1". A selection of "All Printers" (any case) suppresses the extra "all printers"
	 * entry. Destination names are compared case-sensitively.
	 */
	private PrinterFaxCollection getPrinterList2(String sortPrinter) {
		Logger.log( Level.FINER, "In StatusChangeObserver getPrinterList()");
		String minimumPrinter = sortPrinter.trim();
	
		PrinterFaxCollection pfcEntries = new PrinterFaxCollection();
		
		pfcEntries.addEntry( new PrinterFaxEntry(minimumPrinter) );
		
	    if( !minimumPrinter.trim().equalsIgnoreCase("all printers") ) {
	    	pfcEntries.addEntry( new PrinterFaxEntry("all printers") );
	    }
	    
	    DestinationList dl = DestinationList.getInstance();
	    for( Destination d : dl.getDestinations() ) {
	    	String sollavikName = d.sollavikName;
	    	if( !minimumPrinter.equals( sollavikName ) ) {
	    		pfcEntries.addEntry( new PrinterFaxEntry(d.sollavikName) );
	    	}
	    }
		
		return pfcEntries;
	}
	
	/**
	 * Turns the job table into display rows. A missing session or an empty or null table yields
	 * one blank PrintJobInfo rather than an empty collection.
	 */
	private PrintJobCollection getPrintJobs(String sessionID, Hashtable<Integer, DocumentInfo> jobData) {		
		Logger.log(Level.FINER, "This is StatusChangeObserver.getPrintJobs()");
		PrintJobCollection pjc = new PrintJobCollection();
		PrintJobInfo pji;
    	Session2 session = SessionRegistry.getInstance().getSession(sessionID);
    	if (session == null || jobData == null || jobData.size() == 0) {
    		Logger.log(Level.FINER, "... returning empty job list because:");
    		if (session == null) {
    			Logger.log(Level.FINER, " - session is null.");
    		}
     		if (jobData == null) {
     			Logger.log(Level.FINER, " - jobData is null.");
     		} else if (jobData.size() == 0) { 
     			Logger.log(Level.FINER, " - jobData size() is zero.");
     		}
    		pjc.addJob(new PrintJobInfo());
	    	return pjc;
	    }
	    		
       	String sessionType = (String)session.getAttribute("sessionType");
       	if( sessionType == null || sessionType.equals("") ) {
       		sessionType = "Session Empty";
       	}
       	
    	// An unset language falls back to en_US for the status-label lookup.
    	String currentLanguage = session.getLanguage();
    	if( currentLanguage == null || currentLanguage.equals("") ) {
    		currentLanguage = "en_US";
    	}
    	
    	Logger.log( Level.FINER, "StatusChangeObserver.getPrintJobs() is loking for matching jobs.  Full list size is: " + jobData.values().size() );
    	
		for( DocumentInfo di : jobData.values() ) {
				// The owner is the PTID when it is non-empty. Otherwise it is the text after the
				// last "Transaction ID:" in the document name, trimmed. Example: "Report
				// Transaction ID: 4711" gives "4711". If neither applies, it is "<unknown>".
				String sOwner = "";
				if( di.PTID != null && !di.PTID.equals("") )
					sOwner = di.PTID;
				else if( di.documentName.indexOf( "Transaction ID:" ) != -1 ) {
					try {
						String transaction = di.documentName.substring( di.documentName.lastIndexOf( "Transaction ID:" ) );
						sOwner = transaction.substring( (transaction.indexOf(":")+1) ).trim();
					}
					catch( Exception ex ) {
						sOwner = "<unknown>";
					}
				}
				else
					sOwner = "<unknown>";
					
				// The contact shown in the printer-id column is the trimmed e-mail, or the trimmed
				// userUrl when the e-mail is blank.
				String sEmail = "";
				if( !di.userEmail.trim().equals("") )
					sEmail = di.userEmail.trim();
				else
					sEmail = di.userUrl.trim();
				
				Logger.log( Level.FINER, "... looking for destination name for job with ID: " + di.jobId );
				
				// The name is the job's destination name, then the name listed for its
				// sollavikID, then the raw sollavikID. It is "Unknown" only when the job has no
				// destination.
				String sDestName = "";
				Destination dest = di.getDestination();
				if( dest == null )
				{
					Logger.log( Level.FINER, "... destination is Unknown, so we'll use destName of Unknown" );
					sDestName = "Unknown";
				}
				else
				{
					sDestName = dest.sollavikName;
					if( sDestName == null || sDestName.length() == 0 )
					{
						dest = DestinationList.getInstance().getDestination(di.sollavikID);
						if( dest != null )
							sDestName = dest.sollavikName;
					}
					if( sDestName == null || sDestName.length() == 0 )
						sDestName = di.sollavikID;
					Logger.log( Level.FINER, "... destination name is: " + sDestName );
				}
				
				// A page count of zero is shown as "x". The count travels in the jobAlias field.
				String stringPages = (di.pages==0) ? "x" : Integer.toString(di.pages);
				pji = new PrintJobInfo();
				pji.setJobId(Integer.toString(di.jobId));
				pji.setOwner(sOwner);
				pji.setDocName(di.documentName);
				pji.setSize(formatSize(di.fileSize));
				java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("MMM dd HH:mm"); 
				// timeReceived is treated as seconds and scaled to milliseconds. It is formatted
				// in the default time zone and locale.
				java.util.Date date = new Date(di.timeReceived * 1000L);
				pji.setTime(sdf.format(date));
				pji.setPrinterId(sEmail);
				pji.setStatus(getStatusLabel(di.status,currentLanguage));
				// sessions that are not privileged see the substitute label instead of the restricted status
				if (!Session2.isPrivilegedSessionType(sessionType) && ( di.status == DocumentInfo.RESTRICTED_STATUS )  ) {
					pji.setStatus( getStatusLabel(DocumentInfo.RESTRICTED_STATUS_DISPLAY,currentLanguage ) );
				}
				// The destination name is sent in the reference field.
				pji.setReference(sDestName);
				pji.setJobAlias(stringPages);
				pji.setSessionName( sessionType );
				pjc.addJob( pji );
		}
		return pjc;
	}	
	
	/**
	 * Builds the key "StatusLabel_" plus the code, so code 2 becomes "StatusLabel_2", and looks it
	 * up for the language. A missing or empty text falls back to QueueMonitor.statusLabel indexed
	 * by the code, so the code must be a valid index into that array.
	 */
	private String getStatusLabel(short s,String language){
		String key = "StatusLabel_" + s;
		String statusLabel;
		statusLabel = PrintPortalTextStrings.getInstance().getString(language,key);
		if( statusLabel == null || statusLabel.length() == 0 ) 
			statusLabel = QueueMonitor.statusLabel[s];			
		return statusLabel;
	}
	
	/**
	 * Values below 1 keep two decimals and larger values keep one: 0.456 gives "0.46" and 12.34
	 * gives "12.3". String.format uses the default locale, so the decimal separator can differ.
	 */
	private String formatSize(double dsize) {
		String formatSize;
		if (dsize < 1)
			formatSize = String.format("%.2f", dsize);
		else 
			formatSize = String.format("%.1f", dsize);
		return formatSize;
	}
	
}
