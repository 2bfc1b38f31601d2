package com.sollavik.focus.common;

/**
 * Task which asks the ZeroConf manager to refresh its advertisements.
 */
final class ZeroConfTask implements Runnable {

    final ZeroConfManager zeroConfManager;

    /**
     * Constructor.
     * 
     * @param zeroConfManager the ZeroConfManager which should be refreshed by this task
     */
    ZeroConfTask(ZeroConfManager zeroConfManager) {
        this.zeroConfManager = zeroConfManager;
    }

    /**
     * Method to run when this task is executed.
     */
    @Override
    public void run() {
        // Each run refreshes the same manager given at construction; the task keeps no other
        // state.
        this.zeroConfManager.refreshAdvertisement();
    }

}
