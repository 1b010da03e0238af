/*
 * Builds a self-activation request from the Android device's brand, product and model plus the
 * client type, version and MAC address held in ApiCookies, then sends it to the service portal.
 * The device brand decides which identifiers fill the product and uuid slots.
 */
package net.obmevia.aws.api.helper;

import android.os.Build;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.ServicePortalApi;
import net.obmevia.aws.api.entity.ApiCookies;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.SelfActivationRequest;

import org.xml.sax.SAXException;

public class SelfActivationHelper extends BaseHelper  {
	// Per-brand activation values; the third column replaces Build.PRODUCT for a matching brand
	private static final String specialUudis[][] = {
			{"asus", "ep90", "asusep90test"},
			{"garmin-asus",  "ASUSMobileHardCode001",  "ASUSMobileHardCode001"}
	};
	private String language;
	private String uuid;

    public SelfActivationHelper(String language, String uuid) {
        this.language = language;
        this.uuid = uuid;
    }

    @Override
    protected ApiResponse doApi(ApiConfig apicfg) throws MalformedURLException, ProtocolException, IOException, SAXException {
        SelfActivationRequest request = null;


        // Only row 1 of specialUudis is consulted. The brand is trimmed and lowercased before the
        // comparison, so a brand of " X " matches a table entry of "x". On a match, that row's
        // third column replaces Build.PRODUCT and the MAC address fills the slot where this.uuid
        // would otherwise go.
        if (android.os.Build.BRAND != null &&
                android.os.Build.BRAND.toString().trim().toLowerCase().equals(specialUudis[1][0].toLowerCase()))
            request = new SelfActivationRequest(ApiCookies.c_ClientType, ApiCookies.v_ClientVersion,android.os.Build.BRAND , specialUudis[1][2], android.os.Build.MODEL, ApiCookies.macaddr, ApiCookies.macaddr);
        else
            request = new SelfActivationRequest(ApiCookies.c_ClientType, ApiCookies.v_ClientVersion,android.os.Build.BRAND , android.os.Build.PRODUCT, android.os.Build.MODEL, this.uuid, ApiCookies.macaddr);
        ServicePortalApi spl = new ServicePortalApi("portal01.vendor.example", "https://proxy.vendor.example/api/", apicfg.isPrivate);
        return spl.selfActivation(request);
    }
}
