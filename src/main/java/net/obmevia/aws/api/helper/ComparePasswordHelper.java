/*
 * Has the info relay compare a password for a file or folder. The constructor keeps the target id,
 * a folder flag and the password, and doApi wraps them with the config's user id and token in a
 * ComparePasswordRequest.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.InfoRelayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.ComparePasswordRequest;

import org.xml.sax.SAXException;

public class ComparePasswordHelper extends BaseInfoHelper {
	private boolean isfolder = true;
	/**
	 * The -999 initializer is always overwritten by the constructor. The id is sent as its decimal
	 * string, so 12345 becomes "12345".
	 */
	private long ffid = -999;
	private String token ;
	private String userid ;
	private String passwd ;
	
	
	public ComparePasswordHelper(String token, String userid , boolean isfolder , long ffid , String passwd) {
		this.token = token;
		this.userid = userid;
		this.isfolder = isfolder;
		this.ffid = ffid;
		this.passwd = passwd;
		
	}
	@Override
	protected ApiResponse doApi(ApiConfig apicfg) throws MalformedURLException, ProtocolException, IOException, SAXException {
		
		ComparePasswordRequest request = new ComparePasswordRequest(apicfg.userid, apicfg.getToken(),isfolder,String.valueOf(ffid),passwd);
		InfoRelayApi ir = new InfoRelayApi(apicfg.getInfoRelay(), "https://approxy.filecloud.example/api/",apicfg.isPrivate);
		return ir.comparePassword(request);
	}
	
}
