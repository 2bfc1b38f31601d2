/*
 * Forwards log calls over RMI to a log service on the local host, choosing the service name by
 * application role. getInstance creates one shared instance lazily. On every call it probes the
 * remote object and looks it up again if the probe fails, so a restarted service is picked up. Log
 * calls never throw: a RemoteException goes to the inherited handleRemoteException, and any other
 * Throwable is dropped.
 */
package com.sollavik.focus.common.log;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.LocalListener;
import com.sollavik.focus.common.rmi.LogService;

import java.io.IOException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;

/**
 * Remote implementation of the LogDelegate interface.
 */
public class RemoteLogDelegate extends LocalListener implements LogDelegate
{
   /**
    * Created lazily by getInstance and shared by all callers.
    */
   private static RemoteLogDelegate uniqueInstance;

   /**
    * Null until the first ensureRemoteObjectOk runs initRemoteObject.
    */
   private LogService logService;
   private String rmiName;

   /**
    * Constructor. Use getInstance() to get access to the shared instance.
    */
   protected RemoteLogDelegate() throws IOException, NotBoundException
   {
   }
   
   /**
    * Find the appropriate RMI interface to connect to.
    * 
    * @return the interface name
    */
   private String findInterface()
   {
      // Only a director GUI uses FocusDirectorLogService; every other role connects to
      // FocusListenerLogService.
      if (AppContext.isDirectorGui())
         return("FocusDirectorLogService");
      else
         return("FocusListenerLogService");
   }
   
   /* (non-Javadoc)
    * @see com.sollavik.focus.common.LocalListener#initRemoteObject()
    */
   @Override
   protected boolean initRemoteObject() throws IOException, NotBoundException
   {
      rmiName = findInterface();

      try {
         logService = (LogService) Naming.lookup("rmi://127.0.0.1:" + this.getPort() + "/"+ rmiName);
      } catch (Throwable t) {
         t.printStackTrace();
         // The stack trace is printed and the failure rethrown, so getInstance reports a failed
         // lookup to its caller.
         throw t;
      }

      return true;
   }

   /**
    * Checks the remote log service and looks it up again if it does not respond.
    */
   protected void ensureRemoteObjectOk() throws IOException, NotBoundException
   {
      try {
         // On a fresh instance logService is null, so this call throws NullPointerException and
         // the catch performs the first lookup.
         logService.isInterfaceUp();
      } catch (Exception e) {
         this.initRemoteObject();
      }
   }

   /**
    * Returns an instance of this class. If the single instance of this class has not yet been
    * instantiated, the instance is created then returned.
    * 
    * @return the single instance of this class
    */
   public static RemoteLogDelegate getInstance() throws IOException, NotBoundException
   {
      if (uniqueInstance == null)
         uniqueInstance = new RemoteLogDelegate();

      // Runs on every call, so each getInstance costs a remote round trip, and a second lookup
      // when the probe fails.
      uniqueInstance.ensureRemoteObjectOk();
      return uniqueInstance;
   }

   /**
    * Sends the log message to the remote log service.
    * 
    * @param level
    *           the logging level
    * @param msg
    *           the message to log
    */
   @Override
   public void log(Level level, String msg)
   {
      try {
         logService.log(level, msg);
      } catch (RemoteException re) {
         handleRemoteException(re);
      } catch (Throwable t) {
      }
   }

   /**
    * Sends the supplied log message, including exception information, to the remote log
    * service.
    * 
    * @param level
    *           the logging level
    * @param msg
    *           the message to log
    * @param t
    *           the throwable whose stack will be included in the log message
    */
   @Override
   public void log(Level level, String msg, Throwable t)
   {
      try {
         logService.log(level, msg, t);
      } catch (RemoteException re) {
         handleRemoteException(re);
      } catch (Throwable t1) {
      }
   }

}
