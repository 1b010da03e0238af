/*
 * Runs a full-text query against the search server named in ApiConfig, using the keyword, mark id,
 * paging, kind and extension given at construction plus the user id and token read from the
 * config. Unlike the SQL query helpers, it has no ancestor id or ordering options.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.SearchServerApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.FulltextQueryRequest;
import net.obmevia.aws.api.entity.FulltextQueryRequest.Kind;

import org.xml.sax.SAXException;

public class StarQueryHelper extends BaseHelper {
	private static final String TAG = "StarQueryHelper";
	
	private String keyword;
	private String markid;
	private int pagesize;
	private int offset;
	private Kind kind;
	private String ext;
	/**
	 * This is a plain parameter rather than varargs, so callers must supply an argument, which may
	 * be null.
	 */
	private String xmlSavePath;
	
	public StarQueryHelper(String keyword, String markid, int pagesize, int offset, Kind kind, String ext, String xmlSavePath) {
		this.keyword = keyword;
		this.markid = markid;
		this.pagesize = pagesize;
		this.offset = offset;
		this.kind = kind;
		this.ext = ext;
		this.xmlSavePath = xmlSavePath;
	}

	@Override
	protected ApiResponse doApi(ApiConfig apicfg)
		throws MalformedURLException,
			ProtocolException, IOException, SAXException
	{
		FulltextQueryRequest request = new FulltextQueryRequest(
			apicfg.userid, 
			apicfg.getToken(), 
			keyword, 
			markid, 
			pagesize, 
			offset, 
			kind, 
			ext
		);

		SearchServerApi ss = new SearchServerApi(apicfg.searchServer, "https://proxy.vendor.example/api/", apicfg.isPrivate);
		ApiResponse response = ss.fulltextQuery(request, xmlSavePath);
		return response;
	}
	
}
