/*
 * Holds the decoded text of one scan, set once at construction by IntentIntegrator.
 */
package com.dralatix.qrcode;

/**
 * The outcome of a scan: the scanned text, or null contents when the scan was cancelled.
 */
public final class IntentResult {

	/**
	 * Null both for a cancelled scan and for an OK result without the SCAN_RESULT extra.
	 */
	private final String contents;

	IntentResult(String contents) {
		this.contents = contents;
	}

	public String getContents() {
		return contents;
	}
}
