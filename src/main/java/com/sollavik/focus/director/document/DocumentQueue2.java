/*
 * Queues print job IDs and hands them to the asynchronous dispatcher, capping active documents
 * both overall and per destination. submit checks for duplicates and for the stored job status,
 * marks READY jobs PRINT_PENDING, records them with a timestamp, and wakes a single daemon
 * QueueWorker thread that calls processNextJob about every five seconds or when signalled.
 * processNextJob dispatches waiting jobs oldest first into free slots, then sweeps active
 * documents for missing records, timeouts and stale finished work, and reconciles the
 * per-destination counts. taskComplete receives callbacks from dispatched documents, frees their
 * slots and wakes the worker again. jobMap is guarded by its own monitor; the two active maps are
 * changed together under activeLock.
 */
package com.sollavik.focus.director.document;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.DocumentHelper;
import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.PJAFileWriterLocator;
import com.sollavik.focus.common.ServerSettings;
import com.sollavik.focus.common.destination.Destination;
import com.sollavik.focus.common.filter.JobIdFilter;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.task.AsynchronousDispatcher;
import com.sollavik.focus.common.task.AsynchronousTask;
import com.sollavik.focus.common.task.TaskListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DocumentQueue2 implements TaskListener {
	/**
	 * Jobs waiting for dispatch, keyed by job ID. An entry leaves when its job is dispatched or
	 * when its stored status is no longer dispatchable.
	 */
	private final Map<Integer, QueuedJob> jobMap;
	/**
	 * Dispatched documents keyed by job ID. An entry stays until taskComplete or the sweep in
	 * processNextJob removes it.
	 */
	private final Map<Integer, PrintDocument> activeDocumentMap;
	/**
	 * Number of active documents per printer identifier. A missing key means zero, and entries are
	 * removed rather than kept at zero, so each value should match the count of activeDocumentMap
	 * entries for that destination.
	 */
	private final Map<String, Integer> activeDestinationMap;
	/**
	 * Guards activeDocumentMap and activeDestinationMap together, so that a document and its
	 * destination count always change in one step.
	 */
	private Object activeLock = new Object();
	/**
	 * The current worker thread. wakeWorker replaces it when it is null or has died.
	 */
	private Thread nextJobThread;
	/**
	 * Package-private because QueueWorker waits on this monitor between passes, and wakeWorker
	 * notifies it.
	 */
	Object wakeSignal = new Object();
	/**
	 * Used only for logging. It is incremented on the worker thread inside the jobMap lock.
	 */
	private long dispatchedCount = 0;

	/**
	 * The creation timestamp doubles as the identifier that describe() puts in every log line.
	 */
	private final long creationTime;

	public DocumentQueue2() {
		jobMap = Collections.synchronizedMap(new HashMap<Integer, QueuedJob>());
		activeDocumentMap = Collections
				.synchronizedMap(new HashMap<Integer, PrintDocument>());
		activeDestinationMap = Collections
				.synchronizedMap(new HashMap<String, Integer>());
		creationTime = System.currentTimeMillis();

		Logger.log(Level.FINER, "DocumentQueue3 created with internalID: " + creationTime + " in vm.name: " + AppContext.getVmName());
	}

	public String describe() {
		return "DocumentQueue3( " + creationTime + " )";
	}

	/**
	 * Gives the per-destination slot limit as the smaller of the device-type default and the
	 * global maximum. For example, a file device asks for 5, so with a global maximum of 3 the
	 * method returns 3. A device that is neither a DOCAPI device nor a file device gets 1.
	 */
	public int getProcessingSlots(Destination destination) {
		int processingSlots = 1;
		if (destination.isDocApiDevice()) {
			processingSlots = ServerSettings.getDOCAPIProcessingSlots();
		} else if (destination.isFileDevice()) {
			processingSlots = 5;
		}

		int slotMax = ServerSettings.getMaxDocumentQueueProcessingSlots();
		if (processingSlots < slotMax)
			return (processingSlots);
		else
			return (slotMax);
	}

	/**
	 * Reports a job as known when it is either waiting or active. The two maps are checked under
	 * their own locks in turn; processNextJob holds jobMap while it moves a job into the active
	 * map, so the first check waits for that move to finish.
	 */
	public boolean contains(int jobID) {
		Logger.log(Level.FINER, describe() + ".contains( " + jobID + " ) called in vm.name: " + AppContext.getVmName());

		synchronized (jobMap) {
			QueuedJob queuedJob = jobMap.get(jobID);
			if (queuedJob != null)
				return (true);
		}

		synchronized (activeLock) {
			PrintDocument activeDocument = activeDocumentMap.get(jobID);
			if (activeDocument != null)
				return (true);
		}

		return (false);
	}

	/**
	 * Writes the three maps to the log at the given level and changes no state.
	 */
	public void dump(Level level) {
		Logger.log(level, describe() + ".dump( " + level.getName() + " ) called in vm.name: " + AppContext.getVmName());

		synchronized (jobMap) {
			Logger.log(level, describe() + " current queued job list follows: ");
			for (Integer nextKey : jobMap.keySet()) {
				QueuedJob nextJob = jobMap.get(nextKey);
				Logger.log(
						level,
						"JobRequest ID: " + nextKey + " - queued at timestamp: "
								+ nextJob.queuedAt);
			}
			Logger.log(level, describe() + " current queued job list ends.");
		}

		synchronized (activeLock) {
			Logger.log(level, describe() + " active Document list follows: ");
			for (Integer nextKey : activeDocumentMap.keySet()) {
				PrintDocument nextDocument = activeDocumentMap.get(nextKey);
				Logger.log(
						level,
						"Document ID: " + nextDocument.getTaskID()
								+ " - Destination ID: "
								+ nextDocument.getDestination().getPrinterIdentifier());
			}
			Logger.log(level, describe() + " active Document list ends.");

			Logger.log(level, describe() + " active Destination list follows: ");
			for (String nextKey : activeDestinationMap.keySet()) {
				Integer nextDestination = activeDestinationMap.get(nextKey);
				Logger.log(level, "Destination ID: " + nextKey
						+ " - job count: " + nextDestination);
			}
			Logger.log(level, describe() + " active Destination list ends.");
		}
	}

	/**
	 * Accepts a job only if it is nonzero, not already waiting or active, present in the job store
	 * and in READY status. Every rejection just logs and returns. Any exception is logged and
	 * swallowed, and the finally block wakes the worker on every path.
	 */
	public synchronized void submit(int jobID) {
		try {
			if (jobID == 0) {
				Logger.log(Level.FINER, describe() + " encountered print request for 'test print job'; skipping.");
				return;
			}

			synchronized (jobMap) {
				QueuedJob queuedJob = jobMap.get(jobID);
				if (queuedJob != null) {
					Logger.log(Level.FINER, describe() + " has already queued a job with ID: " + jobID);
					return;
				}
			}

			synchronized (activeLock) {
				PrintDocument activeDocument = activeDocumentMap.get(jobID);
				if (activeDocument != null) {
					Logger.log(Level.FINER, describe() + " is already processing a job with ID: " + jobID);
					return;
				}
			}

			DocumentInfo docInfo = PJAFileWriterLocator.getInstance().getJob(new JobIdFilter(jobID));
			if (docInfo == null) {
				Logger.log(Level.FINER, describe() + " got a request to print job with ID: " + jobID + " but this job isn't in the system?!  This request will be ignored.");
				return;
			}

			if ( docInfo.status == DocumentInfo.STATUS_READY ) {
				// The status becomes PRINT_PENDING before the job enters jobMap. processNextJob
				// accepts both READY and PRINT_PENDING, so the worker can dispatch the job as soon
				// as it appears.
				PJAFileWriterLocator.getInstance().changeStatus(jobID, DocumentInfo.STATUS_PRINT_PENDING);
				Logger.log(Level.FINER, describe() + " queueing job with ID: " + jobID);
				QueuedJob newQJ = new QueuedJob(this, jobID, System.currentTimeMillis());
				synchronized (jobMap) {
					jobMap.put(jobID, newQJ);
				}
				Logger.log(Level.FINER, describe() + " added jobID: " + jobID + " to jobMap; size is: " + jobMap.size());
			} else {
				Logger.log(Level.FINER, describe() + " got a request to print job with ID: " + jobID + " but the job isn't READY?!  Current status: " + docInfo.status);
				return;
			}

		} catch (Exception e) {
			Logger.log(Level.FINER, "While handling submit() request, " + describe() + " caught Exception: " + e.getClass().getName() + " - " + e.getMessage());
		} finally {
			// This also runs for skipped requests, so each submit gives the worker a pass that
			// sweeps the active documents too.
			wakeWorker();
		}
	}

	/**
	 * Starts a daemon QueueWorker if none is running, then notifies wakeSignal. A notify sent
	 * while the worker is busy inside processNextJob is not remembered, but the worker's
	 * five-second timed wait bounds the delay before its next pass.
	 */
	private void wakeWorker() {
		if (this.nextJobThread == null || this.nextJobThread.isAlive() == false) {
			this.nextJobThread = new Thread(new QueueWorker(this));
			this.nextJobThread.setName(describe() + "-NextJobThread");
			this.nextJobThread.setDaemon(true);
			this.nextJobThread.start();
		}

		synchronized (wakeSignal) {
			wakeSignal.notifyAll();
		}
	}

	/**
	 * Runs three phases in order: dispatching waiting jobs, sweeping activeDocumentMap, then
	 * reconciling activeDestinationMap. It wakes the worker again only when the later phases freed
	 * or flagged something.
	 */
	final void processNextJob() {
		DocumentInfo docInfo;

		Logger.log(Level.FINER, "This is " + describe() + ".processNextJob()");

		// jobMap stays locked through the whole dispatch phase, so submit blocks until it ends.
		synchronized (jobMap) {
			if (jobMap.isEmpty()) {
				Logger.log(Level.FINER, "In " + describe() + ".processNextJob(), the jobMap is empty.");
			} else {
				// Caps how many jobs one pass may examine at the size of the queue, so jobs that
				// stay queued cannot loop forever within a single pass.
				int maxProcessingAttempts = jobMap.size();
				int processingAttempts = 0;

				// Works on copies, so the sort does not touch jobMap and removals from jobMap
				// inside the loop do not disturb the iteration.
				List<QueuedJob> qJobList = new ArrayList<QueuedJob>();

				for (QueuedJob nextJob : jobMap.values()) {
					QueuedJob newQJ = new QueuedJob(this, nextJob.jobId,	nextJob.queuedAt);
					qJobList.add(newQJ);
				}

				// Puts the oldest first, with ties broken by lower job ID. For example, jobs (id
				// 9, t=100) and (id 4, t=100) and (id 2, t=150) are tried in the order 4, 9, 2.
				Collections.sort(qJobList);

				// The loop stops on the first of three conditions: the list is exhausted, the
				// attempt cap is reached, or the global active count reaches the global maximum.
				while (!(qJobList.isEmpty()) && processingAttempts < maxProcessingAttempts
						&& activeDocumentMap.size() < ServerSettings.getMaxDocumentQueueProcessingSlots()) {
					Logger.log(Level.FINER, describe() + " - This document queue has an available processing slot ("
							+ activeDocumentMap.size() + " active / "
							+ ServerSettings.getMaxDocumentQueueProcessingSlots()
							+ " maximum); looking for the next job to process.");
					Logger.log(Level.FINER, describe() + " - In processNextJob(), jobMap size is: " + jobMap.size());
					docInfo = null;
					try {
						QueuedJob nextJob = qJobList.remove(0);
						Integer jobID = (nextJob == null) ? null : nextJob.jobId;
						// This path does not count an attempt, but remove(0) has already shortened
						// the list, so the loop still moves on.
						if (jobID == null) {
							Logger.log(Level.FINER, describe() + " - Attempted to dequeue a job, but the queue is empty?!");
							continue;
						}

						docInfo = PJAFileWriterLocator.getInstance().getJob(new JobIdFilter(jobID));
						// A job whose record is missing counts as an attempt but stays in jobMap,
						// so a later pass tries it again.
						if (docInfo == null) {
							processingAttempts++;
							continue;
						}

						// READY and PRINT_PENDING jobs are dispatched; a job in any
						// other status is dropped from the queue
						if (docInfo.status == DocumentHelper.STATUS_READY || docInfo.status == DocumentHelper.STATUS_PRINT_PENDING) {
							Logger.log(Level.FINER, describe()
									+ " - About to dispatch print job with ID: "
									+ jobID + "; current job status: "
									+ docInfo.status);
						} else {
							Logger.log(Level.FINER, describe()
									+ " - Skipping dispatch of print job with ID: "
									+ jobID + "; current job status: "
									+ docInfo.status);
							jobMap.remove(jobID);
							processingAttempts++;
							continue;
						}

						// Only READY and PRINT_PENDING jobs reach this point and are dispatched,
						// subject to the slot check.
						Destination nextDestination = docInfo.getDestination();
						String destinationID = nextDestination.getPrinterIdentifier();
						// A destination with no entry has no active documents.
						Integer activeJobCount = activeDestinationMap.get(destinationID);
						if (activeJobCount == null)
							activeJobCount = 0;

						Logger.log(Level.FINER, describe() + " - For job with ID: " + jobID + ", destination ID is: " + destinationID);
						Logger.log(Level.FINER, describe() + " - About to check "
								+ "whether to dispatch job with ID: " + jobID
								+ " to Destination with ID: "
								+ destinationID
								+ "; this destination currently has activeJobCount: "
								+ activeJobCount + " and processingSlots: "
								+ getProcessingSlots(nextDestination));
						// For example, a file device with 4 active documents and 5 slots gets this
						// job. At 5 active documents the job stays in jobMap for a later pass.
						if (activeJobCount < getProcessingSlots(nextDestination)) {
							processingAttempts++;
							jobMap.remove(jobID);
							Logger.log(Level.FINE, describe()
									+ " dispatching print job with ID " + jobID + " to destination with Name "
									+ nextDestination.sollavikName + " / Number "
									+ nextDestination.sollavikNumber + " / Device "
									+ nextDestination.device);

							// The status is set to PRINTING before the document is built. The
							// queue passes itself to getDocument, which lets taskComplete and
							// taskUpdate receive this document's callbacks.
							PJAFileWriterLocator.getInstance().changeStatus(jobID, DocumentInfo.STATUS_PRINTING);
							Logger.log(Level.FINEST, "job status updated to PRINTING, jobID: " + jobID);
							PrintDocument nextDocument = PrintDocument.getDocument(jobID, nextDestination, this);
							nextDocument.setMaxActiveCount(getProcessingSlots(nextDestination));
							Logger.log(Level.FINEST, "got the document... now dispatching for jobID: " + jobID);

							synchronized (activeLock) {
								Logger.log(Level.FINER, describe() + " - Adding a Document with ID: " + jobID
										+ " to the activeDocumentMap");
								activeDocumentMap.put(jobID, nextDocument);

								// The count is read again under activeLock instead of reusing the
								// earlier value, because taskComplete may have changed it since
								// then.
								Integer currentJobCount = activeDestinationMap.get(destinationID);
								activeJobCount = (currentJobCount == null) ? 0 : currentJobCount;
								activeDestinationMap.put(destinationID, activeJobCount + 1);
							}
							Logger.log(Level.FINER, describe() + "- Destination with ID: "
									+ destinationID + " now has "
									+ (activeJobCount + 1) + " active job"
									+ ((activeJobCount + 1) == 1 ? "" : "s") + ".");

							// Dispatch happens only after both maps hold the document, so a fast
							// completion callback finds the entry it removes.
							AsynchronousDispatcher.getInstance().dispatch(nextDocument);
							Logger.log(Level.FINEST, describe() + " - dispatched jobID: " + jobID);
							dispatchedCount++;
							Logger.log(Level.FINER, describe()
									+ " has dispatched a running total of: " + dispatchedCount + " job"
									+ (dispatchedCount == 1 ? "" : "s") + ".");

						} else {
							// The job stays in jobMap. The rest of this branch only logs that
							// destination's active documents.
							processingAttempts++;

							Logger.log(
									Level.FINER,
									describe() + " - Destination: "
											+ nextDestination.getPrinterIdentifier()
											+ " is already processing " + activeJobCount
											+ " job"
											+ ((activeJobCount == 1) ? "" : "s")
											+ ".  Additional job(s) for that destination will be queued.");

							Logger.log(
									Level.FINER,
									describe()
									+ " - Active job list for Destination: "
									+ nextDestination.getPrinterIdentifier()
									+ " follows: ");

							synchronized (activeLock) {
								for (Integer nextID : activeDocumentMap.keySet()) {
									PrintDocument nextDocument = activeDocumentMap.get(nextID);
									String nextDestinationID = nextDocument.getDestination().getPrinterIdentifier();
									if (nextDestinationID.equals(nextDestination
											.getPrinterIdentifier()))
										Logger.log(Level.FINER, describe()
												+ " - Document ID: "
												+ nextDocument.getTaskID()
												+ " - taskStatus: "
												+ nextDocument.getStatusName()
												+ " - dispatchTime: "
												+ AsynchronousDispatcher.formatTime(nextDocument.getDispatchTime())
												+ " - taskTimeout: "
												+ nextDocument.getTimeout()
												);
								}
							}

							Logger.log(
									Level.FINER,
									describe() + " - ... end of active job list for Destination: "
											+ nextDestination.getPrinterIdentifier());
						}
					} catch (Exception e) {
						// docInfo is null when the failure came before the lookup; in that case no
						// status is changed. Otherwise the job is marked PRINTER_ERROR. In both
						// cases the loop continues with the next job.
						Destination fallbackDest = (docInfo == null) ? null : docInfo.getDestination();
						Logger.log(Level.FINE, describe() + " - While dispatching print job to "
								+ ((fallbackDest == null) ? "<unknown destination>" : fallbackDest.getPrinterIdentifier())
								+ ", caught Exception: " + e.getClass().getName() + " - " + e.getMessage()
								);
						if (docInfo != null)
							PJAFileWriterLocator.getInstance().changeStatus(docInfo.jobId, DocumentInfo.STATUS_PRINTER_ERROR);
					}
				}

				qJobList.clear();
				qJobList = null;
			}
		}

		// take this opportunity to validate documents in the activeDocumentMap
		Logger.log(Level.FINER, describe() + " is about to check activeDocumentMap...");

		// These flags record whether the sweep or the reconciliation may have freed a slot, so the
		// worker can be woken for an early next pass.
		boolean itIsTimeToContinue = false;
		boolean itIsTimeToWakeWorker = false;
		synchronized (activeLock) {
			Logger.log(Level.FINER, describe() + " - During check, activeDocumentMap size is: " + activeDocumentMap.size());

			// An explicit iterator is used so that it.remove() can drop entries while walking the
			// map.
			for (Iterator<Integer> it = activeDocumentMap.keySet().iterator(); it.hasNext();) {
				Integer nextKey = it.next();
				Logger.log(Level.FINER, describe() + " - While checking activeDocumentMap, got key with value: " + nextKey);
				PrintDocument document = activeDocumentMap.get(nextKey);
				docInfo = PJAFileWriterLocator.getInstance().getJob(new JobIdFilter(nextKey));

				if (document == null) {
					Logger.log(Level.FINER, describe() + " - While checking activeDocumentMap, encountered null Document object for ID: " + nextKey);
					continue;
				}

				// The job record is gone, so the document is dropped and its destination count is
				// decremented. The key is removed when the count is 1 or less, so no zero entry is
				// left behind.
				if (docInfo == null) {
					Logger.log(Level.FINER, describe() + " - While checking activeDocumentMap, encountered null DocumentInfo object for ID: " + nextKey);
					// we want to remove this from the activeDocumentMap!
					it.remove();

					// the activeDestinationMap should have a non-zero
					// job count and should be finalized if it's about
					// to hit zero
					Destination nextDestination = document.getDestination();
					if (nextDestination == null) {
						Logger.log(Level.FINER, describe() + " - While checking activeDocumentMap, attempt to clean up null DocumentInfo object for ID: " + nextKey + " failed because the documentDestination is null, too.");
						continue;
					}

					String nextDestinationID = nextDestination.getPrinterIdentifier();
					Integer activeJobCount = activeDestinationMap
							.get(nextDestinationID);
					if (activeJobCount == null) {
						continue;
					} else if (activeJobCount <= 1) {
						activeDestinationMap.remove(nextDestinationID);
					} else {
						activeDestinationMap.put(nextDestinationID,
								activeJobCount - 1);
					}

					continue;
				}

				Logger.log(
						Level.FINER,
						describe()
								+ " - During activeDocumentMap check, found an active document - ID: "
								+ document.getTaskID() + " - status: "
								+ document.getStatusName()
								+ " - destination ID: "
								+ document.getDestination().getPrinterIdentifier());

				// paranoid testing to see that job IDs match
				int documentJobID = document.getJob().jobId;
				int documentInfoJobID = docInfo.jobId;
				// Mismatched job IDs and destinations are only logged; the entry is kept.
				if (documentJobID != documentInfoJobID) {
					Logger.log(Level.FINER, describe()
							+ " has encountered mismatched job ID values; documentJobID: " + documentJobID + " - documentInfoJobID: "
							+ documentInfoJobID);
				}

				Destination documentDestination = document.getDestination();
				Destination documentInfoFallbackDestination = docInfo.getDestination();
				if (!(documentDestination.getPrinterIdentifier().equals(documentInfoFallbackDestination.getPrinterIdentifier()))) {
					Logger.log(Level.FINER, describe()
							+ " has encountered mismatched destination ID values; documentDestinationID: "
							+ documentDestination.getPrinterIdentifier() + " - documentInfoDestinationID: "
							+ documentInfoFallbackDestination.getPrinterIdentifier());
				}

				// a running document older than twice its timeout is marked as timed out
				if (document.getStatus() == 2) {
					long docTime = document.getDispatchTime();
					long docTimeout = document.getTimeout();
					// Math.abs guards against a negative timeout. For example, with a timeout of
					// 60000 ms, a document dispatched 130000 ms ago exceeds 120000 ms and is
					// marked PRINTER_ERROR.
					if (System.currentTimeMillis() - docTime > Math.abs(docTimeout) * 2) {
						Logger.log(Level.FINER, describe() + " - The ongoing document ( "
								+ document.getTaskID() + " ) has timed-out.");
						PJAFileWriterLocator.getInstance().changeStatus(document.getTaskID(), DocumentInfo.STATUS_PRINTER_ERROR);
						document.setStatus(5);
						itIsTimeToContinue = true;
					}
				}

				// A document is removed only when it is both final and stale. A final document
				// that is not yet stale stays in the map until a later sweep or taskComplete
				// removes it.
				if (document.isFinalStatus() && document.isStale()) {
					Logger.log(
							Level.FINER,
							describe()
									+ " - During activeDocumentMap check, determined that a document has reached a Final status and has gone stale - ID: "
									+ document.getTaskID());

					it.remove();

					Logger.log(Level.FINER, describe()
							+ " - During activeDocumentMap check, document ( " + document.getTaskID()
							+ " ) has been removed from the Map.");

					// the activeDestinationMap should have a non-zero
					// job count and should be finalized if it's about
					// to hit zero
					Integer activeJobCount = activeDestinationMap.get(docInfo
							.getDestination().getPrinterIdentifier());
					// The count is adjusted using the destination from the job record rather than
					// from the document, with the same rule: remove the key at 1 or less,
					// otherwise decrement by one.
					if (activeJobCount == null) {
						continue;
					} else if (activeJobCount <= 1) {
						activeDestinationMap.remove(docInfo
								.getDestination().getPrinterIdentifier());
					} else {
						activeDestinationMap.put(docInfo
								.getDestination().getPrinterIdentifier(), activeJobCount - 1);
					}
				}
			}
		}

		Logger.log(Level.FINER, describe() + " - ... check of activeDocumentMap complete.");

		// take this opportunity to validate destinations in the activeDestinationMap		
		Logger.log(Level.FINER, describe() + " is about to check activeDestinationMap...");

		// Recounts the active documents per destination and compares each count with the stored
		// one.
		synchronized (activeLock) {
			Logger.log(Level.FINER, describe() + " - During check, activeDestinationMap size is: " + activeDestinationMap.size());

			// New counts are gathered here and written after the loop, so the only change made
			// during iteration is it.remove().
			Map<String, Integer> updateMap = new HashMap<String, Integer>();

			for (Iterator<String> it = activeDestinationMap.keySet().iterator(); it.hasNext();) {
				String nextKey = it.next();
				Integer nextValue = activeDestinationMap.get(nextKey);
				int nextActiveJobCount = (nextValue == null) ? 0 : nextValue;

				if (nextValue != null && nextActiveJobCount == 0)
					Logger.log(Level.FINER, describe() + " - A destination with ID: " + nextKey + " is in the activeDestinationMap but activeJobCount is zero?!");

				Logger.log(Level.FINER, describe()
						+ " - Checking active destination with ID: " + nextKey
						+ " - the activeDestinationMap records: "
						+ nextActiveJobCount + " active job"
						+ ((nextActiveJobCount == 1) ? "" : "s") + ".");

				// count the active documents that use this Destination
				int verifiedJobCount = 0;
				// Each destination triggers a full scan of activeDocumentMap, so the cost grows
				// with destinations times documents.
				Set<Integer> nextKeySet = activeDocumentMap.keySet();
				for (Integer nextIntegerKey : nextKeySet) {
					PrintDocument document = activeDocumentMap.get(nextIntegerKey);
					String documentDestinationID = document.getDestination().getPrinterIdentifier();
					if (documentDestinationID.equals(nextKey))
						verifiedJobCount++;
				}

				Logger.log(Level.FINER, describe()
						+ " - Checking active destination with ID: "
						+ nextKey
						+ " - the verified job count is: "
						+ verifiedJobCount);

				// Only mismatches go on to the diagnostic dump and possible correction.
				if (verifiedJobCount == nextActiveJobCount)
					continue;

				Logger.log(
						Level.FINE,
						describe()
								+ " - While checking activeDestinationMap, encountered job count mismatch for destination with ID: "
								+ nextKey + " - verifiedJobCount: "
								+ verifiedJobCount + " - activeJobCount: "
								+ nextActiveJobCount);

				Logger.log(Level.FINER, describe()
						+ " - Size of activeDocumentMap: " + activeDocumentMap.size()
						+ "; dump follows...");

				int counter = 0;
				for (Integer nextID : activeDocumentMap.keySet()) {
					PrintDocument d = activeDocumentMap.get(nextID);
					if (d == null) {
						Logger.log(Level.FINER, describe() + " - Encountered a null"
								+ " document in the activeDocumentMap for job ID: "
								+ nextID + " - skipping.");
					} else {
						Logger.log(Level.FINER, describe()
								+ " - Active document( " + counter + " ) - ID: "
								+ nextID + " - destination ID: "
								+ d.getDestination().getPrinterIdentifier());
					}
					counter++;
				}

				// Only a stored count higher than the verified count is acted on. A lower stored
				// count is logged but left unchanged.
				if (nextActiveJobCount > verifiedJobCount) {
					if (verifiedJobCount <= 1) {
						// the activeDestinationMap should remove its
						// stored Destination
						Logger.log(
								Level.FINER,
								describe()
										+ " - During activeDestinationMap check, determined that a Destination with ID: "
										+ nextKey
										+ " is no longer active; removing this Destination from the Map.");

						it.remove();
						// A count that shrank may free a slot, so the worker is asked to take
						// another pass.
						itIsTimeToWakeWorker = true;
					} else {
						// the activeDestinationMap should update its
						// job count for this Destination
						Logger.log(
								Level.FINER,
								describe()
										+ " - During activeDestinationMap check, determined that a Destination with ID: "
										+ nextKey + " has only "
										+ (verifiedJobCount - 1)
										+ " active jobs.  The Map will be updated accordingly.");
						updateMap.put(nextKey, verifiedJobCount - 1);
						itIsTimeToWakeWorker = true;
					}
				}
			}

			// update any changes for ActiveJobCounts
			if (updateMap.size() > 0) {
				Logger.log(Level.FINER,
						describe()
								+ " - During activeDestinationMap check, generated some updates for the Map, count: "
								+ updateMap.size());

				for (String nextKey : updateMap.keySet()) {
					Integer updatedActiveJobCount = updateMap.get(nextKey);
					Logger.log(
							Level.FINER,
							describe()
									+ " - Updating activeDestinationMap for Destination with ID: "
									+ nextKey + " - activeJobCount: "
									+ updatedActiveJobCount);
					activeDestinationMap.put(nextKey, updatedActiveJobCount);
				}
			}
		}

		Logger.log(Level.FINER, describe() + " - ... check of activeDestinationMap complete.");

		// Logs the dispatcher's own state at the end of every pass.
		AsynchronousDispatcher.getInstance().dump(Level.FINER);

		// it might actually be time to move on, either because some
		// work is finished in terms of available processing slots or
		// there are stale/timed-out jobs to be dispatched, or BOTH.
		if (itIsTimeToContinue || itIsTimeToWakeWorker)
			wakeWorker();
	}

	// //////////////////////////////////////////////////////////////////    
	//
	// implementation of TaskListener methods follows
	//
	// ////////////////////////////////////////////////////////////////////    
	@Override
	public void taskComplete(AsynchronousTask task) {
		// Removes a finished PrintDocument from the active map and decrements its destination
		// count once. If the sweep in processNextJob() already removed it, the count is left
		// untouched. The method always ends by waking the worker so a freed slot can be filled.
		if (task == null) {
			Logger.log(Level.FINE, describe() + " got taskComplete() callback for null task?!");
			return;
		}

		Logger.log(Level.FINE, describe() + " got taskComplete() callback; task ID "
					+ task.getTaskID() + " completed with task status "
					+ task.getStatusName());

		// a failed printing task marks its print job as PRINTER_ERROR
		if (task.getStatus() == 4) {
			Logger.log(Level.FINER, describe() + " - In taskComplete(), printing task with ID: " + task.getTaskID() + " failed!");
			try {
				{
					Logger.log(Level.INFO, "Printing Task FAILED. Marking print job as PRINTER_ERROR. job: " + task.getTaskID());
					// This call is inside the try, so a failing status update is logged and the
					// slot bookkeeping below still runs.
					PJAFileWriterLocator.getInstance().changeStatus(task.getTaskID(), DocumentInfo.STATUS_PRINTER_ERROR);
				}
			} catch (Exception e) {
				Logger.log(Level.FINE, e.getMessage(), e);
			}
		}

		if (task.isFinalStatus()) {
			Logger.log(Level.FINER, describe() + " - Printing task with ID: " + task.getTaskID() + " has reached a final status.");

			if (task instanceof PrintDocument) {
				PrintDocument document = (PrintDocument) task;
				String destinationID = document.getDestination().getPrinterIdentifier();
				Logger.log(Level.FINER, describe() + " - Printing task with ID: " + task.getTaskID() + " was using Destination with ID: " + destinationID);

				synchronized (activeLock) {
					if (activeDocumentMap.get(task.getTaskID()) == null) {
						Logger.log(Level.FINER, describe() + " - Printing task with ID: " + task.getTaskID() + " already removed from activeDocumentMap!");
					} else {
						activeDocumentMap.remove(task.getTaskID());
						Logger.log(Level.FINER, describe() + " - In taskComplete(), printing task with ID: " + task.getTaskID() + " has been removed from activeDocumentMap.");
						Integer activeJobCount = activeDestinationMap.get(destinationID);
						int remainingJobCount = 0;
						// With no stored count there is nothing to decrement, and the log reports
						// 0. For example, a stored count of 3 becomes 2, while a count of 1
						// removes the key and reports 0.
						if (activeJobCount == null) {
							activeDestinationMap.remove(destinationID);
						} else if (activeJobCount <= 1) {
							activeDestinationMap.remove(destinationID);
						} else {
							activeDestinationMap.put(destinationID, activeJobCount - 1);
							remainingJobCount = activeJobCount - 1;
						}
						Logger.log(Level.FINER, describe() +
								" - Destination with ID: " + destinationID + " now has " + remainingJobCount + " active job" +
									(remainingJobCount == 1 ? "" : "s") + ".");
					}
				}
			} else {
				Logger.log(Level.FINE, describe() + ".taskComplete() got notification of a task completing but it isn't a Document?!" + "  " + "task ID: " + task.getTaskID() + ", type: " + task.getClass().getName());
			}
		} else {
			Logger.log(Level.FINE, describe() + ".taskComplete() was called but the task isn't at a final status?!" + "  " + "task ID: " + task.getTaskID() + ", status: " + task.getStatusName());
		}

		// now that some processing has completed, see if there's more work to be done
		wakeWorker();
	}

	/**
	 * Only logs how the callback's document and its destination count look; it changes no queue
	 * state.
	 */
	@Override
	public void taskUpdate(AsynchronousTask task) {
		if ( task == null ) {
			Logger.log(Level.FINE, describe() + " got taskUpdate() callback for null task?!");
			return;
		}
		
		int callbackTaskID = task.getTaskID();
		
		Logger.log(Level.FINER, describe() + " got taskUpdate() callback; task ID "
				+ callbackTaskID + " is continuing to make progress.");

		if ( task instanceof PrintDocument ) {
			PrintDocument callbackTask = (PrintDocument) task;
			
			int taskID = callbackTaskID; // TaskObject level
			int documentTaskID = callbackTask.getTaskID();   // PrintDocument level
			if ( taskID == documentTaskID ) {
				Logger.log(Level.FINEST, describe() + " - In taskUpdate(), encountered matched task ID values"
						+ " - taskID: " + taskID + " - documentTaskID: " + documentTaskID);
			} else {
				Logger.log(Level.FINER, describe() + " - In taskUpdate(), encountered mismatched task ID values"
					+ " - taskID: " + taskID + " - documentTaskID: " + documentTaskID);				
			}
		
			PrintDocument activeDocument = activeDocumentMap.get(documentTaskID);
			if ( activeDocument == null )
				Logger.log(Level.FINER, describe() + " - In taskUpdate(), encountered null activeDocument?!");
			else
				Logger.log(Level.FINER, describe() + " - In taskUpdate(), encountered activeDocument with ID: " + activeDocument.getTaskID());
				
			Destination documentDestination = callbackTask.getDestination();
			
			if ( documentDestination == null ) {
				 Logger.log(Level.FINER, describe() + " - In taskUpdate(), encountered null documentDestination?!");
			} else {
				String documentDestinationID = documentDestination.getPrinterIdentifier();
				
				if ( documentDestinationID == null ) {
					Logger.log(Level.FINER, describe() + " - In taskUpdate(), encountered null documentDestinationID?!");
				} else {
					Integer activeJobCount = activeDestinationMap.get(documentDestinationID);
					if ( activeJobCount == null ) {
						 Logger.log(Level.FINER, describe() + " - In taskUpdate(), encountered null activeJobCount for Destination with ID: " + documentDestinationID);
					} else {
						 Logger.log(Level.FINER, describe() + " - In taskUpdate(), Destination with ID: " + documentDestinationID + " has activeJobCount: " + activeJobCount);
					}
				}
			}
		} else {
			Logger.log(Level.FINE, describe() + " - In taskUpdate(), encountered a task of type: " + task.getClass().getName());
		}
	}
}
