/*
 * Signs a user in to the remote storage API and fills the shared ApiConfig with the session data
 * that comes back. doLogin sets the user id and password hash, requests a service gateway, then
 * requests a token, with an auxiliary password when one is given, and saves the config on success.
 * Each remote step turns the library's exceptions into an AAAStatus that carries the message, so
 * callers branch on the status instead of catching. validateApiCfg lets other classes fetch a
 * token only when none is stored.
 */
package com.teltario.icam.aws;

import android.content.Context;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.RequestServiceGatewayResponse;
import net.obmevia.aws.api.entity.RequestTokenResponse;
import net.obmevia.aws.api.exception.AAAException;
import net.obmevia.aws.api.exception.APIException;
import net.obmevia.aws.api.exception.CaptchaException;
import net.obmevia.aws.api.exception.HttpException;
import net.obmevia.aws.api.exception.NotConfirmEmailException;
import net.obmevia.aws.api.exception.OTPAuthException;
import net.obmevia.aws.api.exception.OTPLockException;
import net.obmevia.aws.api.exception.SaxException;
import net.obmevia.aws.api.exception.UrlException;
import net.obmevia.aws.api.helper.BaseHelper;
import net.obmevia.aws.api.helper.RequestServiceGatewayHelper;
import net.obmevia.aws.api.helper.RequestTokenHelper;
import net.obmevia.utility.MD5;

public class LoginHandler {
	/**
	 * Needs a non-empty trimmed uid and either a plain or a pre-hashed password; otherwise it
	 * returns NG without any network call. A plain password takes priority: it is trimmed,
	 * lowercased and MD5-encoded, so "Abc" is stored as the hash of "abc". Only a blank password
	 * makes pwdmd5 the hash and clears orgPwd.
	 */
	public static AAAStatus doLogin(Context ctx, String uid, String pwd, String pwdmd5, boolean savetodb, ApiConfig _apicfg, String...auxpassword) {
		 
		AAAStatus rtn = AAAStatus.NG;
		ApiConfig apicfg = _apicfg;
		if(uid == null) uid = "";
		if(pwd == null) pwd = "";
		uid = uid.trim();
		pwd = pwd.trim();
		
		if(uid.length() > 0 && ((pwd.trim().length() > 0)  || (pwdmd5.trim().length() > 0))) {
			apicfg.userid = uid;
			if ( pwd == null || pwd.trim().length() == 0 ) {
				apicfg.orgPwd = null;
				apicfg.hashedPwd = pwdmd5; 
			} else {
				apicfg.orgPwd = pwd.trim();
				apicfg.hashedPwd = MD5.encode(pwd.trim().toLowerCase());
			}
			
			// The token is requested only after the gateway step returns OK; any other gateway
			// status is returned unchanged.
			rtn = requestServiceGateway(apicfg);
			if(rtn == AAAStatus.OK) {
				// Only the first auxiliary password is used, and only when it is not blank.
				if ( auxpassword != null && auxpassword.length > 0 && auxpassword[0] != null && auxpassword[0].trim().length() > 0 ) {
					rtn = requestToken(apicfg, auxpassword[0]);
				} else {
					rtn = requestToken(apicfg);
				}

				if ( rtn == AAAStatus.OK ) {
					ASUSWebstorage.saveApiCfg();
				}
			}
		}

		return rtn;
	}
	
	/**
	 * Clears apicfg.domain before the call and stores the returned gateway on success. HTTP and
	 * parse failures become Err; email, captcha and OTP cases get their own statuses; every other
	 * failure, including Throwables that are not exceptions, becomes NG.
	 */
	private static AAAStatus requestServiceGateway(ApiConfig _apicfg) {
		ApiConfig apicfg = _apicfg;
		
		BaseHelper apihelper = new RequestServiceGatewayHelper();
		AAAStatus aaaStatus = AAAStatus.NG;
		apicfg.domain = null;
		try {
			RequestServiceGatewayResponse response = (RequestServiceGatewayResponse)apihelper.process(apicfg);
			apicfg.ServiceGateway = response.getServicegateway();
			aaaStatus = AAAStatus.OK;
        } catch (HttpException e) {
        	aaaStatus = AAAStatus.Err;
        	aaaStatus.exceptionMsg = e.getMessage();
		} catch (SaxException e) {
			aaaStatus = AAAStatus.Err;
        	aaaStatus.exceptionMsg = e.getMessage();
		} catch(NotConfirmEmailException nce) {
        	aaaStatus = AAAStatus.WAIT_FOR_EMAIL_COMFIRM;
        	aaaStatus.exceptionMsg = nce.getMessage();
		} catch(CaptchaException ce) {
			aaaStatus = AAAStatus.GO_CAPTCHA;
			aaaStatus.exceptionMsg = ce.getMessage();
			// Keeps the captcha address on the status so the caller can show the challenge.
			aaaStatus.setCaptchaUri(ce.captchaUri);
		} catch(OTPAuthException ae) {
      	aaaStatus = AAAStatus.SHOW_OTP;
      	aaaStatus.exceptionMsg = ae.getMessage();
		} catch(OTPLockException le) {
      	aaaStatus = AAAStatus.OTP_LOCK;
      	aaaStatus.exceptionMsg = le.getMessage();
		} catch(AAAException e) {
        	aaaStatus = AAAStatus.NG;
        	aaaStatus.exceptionMsg = e.getMessage();
        } catch(UrlException e) {
        	aaaStatus = AAAStatus.NG;
        	aaaStatus.exceptionMsg = e.getMessage();
        } catch(APIException e) {
        	aaaStatus = AAAStatus.NG;
        	aaaStatus.exceptionMsg = e.getMessage();
        } catch (Throwable e) {
        	aaaStatus = AAAStatus.NG;
        	aaaStatus.exceptionMsg = e.toString();
        	
        }
		return aaaStatus;
	}
	
