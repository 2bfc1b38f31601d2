package com.sollavik.focus.director.queuemonitor;

import com.sollavik.focus.common.ui.UIUtilities;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Redraws the UI and rebuilds the job table's structure whenever a watched property changes.
 */
class StructureChangeListener implements PropertyChangeListener
{
    final QueueMonitor monitor;

    StructureChangeListener(QueueMonitor monitor)
    {
        this.monitor = monitor;
    }

        @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
        // Blocks the calling thread for 500 ms first. An interrupt only shortens the wait; the
        // refresh still runs.
        try
        {
            // Wait half a second before refreshing:
            Thread.sleep( 500 );
        }
        catch ( InterruptedException e )
        {
            // doesn't matter
        }

        UIUtilities.refreshUI();

        // Runs after UIUtilities.refreshUI(), so the rebuilt columns use the refreshed UI state.
        monitor.getDataModel().fireTableStructureChanged();
    }
}
