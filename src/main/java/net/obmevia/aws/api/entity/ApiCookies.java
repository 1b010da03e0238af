package net.obmevia.aws.api.entity;

/**
 * Client values sent with every call (sid and the device's maker and product as cookies) and
 * used by the register calls.
 */
public class ApiCookies {
	public static String sid = "";
	public static String progKey = "";
	public static String EEE_MANU_Maunfactory = "";
	public static String EEE_PROD_ProductModal = "";
	public static String c_ClientType = "";
	public static String v_ClientVersion = "";
	public static String macaddr = "";
}
