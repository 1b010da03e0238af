/*
 * Reply of the token call: the token, five relay and server addresses, and package details in a
 * nested holder, all kept as strings and filled through setters.
 */
package net.obmevia.aws.api.entity;

public class RequestTokenResponse extends ApiResponse {
	private String token;
	private String inforelay;
	private String webrelay;
	private String searchserver;
	private String mediarelay;
	private String jobRelay;
	/**
	 * Created with the response and never replaced, since there is no setter, so getPackageinfo
	 * never returns null and its values are filled through the nested setters.
	 */
	private Packageinfo packageinfo = new Packageinfo();

	/**
	 * The account's package: its name, capacity and expiry date.
	 */
	public static class Packageinfo {
		/**
		 * Display, capacity and expire stay raw strings; nothing converts capacity to a number or
		 * expire to a date.
		 */
		private String display;
		private String capacity;
		private String expire;

		public String getDisplay() {
			return display;
		}

		public void setDisplay(String display) {
			this.display = display;
		}

		public String getCapacity() {
			return capacity;
		}

		public void setCapacity(String capacity) {
			this.capacity = capacity;
		}

		public String getExpire() {
			return expire;
		}

		public void setExpire(String expire) {
			this.expire = expire;
		}
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getInforelay() {
		return inforelay;
	}

	public void setInforelay(String inforelay) {
		this.inforelay = inforelay;
	}

	public String getWebrelay() {
		return webrelay;
	}

	public void setWebrelay(String webrelay) {
		this.webrelay = webrelay;
	}

	public String getSearchserver() {
		return searchserver;
	}

	public void setSearchserver(String searchserver) {
		this.searchserver = searchserver;
	}

	public String getMediarelay() {
		return mediarelay;
	}

	public void setMediarelay(String mediarelay) {
		this.mediarelay = mediarelay;
	}

	public String getJobRelay() {
		return jobRelay;
	}

	public void setJobRelay(String jobRelay) {
		this.jobRelay = jobRelay;
	}

	public Packageinfo getPackageinfo() {
		return packageinfo;
	}
}
