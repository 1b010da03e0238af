/*
 * Exposes service-portal operations as typed calls on top of BaseApi: membership, service
 * gateways, server time, share codes, privileges and attachable areas. Each method turns its
 * request into XML with toXml, picks a fixed endpoint path and creates a fresh SAX handler for the
 * reply. It then calls the inherited getResponse and casts the result to the matching response
 * type. Two call shapes appear. Most methods pass the XML as a separate argument. updateLogin,
 * getServerTime and register instead append the XML to the path and use the two-argument overload.
 * This class keeps no state beyond what BaseApi holds.
 */
package net.obmevia.aws.api;

import java.io.IOException;

import net.obmevia.aws.api.entity.AccumulatePrivilegeRequest;
import net.obmevia.aws.api.entity.AccumulatePrivilegeResponse;
import net.obmevia.aws.api.entity.AcquireServiceGatewayRequest;
import net.obmevia.aws.api.entity.AcquireServiceGatewayResponse;
import net.obmevia.aws.api.entity.AttachableAreaHeartBeatResponse;
import net.obmevia.aws.api.entity.AuthorizeAttachableAreaUserResponse;
import net.obmevia.aws.api.entity.BaseApiRequest;
import net.obmevia.aws.api.entity.ChangePasswordRequest;
import net.obmevia.aws.api.entity.ChangePasswordResponse;
import net.obmevia.aws.api.entity.GetServerTimeRequest;
import net.obmevia.aws.api.entity.GetServerTimeResponse;
import net.obmevia.aws.api.entity.HasPrivilegeRequest;
import net.obmevia.aws.api.entity.HasPrivilegeResponse;
import net.obmevia.aws.api.entity.InitAttachableAreaResponse;
import net.obmevia.aws.api.entity.InviteToAttachableAreaResponse;
import net.obmevia.aws.api.entity.ListAttachableAreaResponse;
import net.obmevia.aws.api.entity.NewregisterRequest;
import net.obmevia.aws.api.entity.NewregisterResponse;
import net.obmevia.aws.api.entity.RegisterRequest;
import net.obmevia.aws.api.entity.RegisterResponse;
import net.obmevia.aws.api.entity.RejectAttachableAreaInvitationResponse;
import net.obmevia.aws.api.entity.RequestServiceGatewayRequest;
import net.obmevia.aws.api.entity.RequestServiceGatewayResponse;
import net.obmevia.aws.api.entity.ResendRegistrationEmailRequest;
import net.obmevia.aws.api.entity.ResendRegistrationEmailResponse;
import net.obmevia.aws.api.entity.SelfActivationRequest;
import net.obmevia.aws.api.entity.SelfActivationResponse;
import net.obmevia.aws.api.entity.ToCompactFormRequest;
import net.obmevia.aws.api.entity.ToCompactFormResponse;
import net.obmevia.aws.api.entity.ToNormalFormRequest;
import net.obmevia.aws.api.entity.ToNormalFormResponse;
import net.obmevia.aws.api.entity.UpdateLoginRequest;
import net.obmevia.aws.api.entity.UpdateLoginResponse;
import net.obmevia.aws.api.sax.AccumulatePrivilege;
import net.obmevia.aws.api.sax.AcquireServiceGateway;
import net.obmevia.aws.api.sax.AttachableAreaHeartBeat;
import net.obmevia.aws.api.sax.AuthorizeAttachableAreaUser;
import net.obmevia.aws.api.sax.ChangePassword;
import net.obmevia.aws.api.sax.GetServerTime;
import net.obmevia.aws.api.sax.HasPrivilege;
import net.obmevia.aws.api.sax.InitAttachableArea;
import net.obmevia.aws.api.sax.InviteToAttachableArea;
import net.obmevia.aws.api.sax.ListAttachableArea;
import net.obmevia.aws.api.sax.NewRegister;
import net.obmevia.aws.api.sax.Register;
import net.obmevia.aws.api.sax.RejectAttachableAreaInvitation;
import net.obmevia.aws.api.sax.RequestServiceGateway;
import net.obmevia.aws.api.sax.ResendRegistrationEmail;
import net.obmevia.aws.api.sax.SelfActivation;
import net.obmevia.aws.api.sax.ToCompactForm;
import net.obmevia.aws.api.sax.ToNormalForm;
import net.obmevia.aws.api.sax.UpdateLogin;

