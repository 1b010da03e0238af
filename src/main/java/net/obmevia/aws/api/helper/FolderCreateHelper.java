/*
 * Builds a FolderCreateRequest from the token and user id in ApiConfig, plus the parent, name,
 * attribute and group flag given to the constructor. It then sends the request with
 * InfoRelayApi.folderCreate. Because isAnswer is not overridden, BaseHelper.process turns any
 * non-zero status into an exception.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.InfoRelayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.Attribute;
import net.obmevia.aws.api.entity.FolderCreateRequest;

import org.xml.sax.SAXException;

/**
 * Creates a folder of the given name under a parent folder through the info relay.
 */
public class FolderCreateHelper extends BaseHelper {
	private String parent;
	private String name;
	private Attribute attribute;
	private boolean isGroupAware;

	public FolderCreateHelper(String parent, String name, Attribute attribute, boolean isGroupAware) {
		this.parent = parent;
		this.name = name;
		this.attribute = attribute;
		this.isGroupAware = isGroupAware;
	}

	@Override
	protected ApiResponse doApi(ApiConfig apicfg) throws MalformedURLException, ProtocolException, IOException, SAXException {
		FolderCreateRequest request = new FolderCreateRequest(apicfg.getToken(), apicfg.userid, parent, name, attribute, isGroupAware);
		// A new InfoRelayApi is built on every call from the config's info relay and private flag.
		InfoRelayApi ir = new InfoRelayApi(apicfg.getInfoRelay(), "https://proxy.vendor.example/api/", apicfg.isPrivate);
		return ir.folderCreate(request);
	}
}
