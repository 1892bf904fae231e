/*
 * Times a call. The constructor records the start time and puts defaults in place of a null tag,
 * method name or details. logElapsed records the end time and builds a message from the elapsed
 * milliseconds, the status label and the infos.
 */
package com.evlalor.cashew.util;

public final class PerfLogger {

	private String tag;
	private String methodName;
	private long startTime;
	private String details;
	private long endTime;
	
	// Constructor
	
	public PerfLogger(String tag, String methodName) {
		this(tag, methodName, null);
	}
	
	public PerfLogger(String tag, String methodName, String details) {
		if (tag != null) this.tag = tag;
		else this.tag = "DEBUGGER";
		
		if (methodName != null) this.methodName = methodName;
		else this.methodName = "Undefined Methode";
		
		if (details != null) this.details = details;
		else this.details = "";
		
		this.startTime = System.currentTimeMillis();
	}
	
	public void logElapsed(ResultStatus status, String infos) {
		this.endTime = System.currentTimeMillis();
		// Non-empty infos are wrapped in parentheses, so "slow" becomes "(slow)".
		if (infos != null && !infos.equals("")) infos = "(" + infos + ")";
		String message = this.methodName + "(" + this.details + "): " + (this.endTime - this.startTime) + "ms - " + status.getLabel() + " " + infos;
	}
}
