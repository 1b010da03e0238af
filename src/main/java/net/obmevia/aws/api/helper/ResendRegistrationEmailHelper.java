/*
 * Asks the service portal to resend the registration email, using the email and hashed password
 * given at construction rather than the credentials held in ApiConfig.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.ServicePortalApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.ResendRegistrationEmailRequest;

import org.xml.sax.SAXException;

public class ResendRegistrationEmailHelper extends BaseHelper {

	private String email;
	private String hashpwd;
	public ResendRegistrationEmailHelper (String email, String hashpwd) {
		super();
		
		this.email = email;
		this.hashpwd = hashpwd;
	}

	@Override
	protected ApiResponse doApi(ApiConfig apicfg) throws MalformedURLException, ProtocolException, IOException, SAXException {
		// Nothing from the config goes into this request; the config only supplies the isPrivate
		// flag for the portal connection.
		ResendRegistrationEmailRequest request = new ResendRegistrationEmailRequest(email, hashpwd);
		
		ServicePortalApi spl = new ServicePortalApi("portal01.vendor.example", "https://proxy.vendor.example/api/",  apicfg.isPrivate);
		return spl.resendRegistrationEmail(request);
	}

}
