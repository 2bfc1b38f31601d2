/*
 * Posted by FilesClearAndRunListener to run the files dialog's selected test.
 */
package com.sollavik.focus.tools.PONTest;

final class FilesDeferredEnableRunnable implements Runnable {
   final FilesClearAndRunListener action;
   FilesDeferredEnableRunnable(FilesClearAndRunListener fcarl) {
      action = fcarl;
   }
   /**
    * Reaches the dialog through the listener's field.
    */
   public void run() { action.dialog.runSelectedTest(); }
}
