/*
 * Carries the failure text of a JSON-RPC call, together with the underlying exception when there
 * is one.
 */
package com.dralatix.quickstart.jsonrpc;

/**
 * A JSON-RPC call failed: the server's error message, or the transport failure.
 */
public class JSONRPCException extends Exception {

	public JSONRPCException(String message) {
		super(message);
	}

	public JSONRPCException(String message, Throwable cause) {
		super(message, cause);
	}
}
