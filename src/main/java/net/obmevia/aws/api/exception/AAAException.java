package net.obmevia.aws.api.exception;

/**
 * The server did not accept the account: wrong user id or password.
 */
public class AAAException extends APIException {
	public AAAException(int status, String message) {
		super(status, message);
	}
}
