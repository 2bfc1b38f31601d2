/*
 * Holds a waiting job's ID and enqueue time, and orders jobs oldest first with ties broken by job
 * ID, which is how processNextJob sorts its dispatch list.
 */
package com.sollavik.focus.director.document;

class QueuedJob implements Comparable {
	public final int jobId;
	public final long queuedAt;

	final DocumentQueue2 queue;
	
	public QueuedJob(DocumentQueue2 parentQueue, int jobId, long queuedAt) {
		this.queue = parentQueue;
		this.jobId = jobId;
		this.queuedAt = queuedAt;
	}

	public int compareJobs(QueuedJob anotherJob) {
		int outcome = 0;

		// For example, jobs 7 and 3 both queued at t=1000 sort as 3 then 7.
		if (this.queuedAt == anotherJob.queuedAt) {
			Integer thisJobID = (int) this.jobId;
			Integer otherJobID = (int) anotherJob.jobId;
			outcome = thisJobID.compareTo(otherJobID);
		} else {
			Long thisQueuedAt = this.queuedAt;
			Long otherQueuedAt = anotherJob.queuedAt;
			outcome = thisQueuedAt.compareTo(otherQueuedAt);
		}
		
		return (outcome);
	}

	@Override
	public int compareTo(Object anotherJob) {
		// The cast throws ClassCastException if the other object is not a QueuedJob.
		QueuedJob castedJob = (QueuedJob) anotherJob;
		return (this.compareJobs(castedJob));
	}
}
