/*
 * Exposes the home service calls as typed methods over BaseApi. Each method turns its request into
 * XML with toXml and gives that text, a fixed "/aae/..." path and a new SAX handler to
 * BaseApi.getResponse. It then casts the returned object to the response class that matches that
 * handler, and a handler yielding another type would make the cast throw ClassCastException. The
 * class has no fields of its own and passes IOException and SAXException straight to the caller.
 */
package net.obmevia.aws.api;

import java.io.IOException;

import net.obmevia.aws.api.entity.BaseApiRequest;
import net.obmevia.aws.api.entity.home.request.GetServiceAreaRequest;
import net.obmevia.aws.api.entity.home.response.CreatePinResponse;
import net.obmevia.aws.api.entity.home.response.FriendAclListResponse;
import net.obmevia.aws.api.entity.home.response.FriendAclUpdateResponse;
import net.obmevia.aws.api.entity.home.response.GetServiceAreaByTicketResponse;
import net.obmevia.aws.api.entity.home.response.GetServiceAreaResponse;
import net.obmevia.aws.api.entity.home.response.GetWebPathResponse;
import net.obmevia.aws.api.entity.home.response.GetssoFlagResponse;
import net.obmevia.aws.api.entity.home.response.HomeLoginResponse;
import net.obmevia.aws.api.entity.home.response.HomeLogoutResponse;
import net.obmevia.aws.api.entity.home.response.KeepAliveNICResponse;
import net.obmevia.aws.api.entity.home.response.KeepAliveResponse;
import net.obmevia.aws.api.entity.home.response.ListProfileResponse;
import net.obmevia.aws.api.entity.home.response.LoginByTicketResponse;
import net.obmevia.aws.api.entity.home.response.PnsRegResponse;
import net.obmevia.aws.api.entity.home.response.PnsSendMsgResponse;
import net.obmevia.aws.api.entity.home.response.QueryFriendResponse;
import net.obmevia.aws.api.entity.home.response.QueryPinResponse;
import net.obmevia.aws.api.entity.home.response.RegistrationResponse;
import net.obmevia.aws.api.entity.home.response.SSOFuncCallResponse;
import net.obmevia.aws.api.entity.home.response.UnregisterDeviceResponse;
import net.obmevia.aws.api.entity.home.response.UpdateProfileResponse;
import net.obmevia.aws.api.entity.home.response.UpdateiceinfoResponse;
import net.obmevia.aws.api.entity.home.response.UserBindToDeviceListResponse;
import net.obmevia.aws.api.entity.home.response.UserBindToDeviceUpdateResponse;
import net.obmevia.aws.api.entity.home.response.WakeupDeviceResponse;
import net.obmevia.aws.api.sax.home.CreatePin;
import net.obmevia.aws.api.sax.home.FriendAclList;
import net.obmevia.aws.api.sax.home.FriendAclUpdate;
import net.obmevia.aws.api.sax.home.GetServiceArea;
import net.obmevia.aws.api.sax.home.GetServiceAreaByTicket;
import net.obmevia.aws.api.sax.home.GetWebPath;
import net.obmevia.aws.api.sax.home.GetssoFlag;
import net.obmevia.aws.api.sax.home.HomeLogin;
import net.obmevia.aws.api.sax.home.HomeLogout;
import net.obmevia.aws.api.sax.home.KeepAlive;
import net.obmevia.aws.api.sax.home.KeepAliveNIC;
import net.obmevia.aws.api.sax.home.ListProfile;
import net.obmevia.aws.api.sax.home.LoginByTicket;
import net.obmevia.aws.api.sax.home.PnsReg;
import net.obmevia.aws.api.sax.home.PnsSendMsg;
import net.obmevia.aws.api.sax.home.QueryFriend;
import net.obmevia.aws.api.sax.home.QueryPin;
import net.obmevia.aws.api.sax.home.Registration;
import net.obmevia.aws.api.sax.home.SSOFuncCall;
import net.obmevia.aws.api.sax.home.UnregisterDevice;
import net.obmevia.aws.api.sax.home.UpdateProfile;
import net.obmevia.aws.api.sax.home.Updateiceinfo;
import net.obmevia.aws.api.sax.home.UserBindToDeviceList;
import net.obmevia.aws.api.sax.home.UserBindToDeviceUpdate;
import net.obmevia.aws.api.sax.home.WakeupDevice;

import org.xml.sax.SAXException;

public class HomeApi extends BaseApi {
	
	/**
	 * Both arguments go unchanged to BaseApi, which then receives every endpoint path used below.
	 */
	public HomeApi(String ServerDomain, boolean isPrivate) {
		super(ServerDomain, isPrivate);
	}
	
