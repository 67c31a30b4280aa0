package com.assaabloy.stg.aadcp.thingrpc.client;

/**
 * Request exceptions are ThingRPC specific error responses.
 */
public class ReqException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	/**
	 * Each type constant has its own text, the one the Thing sends, so getType() tells them apart.
	 */
	public static final String BAD_REQUEST = "Bad Request";
	public static final String BAD_SIGNATURE_EXCEPTION = "BadSignatureException";
	public static final String BLOCKLISTED = "Blocklisted";
	public static final String FORBIDDEN = "Forbidden";
	public static final String INTERNAL_ERROR = "Internal Server Error";
	public static final String UNAUTHORIZED = "Unauthorized";

	private final String type;

	public ReqException(String type, String message) {
		super(message);
		this.type = type;
	}

	@Override
	public String toString() {
		// Includes the type so that log lines show which error kind was returned.
		return "ReqException/" + type + ", " + this.getMessage();
	}

	public String getType() {
		return type;
	}
}
