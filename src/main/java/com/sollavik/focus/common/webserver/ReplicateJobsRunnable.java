/*
 * Builds one ReplicateJobsCommand for the whole list of jobs and attaches the cluster credentials.
 * It registers the command with WebServerControl and then runs it, discarding the response.
 */
package com.sollavik.focus.common.webserver;

import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.commands.FocusCommand;
import com.sollavik.focus.common.commands.ReplicateJobsCommand;

import java.util.List;

/**
 * Runs a ReplicateJobs request of a peer (listener core only) with the cluster credentials, as
 * the current ReplicateJobsCommand a later request may abort.
 */
final class ReplicateJobsRunnable implements Runnable
{
	private final List<DocumentInfo> jobs;

	ReplicateJobsRunnable(WebRequestHandler handler, List<DocumentInfo> jobs) {
		this.jobs = jobs;
	}

	@Override
	public void run() {
		ReplicateJobsCommand command = new ReplicateJobsCommand();
		command.setDocumentInfoList(jobs);
		command.setCredentials(FocusCommand.getClusterCredentials());
		// Registered before getCommandResponse blocks, so the command can be found while it is
		// still running. Any command registered earlier is replaced.
		WebServerControl.getInstance().setReplicateJobsCommand(command);
		command.getCommandResponse();
	}
}
