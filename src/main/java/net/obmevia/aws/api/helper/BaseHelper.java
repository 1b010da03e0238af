package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.exception.AAAException;
import net.obmevia.aws.api.exception.APIException;
import net.obmevia.aws.api.exception.CaptchaException;
import net.obmevia.aws.api.exception.HttpException;
import net.obmevia.aws.api.exception.NotConfirmEmailException;
import net.obmevia.aws.api.exception.OTPAuthException;
import net.obmevia.aws.api.exception.OTPLockException;
import net.obmevia.aws.api.exception.SaxException;
import net.obmevia.aws.api.exception.UrlException;

import org.xml.sax.SAXException;

/**
 * One call: doApi sends it, process turns a failure into an exception and returns the reply.
 */
public abstract class BaseHelper {
	// Statuses of a reply that refuses the account
	public static final int STATUS_AUTH_FAIL = 2;
	public static final int STATUS_EMAIL_NOT_CONFIRMED = 4;
	public static final int STATUS_CAPTCHA = 5;
	public static final int STATUS_OTP_AUTH = 6;
	public static final int STATUS_OTP_LOCK = 7;

	/**
	 * Returns the reply when its status is one the caller reads (see isAnswer). Otherwise throws
	 * the AAA exception for a refused account, or APIException with the status; a call that got no
	 * reply throws UrlException, HttpException or SaxException.
	 */
	public ApiResponse process(ApiConfig apicfg) throws APIException {
		ApiResponse response;
		try {
			response = doApi(apicfg);
		} catch (MalformedURLException e) {
			throw new UrlException(e.getMessage(), e);
		} catch (IOException e) {
			throw new HttpException(e.getMessage(), e);
		} catch (SAXException e) {
			throw new SaxException(e.getMessage(), e);
		}
		int status = response.getStatus();
		if (isAnswer(status))
			return response;
		String msg = response.getLogmessage();
		switch (status) {
		case STATUS_AUTH_FAIL:
			throw new AAAException(status, msg);
		case STATUS_EMAIL_NOT_CONFIRMED:
			throw new NotConfirmEmailException(status, msg);
		case STATUS_CAPTCHA:
			throw new CaptchaException(status, msg);
		case STATUS_OTP_AUTH:
			throw new OTPAuthException(status, msg);
		case STATUS_OTP_LOCK:
			throw new OTPLockException(status, msg);
		default:
			throw new APIException(status, msg);
		}
	}

	/**
	 * Statuses returned to the caller rather than thrown: 0 (OK) for every call.
	 */
	protected boolean isAnswer(int status) {
		return status == 0;
	}

	protected abstract ApiResponse doApi(ApiConfig apicfg) throws MalformedURLException, ProtocolException, IOException, SAXException;
}
