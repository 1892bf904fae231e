/*
 * Outcome values for PerfLogger, each carrying the readable label used in its message.
 */
package com.evlalor.cashew.util;

public enum ResultStatus {
	OK("Ok"), FAILED("Failed"), NOTFOUND("Not Found");
	
	private String label;
	
	private ResultStatus(String label) {
		this.label = label;
	}
	
	public String getLabel() {
		return label;
	}
}