	/**
	 * Get Service Area ID
	 * 
	 * @param request
	 * @return
	 * @throws IOException
	 * @throws SAXException
	 */
	public GetServiceAreaResponse getServiceArea(GetServiceAreaRequest request) throws IOException, SAXException {
		// Only this method takes the concrete GetServiceAreaRequest type; every other method
		// accepts any BaseApiRequest, so the caller must pass the right subclass.
		String param = request.toXml();
		// The GetServiceArea handler parses the reply from /aae/getservicearea, and the cast
		// assumes it produces a GetServiceAreaResponse.
		GetServiceAreaResponse response = (GetServiceAreaResponse) 
				super.getResponse("/aae/getservicearea", param, new GetServiceArea());
		return response;
	}
	
	/**
	 * Get Service Area by Ticket
	 * 
	 * @param request
	 * @return
	 * @throws IOException
	 * @throws SAXException
	 */
	public GetServiceAreaByTicketResponse getServiceAreaByTicket(BaseApiRequest request) throws IOException, SAXException {
		String param = request.toXml();
		// Same flow for /aae/getserviceareabyticket; a new GetServiceAreaByTicket handler is
		// created per call, so no handler instance is shared between calls.
		GetServiceAreaByTicketResponse response = (GetServiceAreaByTicketResponse) 
				super.getResponse("/aae/getserviceareabyticket", param, new GetServiceAreaByTicket());
		return response;
	}
	
	
	/**
	 * Home Login
	 * 
	 * @param request
	 * @return
	 * @throws IOException
	 * @throws SAXException
	 */
	public HomeLoginResponse homeLogin(BaseApiRequest request) throws IOException, SAXException {
		String param = request.toXml();
		// Sends the login XML to /aae/login, and the HomeLogin handler builds the
		// HomeLoginResponse returned unchanged to the caller.
		HomeLoginResponse response = (HomeLoginResponse) 
				super.getResponse("/aae/login", param, new HomeLogin());
		return response;
	}
	
	/**
	 * Home Login by ticket
	 * 
	 * @param request
	 * @return
	 * @throws IOException
	 * @throws SAXException
	 */
	public LoginByTicketResponse loginbyticket(BaseApiRequest request) throws IOException, SAXException {
		String param = request.toXml();
		// Ticket form of login at /aae/loginbyticket, parsed by LoginByTicket into a
		// LoginByTicketResponse.
		LoginByTicketResponse response = (LoginByTicketResponse) 
				super.getResponse("/aae/loginbyticket", param, new LoginByTicket());
		return response;
	}
	
	/**
	 * Query Friend
	 * 
	 * @param request
	 * @return
	 * @throws IOException
	 * @throws SAXException
	 */
	public QueryFriendResponse queryFriend(BaseApiRequest request) throws IOException, SAXException {
		String param = request.toXml();
		// The friend query goes to /aae/queryfriend, and the QueryFriend handler must yield a
		// QueryFriendResponse for the cast to succeed.
		QueryFriendResponse response = (QueryFriendResponse)
				super.getResponse("/aae/queryfriend", param, new QueryFriend());
		return response;
	}
	
	/**
	 * List Profile
	 * 
	 * @param request
	 * @return
	 * @throws IOException
	 * @throws SAXException
	 */
	public ListProfileResponse listProfile(BaseApiRequest request) throws IOException, SAXException {
		String param = request.toXml();
		// Reads profile data through /aae/listprofile; ListProfile parses the reply.
		ListProfileResponse response = (ListProfileResponse)
				super.getResponse("/aae/listprofile", param, new ListProfile());
		return response;
	}
	
	/**
	 * Update Profile
	 * 
	 * @param request
	 * @return
	 * @throws IOException
	 * @throws SAXException
	 */
	public UpdateProfileResponse updateProfile(BaseApiRequest request) throws IOException, SAXException {
		String param = request.toXml();
		// Profile changes go to /aae/updateprofile, the write counterpart of listProfile, with the
		// reply parsed by UpdateProfile.
		UpdateProfileResponse response = (UpdateProfileResponse)
				super.getResponse("/aae/updateprofile", param, new UpdateProfile());
		return response;
	}

	/**
	 * Home Logout
	 * 
	 * @param request
	 * @return
	 * @throws IOException
	 * @throws SAXException
	 */
	public HomeLogoutResponse homeLogout(BaseApiRequest request) throws IOException, SAXException {
		String param = request.toXml();
		// Logout request to /aae/logout, parsed by HomeLogout; nothing local is cleared here,
		// because this class keeps no session state.
		HomeLogoutResponse response = (HomeLogoutResponse)
				super.getResponse("/aae/logout", param, new HomeLogout());
		return response;
	}
	
