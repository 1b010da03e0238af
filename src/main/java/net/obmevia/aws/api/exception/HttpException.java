package net.obmevia.aws.api.exception;

/**
 * The request did not reach the server or got no usable answer.
 */
public class HttpException extends APIException {
	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}
}
