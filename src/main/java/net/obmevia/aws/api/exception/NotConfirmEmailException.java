package net.obmevia.aws.api.exception;

/**
 * The account's email address is not confirmed yet.
 */
public class NotConfirmEmailException extends AAAException {
	public NotConfirmEmailException(int status, String message) {
		super(status, message);
	}
}
