/*
 * Builds JSON payloads with MessageSchema and sends them through one shared ChameleonDbApi client
 * to add, update, delete, fetch and query message entries and to create the entry schema. The
 * client is built in the constructor from the given URI and private flag; each public method
 * rebuilds it from apicfg.chameleonDB only if the field is null. Each method then builds a
 * MessageSchema, takes a payload string from it, passes that with apicfg to the matching
 * ChameleonDbApi call and returns that call's HashMap unchanged. String flags go through
 * Boolean.parseBoolean, so anything other than a case-insensitive "true" counts as false.
 */
package net.obmevia.aws.api.helper;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.ChameleonDbApi;
import net.obmevia.aws.api.entity.MessageSchema;

public class MessageHelper {
	ArrayList actionList = new ArrayList();
	String chameleondburi;
	ChameleonDbApi chameleonDbApi;

	public MessageHelper(String chameleondburi, boolean isPrivate) {
		this.chameleondburi = chameleondburi;
		this.chameleonDbApi = new ChameleonDbApi(
				this.chameleondburi, isPrivate);
	}

	/**
	 * The MessageSchema is built from shareUserId, while apicfg.userid goes into the payload
	 * instead. A type that is not a decimal integer makes Integer.parseInt throw
	 * NumberFormatException before any request is sent.
	 */
	public HashMap add(ApiConfig apicfg, String entryId,
			String isFolder, String parentId, String type, String read, String shareUserId,String fName) throws IOException {
		if (this.chameleonDbApi == null)
			this.chameleonDbApi = new ChameleonDbApi(
					apicfg.chameleonDB, apicfg.isPrivate);
		MessageSchema ms = new MessageSchema(shareUserId);
		String payload = ms.getAddMessagePayloadJSon(entryId,
				parentId, Boolean.parseBoolean(isFolder),
				Integer.parseInt(type), Boolean.parseBoolean(read),
				apicfg.userid, fName);
		Log.d("Add message payload", payload);
		return this.chameleonDbApi.entryAdd(apicfg, payload);
	}

	public HashMap remove(ApiConfig apicfg, String key)
			throws IOException {
		if (this.chameleonDbApi == null)
			this.chameleonDbApi = new ChameleonDbApi(
					apicfg.chameleonDB, apicfg.isPrivate);
		String userId = apicfg.userid;
		apicfg.getToken();
		MessageSchema ms = new MessageSchema(userId);
		String payload = ms.getDeleteEntryStringAsJSon(key);
		return this.chameleonDbApi.entryDelete(apicfg, payload);
	}

	public HashMap removeMessage(ApiConfig apicfg, String entryId,
			String key, boolean isFolder) throws IOException {
		if (this.chameleonDbApi == null)
			this.chameleonDbApi = new ChameleonDbApi(
					apicfg.chameleonDB, apicfg.isPrivate);
		
		// Turns the boolean into the "0"/"1" string the three-argument MessageSchema constructor
		// takes, so true gives "1".
		String isfolder="0";
		if (isFolder == true) isfolder="1";
		
		MessageSchema ms = new MessageSchema(entryId,isfolder,apicfg.userid);
		String payload = ms.getDeleteEntryInfoStringAsJSon(key);
		return this.chameleonDbApi.entryDelete(apicfg, payload);
	}

	public HashMap update(ApiConfig apicfg, String entryId,
			String isFolder, String parentId, String type, String read,
			String ccindex) throws IOException {
		if (this.chameleonDbApi == null)
			this.chameleonDbApi = new ChameleonDbApi(
					apicfg.chameleonDB, apicfg.isPrivate);
		String userId = apicfg.userid;
		apicfg.getToken();
		Integer concurrencyIndex = null;
		MessageSchema ms = new MessageSchema(userId);
		// A null, blank or non-numeric ccindex leaves concurrencyIndex null instead of failing:
		// "7" gives 7, and "" gives null.
		try {
			concurrencyIndex = Integer.parseInt(ccindex);
		} catch (Exception e) {
			concurrencyIndex = null;
		}
		// Only a non-blank parentId or read is put in the map, with read stored as a Boolean; if
		// both are blank the map is empty and the update is still sent.
		HashMap infulencedAttributes = new HashMap();
		if (parentId != null && parentId.trim().length() > 0)
			infulencedAttributes.put("parentId", parentId);
		if (read != null && read.trim().length() > 0)
			infulencedAttributes.put("read",
					Boolean.parseBoolean(read));
		// Unlike ccindex, type is parsed without a guard, so a non-numeric type throws
		// NumberFormatException.
		String payload = ms.getUpdateEntryStringAsJSon(entryId,
				Boolean.parseBoolean(isFolder),
				Integer.parseInt(type), infulencedAttributes,
				concurrencyIndex);
		return this.chameleonDbApi.entryUpdate(apicfg, payload);

	}

