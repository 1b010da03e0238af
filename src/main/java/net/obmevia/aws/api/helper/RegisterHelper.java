/*
 * Sends an account registration to the service portal, pairing the email and language given at
 * construction with the user id and hashed password read from ApiConfig when doApi runs.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.ServicePortalApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.RegisterRequest;

import org.xml.sax.SAXException;

public class RegisterHelper extends BaseHelper {
    private String email;

    private String language;

    public RegisterHelper (String email, String language) {
        this.email = email;
        this.language = language;
    }

    @Override
    protected ApiResponse doApi(ApiConfig apicfg) throws MalformedURLException, ProtocolException, IOException, SAXException {
        RegisterRequest request = new RegisterRequest(apicfg.userid, apicfg.hashedPwd, email, language);

        // Only the isPrivate flag comes from the config here; the portal host and proxy address
        // are fixed in code.
        ServicePortalApi spl = new ServicePortalApi("portal01.vendor.example", "https://proxy.vendor.example/api/", apicfg.isPrivate);
        return spl.register(request);
    }
}
