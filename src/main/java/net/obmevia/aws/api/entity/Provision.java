/*
 * Holds a device's identity values and joins them into one tagged text for encryption. The
 * constructor fixes the seven core values; country and channel start empty and change only through
 * their setters, and are written into the payload only for one manufacturer.
 */
package net.obmevia.aws.api.entity;

/**
 * The device that registers or activates: client, maker, product, machine and its ids.
 */
public class Provision {
	private String clienttype;
	private String clientversion;
	private String manufacturer;
	private String productname;
	private String machineid;
	private String uuid;
	private String mac;
	private String country = "";
	private String channel = "";

	public Provision(String clienttype, String clientversion, String manufacturer, String productname, String machineid, String uuid, String mac) {
		this.clienttype = clienttype;
		this.clientversion = clientversion;
		this.manufacturer = manufacturer;
		this.productname = productname;
		this.machineid = machineid;
		this.uuid = uuid;
		this.mac = mac;
	}

	/**
	 * The same elements NewregisterRequest writes in the clear, as one text to encrypt.
	 */
	public String getPayload() {
		// Fields are joined as plain strings in a fixed order, with no root element around them.
		String payload = "<clienttype>" + clienttype + "</clienttype>"
				+ "<clientversion>" + clientversion + "</clientversion>";
		// The manufacturer is trimmed and compared ignoring case, so spaces or capitals still
		// match the one maker name; then country and channel go between clientversion and
		// manufacturer. A null manufacturer throws NullPointerException here.
		if (manufacturer.trim().equalsIgnoreCase("asus")) {
			payload += "<country>" + country + "</country>";
			payload += "<channel>" + channel + "</channel>";
		}
		payload += "<manufacturer>" + manufacturer + "</manufacturer>"
				+ "<productname>" + productname + "</productname>"
				+ "<machineid>" + machineid + "</machineid>"
				+ "<uuid>" + uuid + "</uuid>"
				+ "<mac>" + mac + "</mac>";
		return payload;
	}

	public String getClienttype() {
		return clienttype;
	}

	public String getClientversion() {
		return clientversion;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public String getProductname() {
		return productname;
	}

	public String getMachineid() {
		return machineid;
	}

	public String getUuid() {
		return uuid;
	}

	public String getMac() {
		return mac;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}
}
