/*
 * Resets the tab's customization data, then sleeps 250 ms, ignoring any Throwable the sleep
 * raises.
 */
package com.sollavik.focus.director.settings;

final class ResetButtonRunnable implements Runnable {


  final ResetButtonListener listener;


  ResetButtonRunnable(final ResetButtonListener listener) {
    this.listener = listener;
  }


  @Override
  public void run() {

    listener.tab.resetCustomizationData();

    try {
      Thread.sleep(250L);
    }
    catch (final Throwable t) {
      // do nothing.
    }

  }

}
