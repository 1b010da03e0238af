/*
 * Checks a privilege through the service portal using credentials held by the helper rather than
 * the session in ApiConfig. The constructor stores the user id, password, activation code and
 * provision. doApi sends them to a fixed portal host and reads only the isPrivate flag from the
 * config.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.ServicePortalApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.HasPrivilegeRequest;
import net.obmevia.aws.api.entity.Provision;

import org.xml.sax.SAXException;

public class HasPrivilegeHelper  extends BaseInfoHelper {
	/**
	 * Supplied by the caller and independent of apicfg.userid, which this helper never reads.
	 */
	private String userid;
	private String password;
	private String activationcode;
	private Provision provision;
	
	
	public HasPrivilegeHelper(String userid, String password,
			String activationcode, Provision provision) {
		super();
		this.userid = userid;
		this.password = password;
		this.activationcode = activationcode;
		this.provision = provision;
	}


	@Override
	protected ApiResponse doApi(ApiConfig apicfg)
			throws MalformedURLException, ProtocolException, IOException,
			SAXException {
		HasPrivilegeRequest request = new HasPrivilegeRequest(userid, password, activationcode, provision);
		ServicePortalApi spl = new ServicePortalApi("cloudportal01.asuswebstorage.com", "https://approxy.asuswebstorage.com/api/", apicfg.isPrivate);
		return spl.HasPrivilege(request);
	}

}