import org.xml.sax.SAXException;

public class ServicePortalApi extends BaseApi {

    private static final String TAG = "ServicePortalApi";

    /**
     * All three constructor arguments are forwarded to BaseApi unchanged.
     */
    public ServicePortalApi(final String Url,final String proxy,final boolean isPrivate) {
        super(Url,proxy,isPrivate);
    }


    public RequestServiceGatewayResponse requestServiceGateway(RequestServiceGatewayRequest request) throws IOException, SAXException {

        // A null request fails here with NullPointerException before any call to getResponse. The
        // same holds for every method in this class.
        String params = request.toXml();

        // A new handler is built for each call, so no parse state carries over between requests.
        // If getResponse returns an object of another type, the cast throws ClassCastException.
        return (RequestServiceGatewayResponse) this.getResponse("/member/requestservicegateway/", params, new RequestServiceGateway());
    }

    public SelfActivationResponse selfActivation(SelfActivationRequest request) throws IOException, SAXException {

        String params = request.toXml();

        return (SelfActivationResponse) this.getResponse("/member/selfactivation/", params, new SelfActivation());
    }

    /**
     * isAES and isSSL go to a five-argument getResponse overload. This is the only method here
     * that lets the caller choose them; the others rely on whatever the shorter overloads use.
     */
    public NewregisterResponse newRegister(NewregisterRequest request,boolean isAES,boolean isSSL) throws IOException, SAXException {
        String params = request.toXml();

        return (NewregisterResponse) this.getResponse("/member/newregister/", params, new NewRegister(),isAES,isSSL);
    }

    public ChangePasswordResponse changePassword(ChangePasswordRequest request) throws IOException, SAXException {

        String params = request.toXml();

        return (ChangePasswordResponse) this.getResponse("/member/changepassword/", params, new ChangePassword());
    }

    public ResendRegistrationEmailResponse resendRegistrationEmail(ResendRegistrationEmailRequest request) throws IOException, SAXException {

        String params = request.toXml();

        return (ResendRegistrationEmailResponse) this.getResponse("/member/resendregistrationemail/", params, new ResendRegistrationEmail());
    }

    public UpdateLoginResponse updateLogin(UpdateLoginRequest request) throws IOException, SAXException {

        String params = request.toXml();

        // The XML is concatenated onto the path instead of being passed separately. For example,
        // if toXml returned "abc", the single string "/member/updatelogin/abc" would reach the
        // two-argument getResponse.
        return (UpdateLoginResponse) this.getResponse("/member/updatelogin/" + params, new UpdateLogin());
    }

    public GetServerTimeResponse getServerTime(GetServerTimeRequest request) throws IOException, SAXException {

        String params = request.toXml();

        // Uses the same path-plus-XML shape as updateLogin, under the /server/ prefix rather than
        // /member/.
        return (GetServerTimeResponse) this.getResponse("/server/getservertime/" + params, new GetServerTime());
    }

    public RegisterResponse register(RegisterRequest request) throws IOException, SAXException {

        String params = request.toXml();

        // Also appends the XML to the path. newRegister, by contrast, sends its XML as a separate
        // argument and controls the AES and SSL flags.
        return (RegisterResponse) this.getResponse("/member/register/" + params, new Register());
    }


