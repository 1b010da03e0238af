/*
 * Posts folder requests over BaseApi. Each method serializes its request with toXml, sends it to a
 * fixed path under the host through the three-argument getResponse (isAES false, isSSL true), and
 * casts what that path's SAX handler returns.
 */
package net.obmevia.aws.api;

import java.io.IOException;

import net.obmevia.aws.api.entity.FindPropfindRequest;
import net.obmevia.aws.api.entity.FindPropfindResponse;
import net.obmevia.aws.api.entity.FolderCreateRequest;
import net.obmevia.aws.api.entity.FolderCreateResponse;
import net.obmevia.aws.api.sax.FindPropfind;
import net.obmevia.aws.api.sax.FolderCreate;

import org.xml.sax.SAXException;

/**
 * Info relay calls on the account's folders.
 */
public class InfoRelayApi extends BaseApi {

	/**
	 * Url becomes the host that BaseApi puts between the proxy and each path.
	 */
	public InfoRelayApi(final String Url, final String proxy, final boolean isPrivate) {
		super(Url, proxy, isPrivate);
	}

	/**
	 * The cast holds only when the FindPropfind handler returns a FindPropfindResponse.
	 */
	public FindPropfindResponse findPropfind(FindPropfindRequest request) throws IOException, SAXException {
		return (FindPropfindResponse) this.getResponse("/find/propfind/", request.toXml(), new FindPropfind());
	}

	public FolderCreateResponse folderCreate(FolderCreateRequest request) throws IOException, SAXException {
		return (FolderCreateResponse) this.getResponse("/folder/create/", request.toXml(), new FolderCreate());
	}
}
