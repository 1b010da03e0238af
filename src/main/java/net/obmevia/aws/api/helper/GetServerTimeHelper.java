/*
 * Asks the service portal for the server time using an empty request. The host is the literal
 * "approxy" rather than a config value, and only the isPrivate flag is read from ApiConfig, so no
 * token or user id is needed.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.ServicePortalApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.GetServerTimeRequest;

import org.xml.sax.SAXException;

public class GetServerTimeHelper extends BaseHelper {

	@Override
	protected ApiResponse doApi(ApiConfig apicfg)
			throws MalformedURLException, ProtocolException, IOException,
			SAXException {
		GetServerTimeRequest request = new GetServerTimeRequest();
		ServicePortalApi spl = new ServicePortalApi("approxy", "https://approxy.asuswebstorage.com/api/", apicfg.isPrivate);
		return spl.getServerTime(request);
	}

}
