package com.sollavik.focus.tools.common.async;

/**
 * Receives task callbacks.
 */
public interface TaskListener
{
   /**
    * Invoked when a task begins
    * 
    * @param task AsyncTask
    */
   void onTaskStart(AsyncTask task);

   /**
    * Invoked when a task ends (either normally or by timing out, or by erroring out)
    * 
    * @param task AsyncTask
    */
   void onTaskEnd(AsyncTask task);

}
