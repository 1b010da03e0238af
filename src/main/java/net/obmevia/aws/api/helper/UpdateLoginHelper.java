/*
 * Changes a user's login details through the service portal. The constructor stores the new user
 * id, password, email and language. doApi sends them together with the user id and hashed password
 * taken from the config, so one request carries both sets of values.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.ServicePortalApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.UpdateLoginRequest;

import org.xml.sax.SAXException;

public class UpdateLoginHelper extends BaseHelper{
	private String uid;
	private String pwd;
	private String email;
	private String language;
	
	public UpdateLoginHelper(String uid,String pwd,String email,String language){
		this.uid = uid;
		this.pwd = pwd;
		this.email = email;
		this.language = language;
	}
	@Override
	protected ApiResponse doApi(ApiConfig apicfg)
			throws MalformedURLException, ProtocolException, IOException,
			SAXException {
		// Argument order matters: the first two values come from the config, and the last four are
		// the values given to the constructor.
		UpdateLoginRequest request = new UpdateLoginRequest(apicfg.userid, apicfg.hashedPwd, uid, pwd, email, language);
		ServicePortalApi spl = new ServicePortalApi("service-portal.example", "https://api-proxy.example/api/", apicfg.isPrivate);
		return spl.updateLogin(request);
	}

}
