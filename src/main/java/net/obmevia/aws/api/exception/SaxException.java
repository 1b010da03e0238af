package net.obmevia.aws.api.exception;

/**
 * The server's answer could not be parsed.
 */
public class SaxException extends APIException {
	public SaxException(String message, Throwable cause) {
		super(message, cause);
	}
}