	/**
	 * On success, copies the token, relays, search server and package details into apicfg and
	 * saves it. If any getter throws partway through, the Throwable branch returns NG, and the
	 * fields copied before it stay in apicfg.
	 */
	public static AAAStatus requestToken(ApiConfig _apicfg, String... auxpassword) {
		ApiConfig apicfg = _apicfg;
		BaseHelper apihelper = new RequestTokenHelper();
		if ( auxpassword != null && auxpassword.length > 0 && auxpassword[0] != null && auxpassword[0].trim().length() > 0 ) {
			((RequestTokenHelper)apihelper).setAuxpassword(auxpassword[0].trim());
		}
		AAAStatus rtn = AAAStatus.NG;
		
		try {
            RequestTokenResponse response = (RequestTokenResponse)apihelper.process(apicfg);
            apicfg.setToken(response.getToken());
            apicfg.setInfoRelay(response.getInforelay());
            apicfg.setWebRelay(response.getWebrelay());
            apicfg.searchServer = response.getSearchserver();
            apicfg.mediaRelay = response.getMediarelay();
            apicfg.jobRelay = response.getJobRelay();
            apicfg.packageDisplay = response.getPackageinfo().getDisplay();
            apicfg.capacity = response.getPackageinfo().getCapacity();
            apicfg.expireDate = response.getPackageinfo().getExpire();
            
            ASUSWebstorage.saveApiCfg();
            
            rtn = AAAStatus.OK;
           
        } catch (HttpException e) {
        	rtn = AAAStatus.Err;
        	rtn.exceptionMsg = e.getMessage();
		} catch (SaxException e) {
			rtn = AAAStatus.Err;
        	rtn.exceptionMsg = e.getMessage();
		} catch(CaptchaException ce) {
			rtn = AAAStatus.GO_CAPTCHA;
			rtn.exceptionMsg = ce.getMessage();
			rtn.setCaptchaUri(ce.captchaUri);
		} catch(OTPAuthException ae) {
	      	rtn = AAAStatus.SHOW_OTP;
	      	rtn.exceptionMsg = ae.getMessage();
		} catch(OTPLockException le) {
	      	rtn = AAAStatus.OTP_LOCK;
	      	rtn.exceptionMsg = le.getMessage();
		} catch (NotConfirmEmailException nce) {
			rtn = AAAStatus.WAIT_FOR_EMAIL_COMFIRM;
			rtn.exceptionMsg = nce.getMessage();
        } catch(AAAException e) {
        	rtn = AAAStatus.NG;
        	rtn.exceptionMsg = e.getMessage();
        } catch(UrlException e) {
        	rtn = AAAStatus.NG;
        	rtn.exceptionMsg = e.getMessage();
        } catch(APIException e) {
        	rtn = AAAStatus.NG;
        	rtn.exceptionMsg = e.getMessage();
        } catch (Throwable e) {
        	rtn = AAAStatus.NG;
        	rtn.exceptionMsg = e.toString();
        	
        }
		
		return rtn;
	}
	
	public static AAAStatus validateApiCfg(ApiConfig _apicfg) {
		AAAStatus rtn = AAAStatus.OK;
		ApiConfig apicfg = _apicfg;
	
		// Requests a token only when online and no token is stored; offline, or with a token
		// already present, it returns OK without contacting the server.
		if ( ASUSWebstorage.haveInternet(null) == true ) {
			if ( apicfg.getToken() == null || apicfg.getToken().length() == 0 ) {
				rtn = requestToken(apicfg);
			}
		}
		else {
			rtn = AAAStatus.OK;
		}
		
		return rtn;
	}
	/**
	 * Login outcomes with fixed integer codes. exceptionMsg and captchaUri belong to the shared
	 * enum constant, so a value written by one call stays until another call overwrites it.
	 */
	public enum AAAStatus {
		 OK(0),
		 NG(1),
		 Err(2),
		 FREEZE(3),
		 SHOW_OTP(4),
		 OTP_LOCK(5),
		 GO_CAPTCHA(6),
		 OTP_NG(7),
		 WAIT_FOR_EMAIL_COMFIRM(8);
		 
		private final int key_id;
		private String captchaUri;
		public String exceptionMsg;
		
		private AAAStatus(int id) {
			key_id = id;
		}
		
		/**
		 * Unknown codes map to Err, so getType(42) returns Err, and a round trip through getInt
		 * holds only for codes 0 to 8.
		 */
		public static AAAStatus getType(int id) {
		    switch(id){
		    case 0: return OK;
		    case 1: return NG;
		    case 2: return Err;
		    case 3: return FREEZE;
		    case 4: return SHOW_OTP;
		    case 5: return OTP_LOCK;
		    case 6: return GO_CAPTCHA;
		    case 7: return OTP_NG;
		    case 8: return WAIT_FOR_EMAIL_COMFIRM;
		    default: return Err;
		    }
	  }
		public int getInt(){
		    return this.key_id;
		} 
		
		public String getCaptchaUri() {
			return this.captchaUri;
		}

		public void setCaptchaUri(String uri) {
			this.captchaUri = uri;
		}
		
		/**
		 * Gives the numeric code as decimal text, so OTP_LOCK gives "5".
		 */
		public String getString() {
			return String.valueOf(this.key_id);
		}
	}
	
}
