/*
 * Creates a folder under a parent folder id through the storage API and returns the new id. It
 * returns -99999999 when the config fails validation or all three attempts fail. Each attempt
 * builds an attribute set stamped with the current time in seconds and sends it through
 * FolderCreateHelper; a response status of 0 yields the id.
 */
package com.teltario.icam.aws;

import android.content.Context;
import android.util.Log;

import java.net.URLEncoder;
import java.util.Date;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.ApiCookies;
import net.obmevia.aws.api.entity.Attribute;
import net.obmevia.aws.api.entity.FolderCreateResponse;
import net.obmevia.aws.api.helper.BaseHelper;
import net.obmevia.aws.api.helper.FolderCreateHelper;

public class CreateFolderModel {

	private static final String TAG = "ASUSWebstorage";	
	
	private ApiConfig apicfg;
	
	public CreateFolderModel(Context ctx, ApiConfig apicfg) {
        this.apicfg = apicfg;
	}
	
	/**
	 * The config is saved again before trying; the loop stops at the first id above 0, so at most
	 * three requests are made.
	 */
	public long create(long pfid, String fname, String attr) {
		
		long fid = -99999999;
		
		if(LoginHandler.validateApiCfg(apicfg) == LoginHandler.AAAStatus.OK) {

			//check apiconfig for save again
			ASUSWebstorage.saveApiCfg();

			// try 3 times
			for(int i = 0; i < 3; i++) {
				
				fid = createFolder(pfid, fname, attr);
				if(fid > 0) {
					
					break;					
				}					
			}
		}
		return fid;
	}
	
	private long createFolder(long pfid, String fname, String attr) {
		
		long fid = -99999999;
		
		try{
			FolderCreateResponse response;
			BaseHelper apihelper;

			Attribute at = new Attribute();
			// Times are whole seconds since the epoch, e.g. 12,345 ms becomes "12".
			String currentM = String.valueOf(new Date().getTime() /1000);
			at.setCreationtime(currentM);
			at.setLastaccesstime(currentM);
			at.setLastwritetime(currentM);
			at.setxMachinename("android");
			at.setClienttype(ApiCookies.sid);
			
			URLEncoder.encode(at.toXml());

			apihelper = new FolderCreateHelper(String.valueOf(pfid), fname, at, false);
			response = (FolderCreateResponse) apihelper.process(apicfg);
			
			if(response.getStatus() == 0){
				fid = response.getId();
				Log.d(TAG, "FolderCreate "+ fname + " Got ID:" + fid);							
			}else{
				Log.d(TAG, "FolderCreate Exception status:" + response.getStatus());
			}
		}catch(Exception e){
			e.printStackTrace();
			Log.d(TAG, "FolderCreate folder Exception:" + e.getMessage());
		}
		
		return fid;
	}
}
