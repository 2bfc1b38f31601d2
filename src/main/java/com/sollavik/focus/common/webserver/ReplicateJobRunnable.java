/*
 * Builds one ReplicateJobCommand for the given job, attaches the cluster credentials and keeps the
 * command's response text. The handler passed to the constructor is not stored.
 */
package com.sollavik.focus.common.webserver;

import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.commands.FocusCommand;
import com.sollavik.focus.common.commands.ReplicateJobCommand;

/**
 * Runs a ReplicateJob request of a peer (listener core only) with the cluster credentials.
 */
final class ReplicateJobRunnable implements Runnable
{
	private final DocumentInfo documentInfo;
	/**
	 * Volatile so that a thread other than the one that ran run() sees the response. It stays the
	 * empty string until run() has finished.
	 */
	private volatile String result = "";

	ReplicateJobRunnable(WebRequestHandler handler, DocumentInfo documentInfo) {
		this.documentInfo = documentInfo;
	}

	@Override
	public void run() {
		ReplicateJobCommand command = new ReplicateJobCommand();
		command.setDocumentInfo(documentInfo);
		command.setCredentials(FocusCommand.getClusterCredentials());
		result = command.getCommandResponse();
	}

	/** The command's response, once run() has finished. */
	String getResult() {
		return result;
	}
}
