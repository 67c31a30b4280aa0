/*
 * Unchecked exception raised when an expected reply does not arrive in time, optionally wrapping
 * the underlying cause.
 */
package com.assaabloy.stg.aadcp.thingrpc.client;

/**
 * Thrown when a communication timeout occurs.
 */
public class Timeout extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public Timeout(String message) {
		super(message);
	}

	public Timeout(String message, Throwable cause) {
		super(message, cause);
	}
}
