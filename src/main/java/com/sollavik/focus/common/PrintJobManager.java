package com.sollavik.focus.common;

import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.filter.JobFilter;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;

import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This abstract class defines the interface for all PrintJobManager's.
 *
 */
public abstract class PrintJobManager
{
    protected String printJobDir = "";

    /**
     * INTERFACE: Adds the specified print job onto the list maintained by the PrintJobManager
     *
     *
     * @param docInfo    the print job that is to be added
     * @param resync     whether or not to notify peers of the change (applicable to clusters)
     * @param notify     whether or not to notify local XMPP listener clients of the change (applicable to Director)
     * @return whether or not we were able to add the print job successfully
     */
    public abstract boolean addJob( DocumentInfo docInfo, boolean resync, boolean notify );

    /**
     * INTERFACE: Updates the specified DocInfo within the list maintained by the PrintJobManager
     *
     *
     * @param docInfo    the document to update
     * @param overwriteFileName  whether or not to take the file name from "docInfo" for that job
     * @param resync     whether or not to notify peers of the change (applicable to clusters)
     * @param notify     whether or not to notify local XMPP listener clients of the change (applicable to Director)
     * @return whether or not we were able to update the print job successfully
     */
    public abstract boolean updateJob(DocumentInfo docInfo,
                                      boolean overwriteFileName,
                                      boolean resync,
                                      boolean notify );

    /**
     *
     * INTERFACE: Removes the specified requestId from the job list maintained by the PrintJobManager
     *
     *
     * @param requestId  the requestId for a job to remove
     * @param resync     whether or not to notify peers of the change (applicable to clusters)
     * @param notify     whether or not to notify local XMPP listener clients of the change (applicable to Director)
     * @return whether or not we were able to remove the print job successfully
     */
    public abstract boolean removeJob( int requestId,boolean resync, boolean notify );

    /**
     * INTERFACE: Release the job with the specified requestId from the job list maintained by the PrintJobManager
     *
     *
     * @param requestId  the requestId for a job to release
     */
    public abstract void releaseJob( int requestId );

    /**
     * INTERFACE: Force a resync of the job list(applicable to clusters)
     */
    public abstract void resynchJobList();

    /**
     * INTERFACE: Force alerts to be sent to notify clients of the change (applicable to Director)
     */
    public abstract void alertXMPPClients();

    /**
     * INTERFACE: gets the timestamp for the last job list update by this instance variable (applicable to clusters)
     */
    public abstract long getResynchTimestamp();

    /**
     * INTERFACE: processes any changes stored with the config server for the top level settings
     */
    public abstract void processConfigChange();

    /**
     * INTERFACE: get the number of print jobs currently in the list maintained by the PrintJobManager
     */
    public abstract int getJobCount();

    /**
     * Get the number of print jobs currently in the list maintained by the PrintJobManager
     *
     * @param includeDeleted if true, counts the deleted jobs, otherwise counts the jobs that are not deleted
     */
    public int getJobCount(final boolean includeDeleted)
    {
	    // Despite its name, the counter holds the jobs whose deleted flag equals includeDeleted.
	    // It counts only deleted jobs when true, and only non-deleted jobs when false.
	    int deleted = 0;
        for ( DocumentInfo j: getJobs(true) )
        {
		    if (j.isDeleted() == includeDeleted) deleted += 1;
        }
    	return deleted;
    }

    /**
     * INTERFACE: changes the status from the one specified into the one specified for the requested job
     *            in the list maintained by the PrintJobManager
     *
     *
     * @param requestId  the requestId for the print job we wish to change status on
     * @param status     the status to switch to
     * @return whether or not we were able to change status successfully
     */
    public abstract boolean changeStatus( int requestId, Short status );

    /**
     * INTERFACE: returns a list of the current jobs in the list maintained by the PrintJobManager
     *
     *
     * @param includeDeleted if true, include deleted jobs, otherwise don't!
     * @return a list of the current jobs in the list maintained by the PJM
     */
    public abstract List<DocumentInfo> getJobs(boolean includeDeleted);

    /**
     * GIVEN: a JobFilter to run over the job list maintained by the PJM ...
     *   THEN:	find the FIRST JOB (if any) which matches the filter
     *   AND:	return THE @DOCUMENTINFO which describes it to the caller
     *
     *
     * @param filter
     * @return documentinfo
     */
    public DocumentInfo getJob( JobFilter filter )
    {

		// A null filter yields null here, whereas getJobs(JobFilter, boolean) returns an empty
		// list for it.
		if ( filter == null )
			return null;

	    // Sorting makes "first" mean first in RequestIdComparator order rather than the manager's
	    // list order.
	    List<DocumentInfo> l = getJobs( filter, true );

	    if ( l == null || l.size() == 0 )
	    {
			return null;
		}

	    return l.get(0);
    }


    /**
     * GIVEN: a JobFilter to run over the job list maintained by the PJM ...
     *   THEN:	find all the JOBS (if any) which MATCH the filter
     *   AND:	return those DOCUMENTINFO's 
     *
     *
     * @param filter  the filter to match on
     * @param sorted  whether or not to sort the list on the documentInfo.requestId
     * @return all DocumentInfo's from list maintained by the PrintJobManager that match the given JobFilter
     */
    public List<DocumentInfo> getJobs(JobFilter filter, boolean sorted )
    {
		List<DocumentInfo>	jobList = null;

        // A null filter returns a new empty list rather than null.
        if (filter == null)  return new ArrayList<DocumentInfo>();

		// Only the list from getJobs(false) is searched. Matches go into a new list, so sorting it
		// never reorders the manager's own list.
		jobList = getJobs( false );

		List<DocumentInfo> l = new ArrayList<DocumentInfo>();

		for ( DocumentInfo d : jobList )
		{
			if ( filter.matches(d) )
			{
	    		l.add(d);
			}
		}

		if ( sorted )
		    Collections.sort(l, new RequestIdComparator("requestid"));

		return l;
    }