    public AcquireServiceGatewayResponse acquireServiceGateway(AcquireServiceGatewayRequest request) throws IOException, SAXException {

        String params = request.toXml();

        return (AcquireServiceGatewayResponse) this.getResponse("/member/acquireservicegateway/", params, new AcquireServiceGateway());
    }

    public ToCompactFormResponse toCompactForm(ToCompactFormRequest request) throws IOException, SAXException {

        String params = request.toXml();

        // toCompactForm and toNormalForm differ only in path and handler. Both sit under
        // /sharecode/ and return their own response types.
        return (ToCompactFormResponse) this.getResponse("/sharecode/tocompactform/", params, new ToCompactForm());
    }

    public ToNormalFormResponse toNormalForm(ToNormalFormRequest request) throws IOException, SAXException {

        String params = request.toXml();

        return (ToNormalFormResponse) this.getResponse("/sharecode/tonormalform/", params, new ToNormalForm());
    }

    public HasPrivilegeResponse HasPrivilege(HasPrivilegeRequest request) throws IOException, SAXException {


        // This is the only endpoint under /hardware/. The request is serialized inline, with the
        // same effect as the local variable used elsewhere.
        return (HasPrivilegeResponse) this.getResponse("/hardware/hasprivilege/", request.toXml(), new HasPrivilege());
    }

    public AccumulatePrivilegeResponse AccumulatePrivilege(AccumulatePrivilegeRequest request) throws IOException, SAXException {

        // Like HasPrivilege, the XML is built inline, but this path lives under /member/.
        return (AccumulatePrivilegeResponse) this.getResponse("/member/accumulateprivilege/", request.toXml(), new AccumulatePrivilege());
    }

    /**
     * The six attachable-area methods accept any BaseApiRequest, so the type system does not tie a
     * request subtype to an endpoint. The caller decides which request object goes to which path.
     */
    public InitAttachableAreaResponse initAttachableArea(BaseApiRequest request) throws IOException, SAXException {
        String params = request.toXml();

        return (InitAttachableAreaResponse) this.getResponse("/member/initattachablearea/", params, new InitAttachableArea());
    }

    public AttachableAreaHeartBeatResponse attachableAreaHeartBeat(BaseApiRequest request) throws IOException, SAXException {
        String params = request.toXml();

        // The heartbeat uses the same single-shot call shape as the others. Any repetition has to
        // be driven by the caller.
        return (AttachableAreaHeartBeatResponse) this.getResponse("/member/attachableareaheartbeat/", params, new AttachableAreaHeartBeat());
    }

    public ListAttachableAreaResponse listAttachableArea(BaseApiRequest request) throws IOException, SAXException {
        String params = request.toXml();

        return (ListAttachableAreaResponse) this.getResponse("/member/listattachablearea/", params, new ListAttachableArea());
    }

    public AuthorizeAttachableAreaUserResponse authorizeAttachableAreaUser(BaseApiRequest request) throws IOException, SAXException {
        String params = request.toXml();

        // Authorization, invitation and rejection each map to their own path and handler. They
        // share the BaseApiRequest parameter type, so a wrong request passed here still compiles.
        return (AuthorizeAttachableAreaUserResponse) this.getResponse("/member/authorizeattachableareauser/", params, new AuthorizeAttachableAreaUser());
    }

    public InviteToAttachableAreaResponse inviteToAttachableArea(BaseApiRequest request) throws IOException, SAXException {
        String params = request.toXml();

        return (InviteToAttachableAreaResponse) this.getResponse("/member/invitetoattachablearea/", params, new InviteToAttachableArea());
    }

    public RejectAttachableAreaInvitationResponse rejectAttachableAreaInvitation(BaseApiRequest request) throws IOException, SAXException {
        String params = request.toXml();

        // As with the other attachable-area calls, the result is cast to this method's specific
        // response type.
        return (RejectAttachableAreaInvitationResponse) this.getResponse("/member/rejectattachableareainvitation/", params, new RejectAttachableAreaInvitation());
    }
}
