/*
 * Lists a folder's children through the info relay, with optional paging, an optional time window
 * and an optional file to save the XML result to. Settings come from the constructor or the
 * setters and are read only in doApi, so setters must run before the request is sent. doApi copies
 * into the FolderBrowseRequest only the values that pass its checks.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.InfoRelayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.FolderBrowseRequest;

import org.xml.sax.SAXException;

public class FolderBrowseHelper extends BaseInfoHelper {
	private int pagesize = 500;
	private int page = -1;
	private long starttime = 0;
	private long endtime = 0;
	private int sort = 1;
	private int sortByDesc = 0;
	private boolean pageEnable = false;
	private String xmlSavePath = null;

	private String parent;

	public FolderBrowseHelper(String parent, int sort, int sortByDesc,
			boolean pageEnable, int pagesize, int page, String... xmlSavePath) {
		this.parent = parent;
		this.sort = sort;
		this.sortByDesc = sortByDesc;
		this.pagesize = pagesize;
		this.page = page;
		this.pageEnable = pageEnable;
		
		// Only the first varargs element is used; with none given the path stays null.
		if (xmlSavePath != null && xmlSavePath.length > 0)
			this.xmlSavePath = xmlSavePath[0];
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setStarttime(long starttime) {
		this.starttime = starttime;
	}

	public void setEndtime(long endtime) {
		this.endtime = endtime;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public int getSortByDesc() {
		return sortByDesc;
	}

	public void setSortByDesc(int sortByDesc) {
		this.sortByDesc = sortByDesc;
	}

	public boolean isPageEnable() {
		return pageEnable;
	}

	public void setPageEnable(boolean pageEnable) {
		this.pageEnable = pageEnable;
	}

	@Override
	protected ApiResponse doApi(ApiConfig apicfg) throws MalformedURLException, ProtocolException, IOException, SAXException {
		FolderBrowseRequest request = new FolderBrowseRequest(apicfg.userid, apicfg.getToken(), this.parent, this.sort, this.sortByDesc);
		// Paging is sent only when all three conditions hold, e.g. page 2, size 100, enabled. A
		// page of -1 leaves it out.
		if (page > 0 && pagesize > 0 && pageEnable == true) {
			request.setPageno(page);
			request.setPagesize(pagesize);
		}
		// A window is sent only if starttime is positive and below endtime. The defaults of 0 and
		// 0 set none.
		if (endtime > starttime && starttime > 0) {
			request.setStarttime(starttime);
			request.setEndtime(endtime);
		}
		// The flag is always sent, even when the page values above were skipped.
		request.setPageEnable(pageEnable);

		InfoRelayApi ir = new InfoRelayApi(apicfg.getInfoRelay(), "https://approxy.filecloud.example/api/", apicfg.isPrivate);
		return ir.folderBrowse(request, this.xmlSavePath);
	}

}