	/**
	 * Get Web Path
	 * 
	 * @param request
	 * @return
	 * @throws IOException
	 * @throws SAXException
	 */
	public GetWebPathResponse getWebPath(BaseApiRequest request) throws IOException, SAXException {
		String param = request.toXml();
		// Asks /aae/getwebpath for a path, and GetWebPath turns the reply into a
		// GetWebPathResponse.
		GetWebPathResponse response = (GetWebPathResponse)
				super.getResponse("/aae/getwebpath", param, new GetWebPath());
		return response;
	}
	
	/**
	 * Create Pin
	 * 
	 * @param request
	 * @return
	 * @throws IOException
	 * @throws SAXException
	 */
	public CreatePinResponse createPin(BaseApiRequest request) throws IOException, SAXException {
		String param = request.toXml();
		// Pin creation at /aae/createpin, parsed by CreatePin; the request content is whatever the
		// caller's toXml produces.
		CreatePinResponse response = (CreatePinResponse)
				super.getResponse("/aae/createpin", param, new CreatePin());
		return response;
	}
	
	/**
	 * Query Pin
	 * 	
	 * @param request
	 * @return
	 * @throws IOException
	 * @throws SAXException
	 */
	public QueryPinResponse gueryPin(BaseApiRequest request) throws IOException, SAXException {
		// The method name is spelled gueryPin while its path is /aae/querypin, and callers must
		// use the spelling as declared.
		String param = request.toXml();
		QueryPinResponse response = (QueryPinResponse)
				super.getResponse("/aae/querypin", param, new QueryPin());
		return response;
	}
	
	/**
	 * Unregister Device
	 * 
	 * @param request
	 * @return
	 * @throws IOException
	 * @throws SAXException
	 */
	public UnregisterDeviceResponse unregisterDevice(BaseApiRequest request) throws IOException, SAXException {
		String param = request.toXml();
		// The endpoint path is /aae/unregister, shorter than the method name; UnregisterDevice
		// parses the reply.
		UnregisterDeviceResponse response = (UnregisterDeviceResponse)
				super.getResponse("/aae/unregister", param, new UnregisterDevice());
		return response;
	}
	
	/**
	 * Update ice info
	 * 
	 * @param request
	 * @return
	 * @throws IOException
	 * @throws SAXException
	 */
	public UpdateiceinfoResponse updateiceinfo(BaseApiRequest request) throws IOException, SAXException {
		String param = request.toXml();
		// Sends to /aae/updateiceinfo, and the Updateiceinfo handler yields the
		// UpdateiceinfoResponse.
		UpdateiceinfoResponse response = (UpdateiceinfoResponse)
				super.getResponse("/aae/updateiceinfo", param, new Updateiceinfo());
		return response;
	}
	
	/**
	 * Keep Alive
	 * 
	 * @param request
	 * @return
	 * @throws IOException
	 * @throws SAXException
	 */
	public KeepAliveResponse keepAlive(BaseApiRequest request) throws IOException, SAXException {
		String param = request.toXml();
		// Uses /aae/keepalive, the lowercase path, which keepAliveNIC does not share.
		KeepAliveResponse response = (KeepAliveResponse)
				super.getResponse("/aae/keepalive", param, new KeepAlive());
		return response;
	}
	
	/**
	 * Get SSO flag
	 * 
	 * @param request
	 * @return
	 * @throws IOException
	 * @throws SAXException
	 */
	public GetssoFlagResponse getssoFlag(BaseApiRequest request) throws IOException, SAXException {
		String param = request.toXml();
		// Reads the SSO flag from /aae/getssoflag, with the GetssoFlag handler as parser.
		GetssoFlagResponse response = (GetssoFlagResponse)
				super.getResponse("/aae/getssoflag", param, new GetssoFlag());
		return response;
	}
	
	/**
	 * PNS Register
	 * 
	 * @param request
	 * @return
	 * @throws IOException
	 * @throws SAXException
	 */
	public PnsRegResponse pnsReg(BaseApiRequest request) throws IOException, SAXException {
		String param = request.toXml();
		// Push registration goes to /aae/pns_reg, with an underscore, parsed by PnsReg.
		PnsRegResponse response = (PnsRegResponse)
				super.getResponse("/aae/pns_reg", param, new PnsReg());
		return response;
		
	}
	
	/**
	 * PNS Send Message
	 * 
	 * @param request
	 * @return
	 * @throws IOException
	 * @throws SAXException
	 */
	public PnsSendMsgResponse pnsSendMsg(BaseApiRequest request) throws IOException, SAXException {
		String param = request.toXml();
		// Push message sending through /aae/pns_sendmsg, parsed by PnsSendMsg into a
		// PnsSendMsgResponse.
		PnsSendMsgResponse response = (PnsSendMsgResponse)
				super.getResponse("/aae/pns_sendmsg", param, new PnsSendMsg());
		return response;
	}
	