    /**
     * GIVEN: a JobFilterList to run over the job list maintained by the PJM ...
     *   THEN:	find all the JOBINFO's (if any) which MATCH all members of the filter
     *   AND:	return the @JOBINFO's which describe them to the caller.
     *
     *
     * @param filters  the filters to match on
     * @param sorted  whether or not to sort the list on the documentInfo.requestId
     * @return all DocumentInfo's from the list maintained by the PrintJobManager that match the given JobFilterList
     */
    public List<DocumentInfo> getJobs(JobFilter[] filters, boolean sorted)
    {
		List<DocumentInfo> jobList = null;

		if ( filters == null || filters.length == 0 )
			return new ArrayList<DocumentInfo>();

		// The first filter narrows via getJobs(JobFilter, boolean), which builds a new list.
		// Removing from it below leaves the manager's data untouched. A null first filter yields
		// an empty result.
		jobList = getJobs(filters[0], false);

		if (jobList == null || jobList.size() == 0)
			return new ArrayList<DocumentInfo>();

	    if (filters.length > 1)
	    {
			Iterator<DocumentInfo> iter = jobList.iterator();

			while ( iter.hasNext() )
			{
                DocumentInfo d = iter.next();
			    boolean keepMe = true;

		    	// Filters are ANDed. The loop stops at the first filter that rejects the job.
		    	for ( int i = 1; i < filters.length && keepMe; i++ )
				{
			    	if (!filters[i].matches(d)) keepMe = false;
				}

				if (!keepMe)
		    		iter.remove();
			}
	    }

	    if ( sorted )
			Collections.sort(jobList, new RequestIdComparator("requestid"));

		return jobList;
    }


    /**
     * INTERFACE: returns all of the job id's from all jobs in the list maintained by the PJM
     *
     * @return all job id's from the list maintained by the PrintJobManager
     */
    public int [] getJobIDs( )
    {
    	// Defaults to ascending order.
    	return getJobIDs( true );
    }


    /**
     * INTERFACE: returns all of the job id's from all jobs in the list maintained by the PJM
     *
     * @param sorted  whether or not to sort the returned ids
     * @return all job id's from the list maintained by the PrintJobManager
     */
    public int [] getJobIDs( boolean sorted )
    {
		Collection<DocumentInfo> jobList = getJobs( false );
		int i = 0;
		// The array is sized from the same list it is filled from, so the index never passes its
		// end. It collects jobId values, not requestIds.
		int [] ids = new int[jobList.size()];

		for ( DocumentInfo d : jobList )
	    	ids[i++] = d.jobId;

		if ( sorted )
		    Arrays.sort(ids);

		return ids;
    }

    /**
     * INTERFACE: returns (a reference to) the data Map of requestId to DocumentInfo
     *            that is maintained by the PrintJobManager
     *
     * @return the (reference to) the data Map of requestId (key) to DocumentInfo maintained by the PJM (or null)
     */
    public abstract Map<Integer,DocumentInfo> getData();

    /**
     * INTERFACE: removes the job data file of the given document
     *
     * @param docInfo    the DocInfo we wish to process
     * @return  Returns true on success
     */
    public boolean removeJobDataFile( DocumentInfo docInfo )
    {
		return docInfo.deleteDataFile();
    }

    /**
     * INTERFACE: resynchronizes the local job list with the cluster.
     *
     * @param force  whether or not to force an update from the (peer) Director no matter what
     * @param notifyXMPP     whether or not to notify local XMPP listener clients of the change (applicable to Director)
     *
     */
    public abstract void resynchCluster( boolean force, boolean notifyXMPP );


    /**
     * DEFAULT IMPLEMENTATION: This takes the passed in document information object and updates the directorapps specific information.
     *
     * @param docInfo - Document information object
     * @return - true if this works, false otherwise
     */
    protected boolean readPJAFile(DocumentInfo docInfo)
    {
    	// Any exception while opening or reading the PDA stream is logged at FINER and reported as
    	// false.
    	Logger.log(Level.FINER, "This is readPJAFile( " + docInfo.jobId + " )");

		try
		{
		    // This will request the file and pass it back as a stream
		    DataInputStream pjaFile = docInfo.getPdaStream();
	    	// Extract data from the stream and put it in the correct location
		    docInfo.readPJAData(pjaFile);
		    return true;
		}
		catch (Exception e)
		{
        	Logger.log(Level.FINER, "Unable to read PJA file with name: " + e.getMessage(), e);
		    return false;
		}

    }


    /** DEFAULT IMPLEMENTATION: This takes the passed in document information object and writes the directorApps specific information
     * when spooling locally.
     * @param docInfo - Document information object
     * PRE-CONDITION: The InputStream that comes with docInfo must be open and contain the .pda resource
     */
    protected void writePJAFile(DocumentInfo docInfo)
    {
		// Writes happen only when spooling locally and the job is not deleted. Errors are logged
		// and swallowed, so the caller gets no indication of failure.
		try
		{
	    	//If we are spooling locally, and the job is NOT deleted, make a PDA
		    if ( Config.getService().getBoolean( ConfigSettings.spoolLocally ) && docInfo.status != DocumentInfo.STATUS_DELETED )
		    {
		    	// This will request the file and pass it back as a stream
			    DataInputStream pjaFile = docInfo.getPdaStream();
				docInfo.writePJAData(pjaFile);
		    }
		}
		catch (Exception e)
		{
			Logger.log(Level.FINE, "Unable to write PJA file with name: "
				+ e.getMessage(), e);
		}
    }

}
