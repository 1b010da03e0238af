package net.obmevia.aws.api.exception;

/**
 * A call the server answered with a failed status, or one that did not get an answer. The AAA
 * exceptions and the transport ones extend it.
 */
public class APIException extends Exception {
	public int status;

	public APIException(int status, String message) {
		super(message);
		this.status = status;
	}

	public APIException(String message, Throwable cause) {
		super(message, cause);
	}
}
