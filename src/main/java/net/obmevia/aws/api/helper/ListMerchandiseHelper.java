package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.ServiceGatewayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.ListMerchandiseRequest;

import org.xml.sax.SAXException;

/**
 * Lists merchandise through the service gateway.
 */
public class ListMerchandiseHelper extends BaseInfoHelper {
	private String userid;
	private String merchandisetype;

	public ListMerchandiseHelper(String userid, String merchandisetype) {
		this.userid = userid;
		this.merchandisetype = merchandisetype;
	}

	@Override
	protected ApiResponse doApi(ApiConfig apicfg) throws MalformedURLException,
			ProtocolException, IOException, SAXException {
		// The user id comes from the constructor rather than from apicfg, and the request carries
		// no password or token, only that id and the merchandise type.
		ListMerchandiseRequest request = new ListMerchandiseRequest(userid, merchandisetype);
		// The gateway host is read from apicfg.ServiceGateway on each call; only it and the
		// private flag are taken from the configuration.
		ServiceGatewayApi sgw = new ServiceGatewayApi(apicfg.ServiceGateway,
				"https://proxy.example/api/", apicfg.isPrivate);
		return sgw.ListMerchandise(request);

	}

}
