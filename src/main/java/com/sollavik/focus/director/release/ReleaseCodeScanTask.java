/*
 * A state that checks the entered release code or operator value, nudges the collector thread to
 * gather new jobs, then chooses the jobs this keypad may act on and picks the next state. enter
 * reads the code from the context's job text and the operator value from its job status, then
 * calls performAction. performAction sets parentState to the $error, $downloading, $nojobs or
 * $jobs target and stores the kept jobs as the context's document list. The kept jobs are narrowed
 * to printers tied to this keypad's Print Valet port and to what the current mode allows. A helper
 * thread wakes the state once the context is waiting.
 */
package com.sollavik.focus.director.release;

import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.PJAFileWriterLocator;
import com.sollavik.focus.common.PrintJobManager;
import com.sollavik.focus.common.filter.DeliverToExactFilter;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.user.UserAccount;
import com.sollavik.focus.common.user.UserList;
import com.sollavik.focus.common.util.DelimitedTokenizer;
import com.sollavik.focus.director.StartDirector;
import com.sollavik.focus.director.settings.DirectorSettings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class ReleaseCodeScanTask
   extends ActionState
{
   private String releaseCode = null;            // release code we are scanning for
   private String operatorName = null;           // operator username we are scanning for

// Method to initialize a new ReleaseCodeScanTask object.
   public ReleaseCodeScanTask(FiniteStateMachine stateMachine, int stateType, String stateName)
   {
      super(stateMachine, stateType, stateName);
   }
   
// Entry point of state.
   @Override
   public void enter()
   {
      // Clears any old error and resets menu and page positions, so the next screen starts at the
      // top of a fresh list.
      getContext().setErrorText(null);
      getContext().setMenuIndex(0);
      getContext().setPageIndex(0);
      
      // Job text holds the typed code; a non-null job status switches both validation and job
      // lookup to operator mode.
      releaseCode = getContext().getJobText();
      operatorName = getContext().getJobStatus();
      
      // Only a valid entry is shown; performAction still runs either way and sends an invalid
      // entry to $error.
      if (this.isReleaseCodeValid())
         this.show();
      
      performAction();
   }

   // A release code must be 4 to 10 digits; an operator must match an "Operator" account.
   private boolean isReleaseCodeValid()
   {
      // Code mode: every character must be a digit and the length must be 4 to 10, so "1234"
      // passes while "123", "12a4" and an empty string fail.
      if (operatorName == null)
      {
         if (releaseCode == null)
            return false;
         for (int i=0; i<releaseCode.length(); i++)
         {
            if (!Character.isDigit(releaseCode.charAt(i)))
               return false;
         }
         if (releaseCode.length() < 4 || releaseCode.length() > 10)
            return false;
      }
      else
      {
         // Operator mode passes only when some account whose class name is exactly "Operator" has
         // a password equal to operatorName; no match or no accounts returns false.
         UserList users = new UserList();
         Collection userAccounts = users.getUsers();
         UserAccount userAccount = null;
         for (Iterator iter = userAccounts.iterator(); iter.hasNext(); )
         {
            userAccount = (UserAccount) iter.next();
            if (userAccount.className.equals("Operator"))
            {
               if (userAccount.password.equals(operatorName))
                  return true;
            }
         }
         return false;
      }
      return true;
   }
   
   @Override
   public void performAction()
   {
      if (!this.isReleaseCodeValid())
      {
         // The wake-up runs on its own thread, which waits until the context reports waiting, so
         // this call returns before the state is woken toward $error.
         parentState = findTarget("$error");
         (new Thread(new ReleaseStarterOne(this))).start();
         return;
      }
      
      Logger.log(Level.FINER, "Scanning for jobs using release code: " + releaseCode);

      // When the collector is running, it is handed the release code and woken if asleep, so newly
      // arrived jobs are gathered before the lookup below.
      if (StartDirector.getInstance().getCollectorThread().isAlive())
      {
         StartDirector.getInstance().getCollectorThread().setReleaseCode(releaseCode);
         if (StartDirector.getInstance().getCollectorThread().getIsSleeping())
            StartDirector.getInstance().getCollectorThread().interrupt();
         long t0 = System.currentTimeMillis();
         // Gives the woken collector time to clear its sleeping flag, so the poll below does not
         // stop on the flag left from before the interrupt.
         try { Thread.sleep(1000); } catch (InterruptedException ie) {}
         // Polls every 250 ms until the collector sleeps again; of the two limits, the 60 second
         // one always ends the wait first, so the whole pause is about 62 seconds at most.
         while (!StartDirector.getInstance().getCollectorThread().getIsSleeping() && this.elapsedSince(t0)<60*1000 && this.elapsedSince(t0)<5*60*1000)
            try { Thread.sleep(250); } catch (InterruptedException ie) {}
         try { Thread.sleep(1000); } catch (InterruptedException ie) {}
      }
      
      PrintJobManager pjm = PJAFileWriterLocator.getInstance();
      List documents = null;
      // Code mode asks only for jobs that pass DeliverToExactFilter on the code; operator mode
      // fetches every job.
      if (operatorName == null)
         documents = pjm.getJobs(new DeliverToExactFilter(releaseCode), true);
      else
         documents = pjm.getJobs(true);

      documents = this.filterJobsByPrinter(documents);

      boolean hasDownloadingJobs = false;
      List availableDocuments = new ArrayList();
      for (Iterator it = documents.iterator(); it.hasNext(); )
      {
         DocumentInfo document = (DocumentInfo) it.next();
         // Operator mode keeps Operator-release jobs it can print, reprint or delete, and marks a
         // download only for a job it did not keep.
         if (getContext().isPrintRequested())   // operator mode
         {
            if (document.hasReleaseMethod("Operator"))
            {
               if (document.isPrintable() || document.isReprintable() || document.isDeletable())
               {
                  availableDocuments.add(document);
               }
               else if (document.isDownloading() || document.isDownloadQueued())
               {
                  hasDownloadingJobs = true;
               }
            }
         }
         else   // other modes
         {
            // Other modes keep General Delivery Release Code jobs by mode: idle needs printable,
            // menu needs deletable and custom needs reprintable; a downloading job sets the flag
            // whether it was kept or not.
            if (document.hasReleaseMethod("General Delivery Release Code"))
            {
               if (getContext().isModeIdle())
               {
                  if (document.isPrintable())
                     availableDocuments.add(document);
               }
               else if (getContext().isModeMenu())
               {
                  if (document.isDeletable())
                     availableDocuments.add(document);
               }
               else if (getContext().isModeCustom() && document.isReprintable())
               {
                  availableDocuments.add(document);
               }
               
               if (document.isDownloading() || document.isDownloadQueued())
               {
                  hasDownloadingJobs = true;
               }
            }
         }
      }
      getContext().setDocumentList(availableDocuments);
      
      // An empty list with a download in progress goes to $downloading, or to $nojobs when there
      // is no $downloading target; an empty list with no downloads goes to $nojobs, and any kept
      // job goes to $jobs.
      if (availableDocuments.size() == 0)
      {
         if (hasDownloadingJobs)
         {
            parentState = findTarget("$downloading");
            if (parentState == null)
               parentState = findTarget("$nojobs");
         }
         else
            parentState = findTarget("$nojobs");
      }
      else
         parentState = findTarget("$jobs");
      (new Thread(new ReleaseStarterTwo(this))).start();
   }

   /**
    * Milliseconds since t0, read from the same clock as the caller's start time.
    */
   private long elapsedSince(long t0)
   {
      return System.currentTimeMillis() - t0;
   }

   /**
    * Filter the documents found only for those destined for this particular printer.
    */
   private List filterJobsByPrinter(List documents)
   {
          // read the destination name: the port of this keypad's Print Valet
      String destination = getContext().getPrintValet().getPort(); 
          // get the association info
      String queues = lookupDestinationAssociation(destination);
      
      // With no association, or "<all printers>" in any letter case, the list comes back
      // unfiltered; "<no printers>" yields an empty list.
      if (queues == null || queues.length() == 0)
         return documents;
      
      if (queues.equalsIgnoreCase("<all printers>"))
         return documents;
      
      if (queues.equalsIgnoreCase("<no printers>"))
      {
         documents = new ArrayList(); 
         return documents;
      }

      List printers = new ArrayList(); 

         // multiple printers are separated by ;
      String delimiter = ";"; 
      // Each ;-separated entry becomes one printer name or number to match; next returns null once
      // the entries run out.
      DelimitedTokenizer tok = new DelimitedTokenizer(delimiter, queues);
      String currentToken = null; 
      while ((currentToken = tok.next()) != null)
      {
         printers.add(currentToken); 
      }
         
      List newDocuments = new ArrayList(); 
      DocumentInfo document = null;
      String printerId = null;
      for (Iterator it = documents.iterator(); it.hasNext(); )
      {
         document = (DocumentInfo) it.next();
         printerId = document.getDestination().sollavikNumber;
         // A job stays when its destination's name or number equals an entry exactly; with entries
         // Lobby and 42, a job for printer number 42 stays whatever its name.
         if (printers.contains(document.getDestination().sollavikName) || printers.contains(printerId))
         {
            newDocuments.add(document);
         }
      }
         
      return newDocuments;
   }
   
   /**
    * lookup the list of sollavik printer queue/sollavik printer ID 
    * for the passed in destinationName.  
    */
	private String lookupDestinationAssociation(String dsName)
	{
		try
		{
			// A new settings object is built, and its printValetList is loaded, on every call
			// before the association is read.
			DirectorSettings settings = new DirectorSettings();
			settings.printValetList.load();
			return settings.getDestinationAssociationInfo(dsName);
		}
		catch (Throwable t)
		{
			// Any failure, even an Error, falls back to no filtering, so jobs are shown rather
			// than hidden.
			return "<all printers>"; 
		}
	}
} // End ReleaseCodeScanTask class
