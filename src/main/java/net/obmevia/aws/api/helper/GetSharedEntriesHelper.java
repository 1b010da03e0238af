/*
 * Lists shared entries of one kind from the info-relay service, one page at a time. The
 * constructor stores the kind, the page size, the sort settings and a first-entry bound. doApi
 * adds the user id and token from the ApiConfig and returns the relay's response.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.InfoRelayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.EntryInfo;
import net.obmevia.aws.api.entity.GetSharedEntriesRequest;

import org.xml.sax.SAXException;

public class GetSharedEntriesHelper extends BaseInfoHelper {
	/**
	 * These fields are package-private, so other classes in this package can read or change them
	 * before doApi runs.
	 */
	EntryInfo.KIND kind;
	int pagesize;
	int sortby;
	int sortdirection;
	String firstentrybound;

	public GetSharedEntriesHelper(EntryInfo.KIND kind, int pagesize, int sortby,
			int sortdirection, String firstentrybound) {
		super();
		this.kind = kind;
		this.pagesize = pagesize;
		this.sortby = sortby;
		this.sortdirection = sortdirection;
		this.firstentrybound = firstentrybound;
	}
	@Override
	protected ApiResponse doApi(ApiConfig apicfg)
			throws MalformedURLException, ProtocolException, IOException,
			SAXException {
		GetSharedEntriesRequest request = new GetSharedEntriesRequest(apicfg.userid, apicfg.getToken(), kind, pagesize, sortby, sortdirection, firstentrybound);
		InfoRelayApi ir = new InfoRelayApi(apicfg.getInfoRelay(), "https://approxy.asuswebstorage.com/api/", apicfg.isPrivate);
		return ir.getSharedEntries(request);
	}

}
