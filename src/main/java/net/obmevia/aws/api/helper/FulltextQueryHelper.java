/*
 * Runs a keyword full-text query on the search server, with paging by page size and offset and an
 * optional ordering by time. Both constructors only store their arguments. doApi builds the
 * request from them plus the user id and token of the ApiConfig passed in, and hands the optional
 * save path to the search call.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.SearchServerApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.FulltextQueryRequest;

import org.xml.sax.SAXException;

public class FulltextQueryHelper extends BaseHelper {
	private final static String TAG = FulltextQueryHelper.class.getSimpleName();
	private String xmlSavePath;

	private String keyword;
	private String markid;
	private int pagesize;
	private int offset;
	private FulltextQueryRequest.Kind kind;
	private String ext;
	private boolean orderByTime = false;
	private boolean orderDescending = true;
	
	/**
	 * Only the first xmlSavePath element is kept. Extra elements are ignored, and an empty or null
	 * array leaves the path null, so a call with no trailing argument passes null on to
	 * fulltextQuery.
	 */
	public FulltextQueryHelper(String keyword, String markid, int pagesize,
			int offset, FulltextQueryRequest.Kind kind, String ext, String... xmlSavePath) {
		super();
		this.xmlSavePath = null;
		this.orderByTime = false;
		this.orderDescending = true;
		this.keyword = keyword;
		this.markid = markid;
		this.pagesize = pagesize;
		this.offset = offset;
		this.kind = kind;
		this.ext = ext;
		if (xmlSavePath != null && xmlSavePath.length > 0) {
			this.xmlSavePath = xmlSavePath[0];
		}
	}

	public FulltextQueryHelper(String keyword, String markid, int pagesize,
			int offset, FulltextQueryRequest.Kind kind, String ext, boolean orderByTime, boolean orderDescending, String... xmlSavePath) {
		super();
		this.xmlSavePath = null;
		this.orderByTime = false;
		this.orderDescending = true;
		this.keyword = keyword;
		this.markid = markid;
		this.pagesize = pagesize;
		this.offset = offset;
		this.kind = kind;
		this.ext = ext;
		this.orderByTime = orderByTime;
		this.orderDescending = orderDescending;
		if (xmlSavePath != null && xmlSavePath.length > 0) {
			this.xmlSavePath = xmlSavePath[0];
		}
	}
	@Override
	protected ApiResponse doApi(ApiConfig apicfg)
			throws MalformedURLException, ProtocolException, IOException,
			SAXException {
		FulltextQueryRequest request = new FulltextQueryRequest(apicfg.userid, apicfg.getToken(), keyword, markid, pagesize, offset, kind, ext);
		// The ordering setters run only when orderByTime is true, so orderDescending has no effect
		// otherwise: orderByTime=false with orderDescending=false sets neither flag on the
		// request.
		if (orderByTime) {
			request.setOrderByTime(orderByTime);
			request.setOrderDescending(orderDescending);
		}
		
		SearchServerApi ss = new SearchServerApi(apicfg.searchServer, "https://approxy.asuswebstorage.com/api/", apicfg.isPrivate);
		ApiResponse response = ss.fulltextQuery(request, xmlSavePath);
		return response;
	}


}
