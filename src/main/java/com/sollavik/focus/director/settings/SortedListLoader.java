/*
 * Fetches the printer list from the ZeroConf manager on its own thread and sorts it, so another
 * thread can block in awaitList() until the result is ready.
 */
package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.ZeroConfManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Load and sort a list asynchronously.
 */
public class SortedListLoader extends Thread
{
   /**
    * This is volatile so the waiting thread sees the value set by run().
    */
   private volatile boolean loaded = false;
   private List<String> list = new ArrayList<String>();

   public void run()
   {
      list = ZeroConfManager.getInstance().getPrinterList();
      // The sort changes the list in place, so the list it returns must be modifiable.
      Collections.sort(list);
      loaded = true;
   }

   /**
    * Checks every 250 ms, ignoring interrupts, and returns only once run() has finished.
    */
   public synchronized List<String> awaitList()
   {
      while (!loaded)
      {
         try { Thread.sleep(250); } catch (InterruptedException ie) {};
      }
      return list;
   }
}
