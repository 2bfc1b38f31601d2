/*
 * Calls load on the owning InitialSettingsTask's settings and discards any Throwable;
 * InitialSettingsTask runs it on its own thread.
 */
package com.sollavik.focus.director.servicecontrol;

final class SettingsLoadTask implements Runnable {
  final InitialSettingsTask task;

  SettingsLoadTask(InitialSettingsTask task){
    this.task = task;
  }

          public void run() {
                  try {
                          task.settings.load();
                  } catch (Throwable t) {
                  }
          }
  }
