/*
 * Holds the four values of one server log entry. They are set once in the constructor and read
 * through getters, and there are no setters.
 */
package com.dralatix.tools.log;

/**
 * One entry for the server's error log (see QPRPCLogModule): the component's code, the message
 * number, the message and its details.
 */
public class QPRPCLogBuilder {

	private String mSystemCode;
	private int mMessageNumber;
	private String mLogMessage;
	private String mLogDetails;

	/**
	 * messageNumber is a primitive int, so it always has a value, while any of the three strings
	 * can be null.
	 */
	public QPRPCLogBuilder(String systemCode, int messageNumber, String logMessage, String logDetails) {
		mSystemCode = systemCode;
		mMessageNumber = messageNumber;
		mLogMessage = logMessage;
		mLogDetails = logDetails;
	}

	public String getSystemCode() {
		return mSystemCode;
	}

	public int getMessageNumber() {
		return mMessageNumber;
	}

	public String getLogMessage() {
		return mLogMessage;
	}

	public String getLogDetails() {
		return mLogDetails;
	}
}
