/*
 * Fetches a token by posting a RequestTokenRequest's XML to /member/requesttoken/ under the given
 * host through BaseApi, then casting the RequestToken handler's result.
 */
package net.obmevia.aws.api;

import java.io.IOException;

import net.obmevia.aws.api.entity.RequestTokenRequest;
import net.obmevia.aws.api.entity.RequestTokenResponse;
import net.obmevia.aws.api.sax.RequestToken;

import org.xml.sax.SAXException;

/**
 * Service gateway calls: the token and the relays that go with it.
 */
public class ServiceGatewayApi extends BaseApi {

	public ServiceGatewayApi(final String Url, final String proxy, final boolean isPrivate) {
		super(Url, proxy, isPrivate);
	}

	/**
	 * A reply other than HTTP 200 raises IOException in BaseApi before any parsing.
	 */
	public RequestTokenResponse requestToken(RequestTokenRequest request) throws IOException, SAXException {
		return (RequestTokenResponse) this.getResponse("/member/requesttoken/", request.toXml(), new RequestToken());
	}
}
