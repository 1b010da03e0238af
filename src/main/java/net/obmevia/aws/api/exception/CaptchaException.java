package net.obmevia.aws.api.exception;

/**
 * The server wants a captcha before it checks the password again; its address is in the
 * reply's logmessage.
 */
public class CaptchaException extends AAAException {
	public String captchaUri;

	public CaptchaException(int status, String captchaUri) {
		super(status, captchaUri);
		this.captchaUri = captchaUri;
	}
}
