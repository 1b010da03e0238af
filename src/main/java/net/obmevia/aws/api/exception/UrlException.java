package net.obmevia.aws.api.exception;

/**
 * The request's address is not a valid URL.
 */
public class UrlException extends APIException {
	public UrlException(String message, Throwable cause) {
		super(message, cause);
	}
}
