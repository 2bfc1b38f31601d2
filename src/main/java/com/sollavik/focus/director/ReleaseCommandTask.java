package com.sollavik.focus.director;

import com.sollavik.focus.common.DocumentHelper;
import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.PJAFileWriterLocator;
import com.sollavik.focus.common.filter.DeliverToExactFilter;
import com.sollavik.focus.common.filter.JobIdFilter;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.director.document.DocumentDispatcher3;

import java.util.List;

/**
 * This class implements the handling code for processing a "Release" command received via XMPP messaging.
 * 
 */
class ReleaseCommandTask implements Runnable 
{
	private String releaseCode = null;

	/**
	 * ct is not kept.
	 */
	public ReleaseCommandTask(CollectorThread ct, String releaseCode) 
	{
		this.releaseCode = releaseCode;
	}

	@Override
	public void run() 
	{
		Logger.log(Level.FINE, "Processing 'Release' Command; searching for jobs with Release Code: " + releaseCode);
		
		// Only jobs whose deliver-to value exactly equals the release code are candidates.
		List<DocumentInfo> candidates = PJAFileWriterLocator.getInstance().getJobs(new DeliverToExactFilter(releaseCode), true);
		Logger.log(Level.FINE, "Processing 'Release' Command; found jobs matching specified Release Code, count: " + candidates.size());
		
		if (candidates.size() == 0)
		{
		}
		
		if (candidates.size() == 0)
		{
			Logger.log(Level.FINE, "'Release' Command found no jobs to process.");
			return;
		}

		for (DocumentInfo d : candidates) 
		{
			Logger.log(Level.FINE, "Processing 'Release' Command; examining job with ID: " + d.jobId);
			
			DocumentInfo dLatest = d;
			short status = dLatest.status;
			long timestamp = System.currentTimeMillis();
			
			// Reloads the job every 250 ms while it is downloading or working, for at most 15 s
			// (about 60 reloads). Interrupts are ignored, so the wait continues.
			while ((DocumentHelper.isDownloadStatus(status) || DocumentHelper.isTransitionalStatus(status)) &&
				( (System.currentTimeMillis()-timestamp) < 15000)) //Wait a maximum period of 15s
			{
				//Job in WORKING state - give it a few seconds to turn into PRINTABLE or FAILED:
				try{Thread.sleep(250);}catch(InterruptedException ex){}	//sleep briefly then reload job status:
				dLatest = PJAFileWriterLocator.getInstance().getJob(new JobIdFilter(d.jobId));
				if (dLatest == null)
					break;
				else
					status = dLatest.status;
			}
			
			// A vanished job returns from run(), so any remaining candidates are not examined.
			if (dLatest == null)
			{
				//The job may disappear while we are waiting for it:
				Logger.log(Level.FINE, "Unable to process job - it seems to have vanished even as we were handling it!");
				return;
			}
			
			Logger.log(Level.FINE, "job with matching 'Release' Code found, job ID: " + dLatest.jobId + "; status is: " + dLatest.status);
			
			// A job that is neither printable nor releasable is skipped, including one still
			// working after the 15 s wait.
			if ( !dLatest.isPrintable()  &&   !dLatest.isReprintable() ) 
			{
				//Just skip it; it is not in a printable state:
				Logger.log(Level.FINE, "Processing 'Release' Command; found non-printable job with ID: " + dLatest.jobId + " (status: " + dLatest.status + ") - skipping.");
				continue;
			}
			
			Logger.log(Level.FINE, "Processing 'Release' Command; found printable job with ID: " + dLatest.jobId);
			
			try
			{
				// Dispatch failures are only logged, so the loop goes on to the next candidate.
				DocumentDispatcher3.getInstance().submit(dLatest.jobId);
				Logger.log(Level.FINE, "Processing 'Release' Command; issued release job request for job with ID: " + dLatest.jobId);
			} 
			catch (Throwable th) 
			{
				Logger.log(Level.FINE, "While attempting to processReleaseCommand for job with ID: " + dLatest.jobId + ", caught Throwable: " 
						+ th.getClass().getName() + ": " + th.getMessage());
			}
		}
	}
}
