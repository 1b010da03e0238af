/*
 * Runs a criteria-based full-text search on the search server, with paging, a sort order and
 * highlight markers. The constructor stores the arguments, and doApi adds the user id and token
 * from the ApiConfig it is given, builds the request and returns the search server's response.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.util.ArrayList;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.SearchServerApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.Criteria;
import net.obmevia.aws.api.entity.FulltextSearchRequest;

import org.xml.sax.SAXException;

public class FulltextSearchHelper extends BaseHelper {
	private String xmlSavePath;
	private int pageSize;
	private int offSet;
	private ArrayList<Criteria> criterias;
	private String orderby;
	/**
	 * Kept as an int and passed to the request unchanged; no range check is made here.
	 */
	private int descending;
	private String highlightprefix;
	private String highlightsuffix;
	
	public FulltextSearchHelper(int pageSize, int offSet,
			ArrayList<Criteria> criterias, String orderby, int descending,
			String highlightprefix, String highlightsuffix, String... xmlSavePath) {
		super();
		this.xmlSavePath = null;
		this.pageSize = pageSize;
		this.offSet = offSet;
		this.criterias = criterias;
		this.orderby = orderby;
		this.descending = descending;
		this.highlightprefix = highlightprefix;
		this.highlightsuffix = highlightsuffix;
		// Only the first save path is used, and passing none leaves it null.
		if (xmlSavePath != null && xmlSavePath.length > 0) {
			this.xmlSavePath = xmlSavePath[0];
		}
	}
	@Override
	protected ApiResponse doApi(ApiConfig apicfg)
			throws MalformedURLException, ProtocolException, IOException,
			SAXException, IllegalArgumentException {
		FulltextSearchRequest request = new FulltextSearchRequest(apicfg.userid, apicfg.getToken(), pageSize, offSet, criterias, orderby, descending, highlightprefix, highlightsuffix);
		SearchServerApi ss = new SearchServerApi(apicfg.searchServer, "https://approxy.asuswebstorage.com/api/", apicfg.isPrivate);
		ApiResponse response = ss.fulltextSearch(request, xmlSavePath);
		return response;
	}
}