	/**
	 * Friend Acl List
	 * 
	 * @param request
	 * @return
	 * @throws IOException
	 * @throws SAXException
	 */
	public FriendAclListResponse friendAclList(BaseApiRequest request) throws IOException, SAXException {
		String param = request.toXml();
		// Lists friend access entries via /aae/friendacl_list; FriendAclList parses the reply.
		FriendAclListResponse response = (FriendAclListResponse)
				super.getResponse("/aae/friendacl_list", param, new FriendAclList());
		return response;
	}
	
	/**
	 * Friend Acl Update
	 * 
	 * @param request
	 * @return
	 * @throws IOException
	 * @throws SAXException
	 */
	public FriendAclUpdateResponse friendAclUpdate(BaseApiRequest request) throws IOException, SAXException {
		String param = request.toXml();
		// The write side of friendAclList, at /aae/friendacl_update, parsed by FriendAclUpdate.
		FriendAclUpdateResponse response = (FriendAclUpdateResponse)
				super.getResponse("/aae/friendacl_update", param, new FriendAclUpdate());
		return response;
	}

	/**
	 * UserBindToDevice Update
	 * 
	 * @param request
	 * @return
	 * @throws IOException
	 * @throws SAXException
	 */
	public UserBindToDeviceUpdateResponse userBindToDeviceUpdate(BaseApiRequest request) throws IOException, SAXException {
		String param = request.toXml();
		// Changes user-to-device bindings via /aae/userbindtodevice_update, with
		// UserBindToDeviceUpdate as the handler.
		UserBindToDeviceUpdateResponse response = (UserBindToDeviceUpdateResponse)
				super.getResponse("/aae/userbindtodevice_update", param, new UserBindToDeviceUpdate());
		return response;
		
	}

	/**
	 * UserBindToDevice  List
	 * 
	 * @param request
	 * @return
	 * @throws IOException
	 * @throws SAXException
	 */
	public UserBindToDeviceListResponse userBindToDeviceList(BaseApiRequest request) throws IOException, SAXException {	
		String param = request.toXml();
		// Lists the same bindings via /aae/userbindtodevice_list, parsed by UserBindToDeviceList.
		UserBindToDeviceListResponse response = (UserBindToDeviceListResponse)
				super.getResponse("/aae/userbindtodevice_list", param, new UserBindToDeviceList());
		return response;
	}

	/**
	 * Registration
	 * 
	 * @param request
	 * @return
	 * @throws IOException
	 * @throws SAXException
	 */
	public RegistrationResponse registration(BaseApiRequest request) throws IOException, SAXException {		
		String param = request.toXml();
		// Registration goes to /aae/registration, and the Registration handler must produce a
		// RegistrationResponse.
		RegistrationResponse response = (RegistrationResponse)
				super.getResponse("/aae/registration", param, new Registration());
		return response;
	}

	/**
	 * KeepAliveNIC
	 * 
	 * @param request
	 * @return
	 * @throws IOException
	 * @throws SAXException
	 */
	public KeepAliveNICResponse keepAliveNIC(BaseApiRequest request) throws IOException, SAXException {

		String param = request.toXml();
		// The path keeps the mixed-case "keepaliveNIC" exactly as written, distinct from the
		// /aae/keepalive path used by keepAlive.
		KeepAliveNICResponse response = (KeepAliveNICResponse) 
				super.getResponse("/aae/keepaliveNIC", param, new KeepAliveNIC());
		return response;
	}
	
	
	/**
	 * WakeupDevice
	 * 
	 * @param request
	 * @return
	 * @throws IOException
	 * @throws SAXException
	 */
	public WakeupDeviceResponse wakeupDevice(BaseApiRequest request) throws IOException, SAXException {
		String param = request.toXml();
		// Sends the wake request to /aae/wakeupdevice, and WakeupDevice parses the reply.
		WakeupDeviceResponse response = (WakeupDeviceResponse)
				super.getResponse("/aae/wakeupdevice", param, new WakeupDevice());
		return response;
	}

	/**
	 * SSOFuncCall
	 * 
	 * @param request
	 * @return
	 * @throws IOException
	 * @throws SAXException
	 */
	public SSOFuncCallResponse ssoFuncCall(BaseApiRequest request) throws IOException, SAXException {
		
		String param = request.toXml();
		// SSO function calls go to /aae/ssofunccall, parsed by SSOFuncCall into the returned
		// SSOFuncCallResponse.
		SSOFuncCallResponse response = (SSOFuncCallResponse) 
				super.getResponse("/aae/ssofunccall", param, new SSOFuncCall());
		return response;
	}
	
}
