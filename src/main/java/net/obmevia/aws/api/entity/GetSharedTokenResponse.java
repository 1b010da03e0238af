/*
 * Holds the result of a shared-token call: a token, the host names of several relay services and a
 * search server, and a RelayList, on top of the common fields in ApiResponse. Each field is filled
 * through its setter after construction, and nothing here parses or checks values. Every getter
 * except getRelayList returns null until its setter has been called.
 */
package net.obmevia.aws.api.entity;

import net.obmevia.aws.api.RelayList;

public class GetSharedTokenResponse extends ApiResponse {
	private RelayList relayList;
	private String _token;
	private String _inforelay;
	private String _filerelay;
	private String _rssrelay;
	private String _webrelay;
	private String _contentrelay;
	private String _mediarelay;
	private String _searchserver;
	private String _jobrelay;
	private static final String TAG = "GetSharedTokenResponse";

	public GetSharedTokenResponse() {
		// Starts with an empty RelayList, so getRelayList returns a usable object unless
		// setRelayList is later given null.
		relayList = new RelayList();
	}

	public String getToken() {
		return _token;
	}

	public void setToken(String value) {
		this._token = value;
	}

	public String getInforelay() {
		return _inforelay;
	}

	public void setInforelay(String value) {
		this._inforelay = value;
	}

	public String getFilerelay() {
		return _filerelay;
	}

	public void setFilerelay(String value) {
		this._filerelay = value;
	}

	public String getRssrelay() {
		return _rssrelay;
	}

	public void setRssrelay(String value) {
		this._rssrelay = value;
	}

	public String getContentrelay() {
		return _contentrelay;
	}

	public void setContentrelay(String value) {
		this._contentrelay = value;
	}

	public String getWebrelay() {
		return _webrelay;
	}

	public void setWebrelay(String value) {
		this._webrelay = value;
	}

	public String getMediarelay() {
		return _mediarelay;
	}

	public void setMediarelay(String value) {
		this._mediarelay = value;
	}

	public String getSearchserver() {
		return _searchserver;
	}

	public void setSearchserver(String value) {
		this._searchserver = value;
	}

	public String getJobRelay() {
		return _jobrelay;
	}

	public void setJobRelay(String value) {
		this._jobrelay = value;
	}

	public RelayList getRelayList() {
		return this.relayList;
	}

	public void setRelayList(RelayList relayList) {
		this.relayList = relayList;
	}
}
