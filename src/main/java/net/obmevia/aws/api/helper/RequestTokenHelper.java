/*
 * Requests an access token from the service gateway host named in ApiConfig, building the request
 * from the config's credentials plus the optional auxiliary password and auth domain held on this
 * helper. The setters must be called before doApi runs for their values to reach the request.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.ServiceGatewayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.RequestTokenRequest;

import org.xml.sax.SAXException;

public class RequestTokenHelper extends BaseHelper {
    private String authDomain;
    private String auxpassword = null;

    @Override
    protected ApiResponse doApi(ApiConfig apicfg) throws MalformedURLException, ProtocolException, IOException, SAXException {
        RequestTokenRequest request;
        // An auxiliary password made only of whitespace counts as absent and selects the shorter
        // constructor. The authDomain value goes into both forms and stays null if it was never
        // set.
        if (auxpassword != null && !auxpassword.trim().equals("")){
            request = new RequestTokenRequest(apicfg.userid, apicfg.hashedPwd, auxpassword, authDomain);
        }
        else {
            request = new RequestTokenRequest(apicfg.userid, apicfg.hashedPwd, authDomain);
        }
        // Unlike brand, orgPwd is sent even when it is empty or blank, because only null is
        // checked.
        if (apicfg.orgPwd != null)
            request.setSymmetrypwd(apicfg.orgPwd);

        if (apicfg.brand != null && apicfg.brand.trim().length() > 0)
            request.setBrand(apicfg.brand);

        ServiceGatewayApi sgw = new ServiceGatewayApi(apicfg.ServiceGateway, "https://proxy.vendor.example/api/", apicfg.isPrivate);
        return sgw.requestToken(request);
    }


    public String getAuxpassword() {
        return auxpassword;
    }

    public void setAuxpassword(String auxpassword) {
        this.auxpassword = auxpassword;
    }

    public String getAuthDomain() {
        return authDomain;
    }

    public void setAuthDomain(String authDomain) {
        this.authDomain = authDomain;
    }

}
