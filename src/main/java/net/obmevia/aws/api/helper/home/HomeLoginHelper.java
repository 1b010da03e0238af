/*
 * Holds a home domain through BaseHomeHelper, but its doApi makes no API call.
 */
package net.obmevia.aws.api.helper.home;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.ApiResponse;

import org.xml.sax.SAXException;

public class HomeLoginHelper extends BaseHomeHelper{
	public HomeLoginHelper(String homeDomain) {
		super(homeDomain);
	}

	@Override
	protected ApiResponse doApi(ApiConfig apicfg)
			throws MalformedURLException, ProtocolException, IOException,
			SAXException {
		// Returns null for every config, so a caller of doApi gets no response object.
		return null;
	}

}
