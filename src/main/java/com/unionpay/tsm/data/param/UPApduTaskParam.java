/*
 * Carries one APDU task: a task ID, transaction numbers and times for the source and destination
 * sides, and an array of APDU strings. Every field starts null.
 */
package com.unionpay.tsm.data.param;

public class UPApduTaskParam {
	private String taskId;
	private String transNoSrc;
	private String transNoDest;
	private String transTimeSrc;
	private String transTimeDest;
	/**
	 * The C-style brackets still make this field a String[]. setApdu stores the caller's array
	 * without copying it, so later changes to that array show through getApdu.
	 */
	private String apdu[];

	public String[] getApdu() {
		return apdu;
	}

	public String getTaskId() {
		return taskId;
	}

	public String getTransNoDest() {
		return transNoDest;
	}

	public String getTransNoSrc() {
		return transNoSrc;
	}

	public String getTransTimeDest() {
		return transTimeDest;
	}

	public String getTransTimeSrc() {
		return transTimeSrc;
	}

	public void setApdu(String[] apdu) {
		this.apdu = apdu;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;

	}

	public void setTransNoDest(String transNoDest) {
		this.transNoDest = transNoDest;
	}

	public void setTransNoSrc(String transNoSrc) {
		this.transNoSrc = transNoSrc;
	}

	public void setTransTimeDest(String transTimeDest) {
		this.transTimeDest= transTimeDest;
	}

	public void setTransTimeSrc(String transTimeSrc) {
		this.transTimeSrc= transTimeSrc;
	}
}
