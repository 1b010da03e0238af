/*
 * Sends a password change for the configured user. The constructor keeps the current password and
 * a new hashed one, and doApi builds a ChangePasswordRequest and passes it to a ServicePortalApi.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.ServicePortalApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.ChangePasswordRequest;

import org.xml.sax.SAXException;

public class ChangePasswordHelper extends BaseInfoHelper {
	
	private String password;
	private String newhashpwd;
	public ChangePasswordHelper(String password , String newhashpwd) {
		this.password = password;
		this.newhashpwd = newhashpwd;
	}
	
	@Override
	protected ApiResponse doApi(ApiConfig apicfg) throws MalformedURLException, ProtocolException, IOException, SAXException {
		
		// The user id comes from apicfg rather than from the constructor. The two stored strings
		// are passed on unchanged.
		net.obmevia.aws.api.entity.ChangePasswordRequest request = new ChangePasswordRequest(apicfg.userid , password , newhashpwd );
		// Host and base URL are fixed strings here; only the isPrivate flag is read from apicfg.
		ServicePortalApi  spl = new ServicePortalApi("cloudportal01.filecloud.example", "https://approxy.filecloud.example/api/",apicfg.isPrivate);
		return spl.changePassword(request);
	}

}
