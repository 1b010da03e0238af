/*
 * Runs a keyword search as a SqlQueryRequest through OfflineApi, using query terms captured at
 * construction plus the user id, token and search server host read from ApiConfig when doApi runs.
 * Both constructors store the same terms, but only the longer one sets the ordering flags.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.OfflineApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.FulltextQueryRequest.Kind;
import net.obmevia.aws.api.entity.SqlQueryRequest;

import org.xml.sax.SAXException;

public class OfflineSqlQueryHelper  extends BaseHelper  {
	private boolean orderByTime = false;
	private boolean orderDescending = true;
	private String keyword;
	private String markid;
	private int pagesize;
	private int offset;
	private Kind kind;
	private String ext;
	private String ancestorid;
	
	/**
	 * Stays null unless the caller passes at least one trailing path. A call with no trailing
	 * argument, or with an explicit null array, leaves it null, and any path after the first is
	 * dropped.
	 */
	private String xmlSavePath ;
	
	public OfflineSqlQueryHelper(
		String keyword, 
		String markid, 
		int pagesize, 
		int offset, 
		Kind kind, 
		String ext, 
		String ancestorid,
		boolean orderByTime,
		boolean orderDescending,
		String... xmlSavePath)
	{
		this.keyword = keyword;
		this.markid = markid;
		this.pagesize = pagesize;
		this.offset = offset;
		this.kind = kind;
		this.ext = ext;
		this.ancestorid = ancestorid;
		this.orderByTime = orderByTime;
		this.orderDescending = orderDescending;
		
		if (xmlSavePath != null && xmlSavePath.length > 0)
			this.xmlSavePath = xmlSavePath[0];
	}
	
	/**
	 * Leaves orderByTime false, so doApi sends no ordering settings for helpers built this way.
	 */
	public OfflineSqlQueryHelper(
		String keyword, 
		String markid, 
		int pagesize, 
		int offset, 
		Kind kind, 
		String ext, 
		String ancestorid,
		String... xmlSavePath)
	{
		this.keyword = keyword;
		this.markid = markid;
		this.pagesize = pagesize;
		this.offset = offset;
		this.kind = kind;
		this.ext = ext;
		this.ancestorid = ancestorid;

		if (xmlSavePath != null && xmlSavePath.length > 0)
			this.xmlSavePath = xmlSavePath[0];
	}
	
	@Override
	protected ApiResponse doApi(ApiConfig apicfg) throws MalformedURLException, ProtocolException, IOException, SAXException{
		SqlQueryRequest request = new SqlQueryRequest(
			apicfg.userid, 
			apicfg.getToken(), 
			keyword, 
			markid, 
			pagesize, 
			offset, 
			kind, 
			ext, 
			ancestorid
		);
		
		// The descending flag is only sent together with time ordering, so with orderByTime false
		// the orderDescending value has no effect on the request.
		if (orderByTime) {
			request.setOrderByTime(orderByTime);
			request.setOrderDescending(orderDescending);
		}
		
		OfflineApi oa = new OfflineApi(apicfg.searchServer, "https://proxy.vendor.example/api/", apicfg.isPrivate);
		return oa.offlineSqlQuery(request, xmlSavePath);
	}
}
