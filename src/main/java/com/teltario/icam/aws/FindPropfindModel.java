/*
 * Looks up the id of a named entry under a parent folder through the remote find-propfind API and
 * retries on errors. propfind first makes sure the shared ApiConfig holds a token through
 * LoginHandler.validateApiCfg and saves the config, then calls findpropfind up to three times. A
 * positive result ends the loop and returns that id as a string. A result of -999 ends it with
 * null, and -9999 leads to another try.
 */
package com.teltario.icam.aws;

import android.content.Context;
import android.util.Log;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.FindPropfindResponse;
import net.obmevia.aws.api.helper.BaseHelper;
import net.obmevia.aws.api.helper.FindPropfindHelper;

public class FindPropfindModel {
	private static final String TAG = "ASUSWebstorage";

	private ApiConfig apicfg;
	
	public FindPropfindModel(Context ctx, ApiConfig _apicfg) {
		this.apicfg = _apicfg;
	}
	
	/**
	 * Returns null when validation does not give OK, when the entry is not found, or after three
	 * failed attempts; results of -9999, -9999 and then 42 give "42".
	 */
	public String propfind(String ParentId, String FolderName, String entryType) {
		String fid = null;
		
		if (LoginHandler.validateApiCfg(apicfg) == LoginHandler.AAAStatus.OK) {
			ASUSWebstorage.saveApiCfg();
			for(int i=0; i<3; i++) {
				long _fid = findpropfind(ParentId, FolderName, entryType);
				if ( _fid > 0 ) {
					fid = String.valueOf(_fid);
					break;
				} else if (_fid == -999) {
					break;
				} 
			}
		}

		return fid;
	}
	
	// Returns the found id, -999 when the server answered without an id, or -9999 on errors (retried).
	private long findpropfind(String ParentId, String FolderName, String entryType) {
		// Starts as the error value, so any branch that sets nothing else reports an error and the
		// caller retries.
		long fid = -9999;
	
		try {
			BaseHelper apihelper = new FindPropfindHelper(String.valueOf(ParentId), FolderName, entryType);
			
            FindPropfindResponse response = (FindPropfindResponse)apihelper.process(apicfg);
            if ( response != null && 
            	response.getStatus() == 0 && 
            	response.getId() != null && 
            	response.getId().trim().length() > 0 ){
            	
            	// An id that is not a number throws NumberFormatException, which the catch below
            	// turns into -9999.
            	fid = Long.parseLong(response.getId());
            	Log.d(TAG, "FindPropfind "+FolderName+" Got ID:"+fid);
            } 
            else if ( response.getStatus() == 0 || response.getStatus() == FindPropfindHelper.STATUS_NOT_FOUND ) 
            {
            	// Status 0 without a usable id and the not-found status both mean there is no such
            	// entry, so the caller stops retrying.
            	fid = -999;
            }
            else
            {
            	Log.d(TAG, "FindPropfind Exception status:"+response.getStatus());
            }
        } catch(NumberFormatException nfe) {
            fid = -9999;
        } catch (Exception e) {
            fid = -9999;
            e.printStackTrace();
            Log.d(TAG, "FindPropfind folder Exception:"+e.getMessage());
        }
		
		return fid;
	}
}
