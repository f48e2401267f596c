package com.unionpay.tsm.io;

/**
 * The result of one TSM task, named by the task's operation code.
 */
public class TsmResponse {

	private final int taskId;

	public TsmResponse(int taskId) {
		this.taskId = taskId;
	}

	public int getTaskId() {
		return taskId;
	}
}
