package net.obmevia.aws.api.exception;

/**
 * The account's one-time password is locked after too many tries.
 */
public class OTPLockException extends AAAException {
	public OTPLockException(int status, String message) {
		super(status, message);
	}
}
