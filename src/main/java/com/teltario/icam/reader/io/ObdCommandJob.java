package com.teltario.icam.reader.io;

import com.github.pires.obd.commands.ObdCommand;

/**
 * One command queued on the gateway service, with how far its run got.
 */
public class ObdCommandJob {

	private final ObdCommand command;
	private ObdCommandJobState state;

	public ObdCommandJob(ObdCommand command) {
		this.command = command;
		state = ObdCommandJobState.NEW;
	}

	public ObdCommand getCommand() {
		return command;
	}

	public ObdCommandJobState getState() {
		return state;
	}

	public void setState(ObdCommandJobState state) {
		this.state = state;
	}

	/**
	 * NEW when queued, RUNNING while the adapter is asked, then FINISHED or, when the command
	 * could not be sent or its reply was an error or unreadable, EXECUTION_ERROR.
	 */
	public enum ObdCommandJobState {
		NEW, RUNNING, FINISHED, EXECUTION_ERROR
	}
}
