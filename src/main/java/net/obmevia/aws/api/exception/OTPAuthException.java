package net.obmevia.aws.api.exception;

/**
 * The account needs its one-time password.
 */
public class OTPAuthException extends AAAException {
	public OTPAuthException(int status, String message) {
		super(status, message);
	}
}
