/*
 * Waits on its own thread until the shared job record has a first print time, then passes the job
 * to DocumentMaintenance.dispatchPrintLog and logs whether the PrintLog request went out now or
 * was left to the maintenance thread. PrintDocument.sendDocument starts it after setting
 * firstPrintTime on a job's first print.
 */
package com.sollavik.focus.director.document;

import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.director.DocumentMaintenance;

final class PrintLogDispatchTask implements Runnable {


    final PrintDocument document;

    PrintLogDispatchTask(PrintDocument parentTask) {
        document = parentTask;
    }

    @Override
    public void run() {
        // wait until the job record reports a confirmation time
        while (document.job.firstPrintTime < 1L) {
            try {
                Thread.sleep(100L);
            } catch (Throwable t) {
            }
        }
        // A false return is not retried here; the message defers the request to the
        // DocumentMaintenance thread.
        if(DocumentMaintenance.dispatchPrintLog(document.job)){
            Logger.log(Level.FINE, "Dispatched PrintLog request for job with ID: "
                    + document.job.jobId);
        }else{
            Logger.log(Level.FINE, "PrintLog request for job with ID: "
                    + document.job.jobId
                    + " will be handled by the DocumentMaintenance thread.");
        }
    }
}