	public HashMap deleteEntryAttributes(ApiConfig apicfg, String entryId,
			String isFolder, String parentId, String type, String read,
			String ccindex) throws IOException {
		if (this.chameleonDbApi == null)
			this.chameleonDbApi = new ChameleonDbApi(
					apicfg.chameleonDB, apicfg.isPrivate);
		String userId = apicfg.userid;
		apicfg.getToken();
		Integer concurrencyIndex = null;
		MessageSchema ms = new MessageSchema(userId);
		try {
			concurrencyIndex = Integer.parseInt(ccindex);
		} catch (Exception e) {
			concurrencyIndex = null;
		}
		// Holds the attribute names parentId, then read, each added only when its value is
		// non-blank.
		ArrayList infulencedAttributes = new ArrayList();
		if (parentId != null && parentId.trim().length() > 0)
			infulencedAttributes.add("parentId");
		if (read != null && read.trim().length() > 0)
			infulencedAttributes.add("read");
		String payload = ms.getDeleteEntryAttributesStringAsJSon(
				entryId, Boolean.parseBoolean(isFolder),
				Integer.parseInt(type), infulencedAttributes,
				concurrencyIndex);
		// Attribute removal is sent through entryUpdate, the same call update uses; only the
		// payload differs.
		return this.chameleonDbApi.entryUpdate(apicfg, payload);
	}

	public HashMap queryEntry(ApiConfig apicfg, String key)
			throws IOException {
		if (this.chameleonDbApi == null)
			this.chameleonDbApi = new ChameleonDbApi(
					apicfg.chameleonDB, apicfg.isPrivate);
		String userId = apicfg.userid;
		apicfg.getToken();
		MessageSchema ms = new MessageSchema(userId);
		String payload = ms.getGetEntryStringAsJSon(key);
		return this.chameleonDbApi.entryGetEntry(apicfg, payload);
	}

	public HashMap queryList(ApiConfig apicfg, String... binarySavePath)
			throws IOException {
		if (this.chameleonDbApi == null)
			this.chameleonDbApi = new ChameleonDbApi(
					apicfg.chameleonDB, apicfg.isPrivate);
		String userId = apicfg.userid;
		apicfg.getToken();
		// The query is fixed: limit 500, ordered by LastModified, descending, starting at entry
		// number 0. binarySavePath holds zero or more paths and is passed on as is.
		int limit = 500;
		String orderBy = "LastModified";
		boolean descendant = true;
		int lastEvaluatedEntryNumber = 0;
		MessageSchema ms = new MessageSchema(userId);
		String payload = ms.getQueryStringAsJSon(limit, orderBy,
				descendant, lastEvaluatedEntryNumber);
		return this.chameleonDbApi.entryQuery(apicfg, payload,
				binarySavePath);
	}

	public HashMap createEntrySchema(ApiConfig apicfg)
			throws IOException {
		if (this.chameleonDbApi == null)
			this.chameleonDbApi = new ChameleonDbApi(
					apicfg.chameleonDB, apicfg.isPrivate);
		String userId = apicfg.userid;
		apicfg.getToken();
		MessageSchema ms = new MessageSchema(userId);
		// This payload takes no input from the caller other than the user id.
		String payload = ms.getCreateEntrySchemaStringAsJSon();
		return this.chameleonDbApi
				.entryCreateSchema(apicfg, payload);
	}

}
