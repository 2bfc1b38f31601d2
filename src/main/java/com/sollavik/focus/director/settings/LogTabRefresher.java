/*
 * Runnable whose run method asks the given log tab to refresh through updateDisplay.
 */
package com.sollavik.focus.director.settings;

final class LogTabRefresher implements Runnable {

    final DirectorLogTab logTab;

    LogTabRefresher(DirectorLogTab logTab) {
        this.logTab = logTab;
    }

    @Override
    public void run() {
        logTab.updateDisplay();
    }
}
