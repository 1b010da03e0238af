/*
 * Registers a new account through the service portal. The constructor fixes the user id, hashed
 * password, language, device uuid and four flags. doApi wraps device data in a Provision, puts it
 * with those values into a NewregisterRequest and sends it on a new ServicePortalApi. Of apicfg,
 * only the private flag is used.
 */
package net.obmevia.aws.api.helper;

import android.os.Build;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.ServicePortalApi;
import net.obmevia.aws.api.entity.ApiCookies;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.NewregisterRequest;
import net.obmevia.aws.api.entity.Provision;

import org.xml.sax.SAXException;

public class NewregisterHelper extends BaseHelper {
	private String uid;
	private String hashpwd;
	private String language;
	private String uuid;
	private boolean ignorehardwaredata = true;
	private boolean istrustedemail = false;
	private boolean isAES = false;
	private boolean isSSL = true;
	
	public NewregisterHelper(String uid, String hashpwd, String language,
			String uuid, boolean ignorehardwaredata, boolean istrustedemail,
			boolean isAES, boolean isSSL) {
		this.uid = uid;
		this.hashpwd = hashpwd;
		this.language = language;
		this.uuid = uuid;
		this.ignorehardwaredata = ignorehardwaredata;
		this.istrustedemail = istrustedemail;
		this.isAES = isAES;
		this.isSSL = isSSL;
	}

	@Override
	protected ApiResponse doApi(ApiConfig apicfg) throws MalformedURLException,
			ProtocolException, IOException, SAXException {
		// Combines client type, client version and MAC value from ApiCookies with the Android
		// Build brand, model and product and the caller's uuid.
		Provision provision = new Provision(ApiCookies.c_ClientType,
				ApiCookies.v_ClientVersion, Build.BRAND, Build.MODEL,
				Build.PRODUCT, this.uuid, ApiCookies.macaddr);
		NewregisterRequest request = new NewregisterRequest(this.uid,
				this.hashpwd, this.language, provision,
				this.ignorehardwaredata, this.istrustedemail, this.isAES);
		ServicePortalApi spl = new ServicePortalApi("portal.example",
				"https://proxy.example/api/", apicfg.isPrivate);
		// isAES goes both into the request and to newRegister, while isSSL reaches only
		// newRegister.
		return spl.newRegister(request, this.isAES, this.isSSL);
	}

}
