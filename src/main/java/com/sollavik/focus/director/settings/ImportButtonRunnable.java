/*
 * Runs the tab's customization import, then sleeps 250 ms, ignoring any Throwable the sleep
 * raises.
 */
package com.sollavik.focus.director.settings;

final class ImportButtonRunnable implements Runnable {


  final ImportButtonListener listener;


  ImportButtonRunnable(final ImportButtonListener listener) {
    this.listener = listener;
  }


  @Override
  public void run() {

    listener.tab.importCustomizationData();

    try {
      Thread.sleep(250L);
    }
    catch (final Throwable t) {
      // do nothing.
    }

  }

}
