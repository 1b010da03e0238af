/*
 * Asks the service portal for a service gateway using the user id and hashed password from
 * ApiConfig. The config's domain and brand are added only when they hold text.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.ServicePortalApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.RequestServiceGatewayRequest;

import org.xml.sax.SAXException;

public class RequestServiceGatewayHelper extends BaseHelper {

    @Override
    protected ApiResponse doApi(ApiConfig apicfg) throws MalformedURLException, ProtocolException, IOException, SAXException {
        RequestServiceGatewayRequest request = new RequestServiceGatewayRequest(apicfg.userid, apicfg.hashedPwd);
        // Blank values are skipped, so a domain of "  " is never sent, while a non-blank value is
        // passed as stored, without trimming.
        if (apicfg.domain != null && apicfg.domain.trim().length() > 0)
            request.setDomain(apicfg.domain);
        if (apicfg.brand != null && apicfg.brand.trim().length() > 0)
            request.setBrand(apicfg.brand);
        ServicePortalApi spl = new ServicePortalApi("portal01.vendor.example", "https://proxy.vendor.example/api/",  apicfg.isPrivate);
        return spl.requestServiceGateway(request);

    }

}
