/*
 * Adds, updates, deletes and queries comment entries held in a ChameleonDbApi store, keyed by
 * entry id, folder flag and owner id. Each public method follows the same path. It first makes
 * sure the shared chameleonDbApi client exists, then builds an EntryCommentSchema for the entry.
 * It asks the schema for a JSON payload and sends that payload with the matching ChameleonDbApi
 * call, returning its HashMap. The client is created in the constructor and reused across calls,
 * so one instance works against one store URI.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.ChameleonDbApi;
import net.obmevia.aws.api.entity.EntryCommentSchema;

public class EntryCommonHelper {

	ArrayList actionList = new ArrayList();
	/**
	 * Gives 17 digits, from year down to milliseconds, so fixed-width stamps sort in time order as
	 * plain strings.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
	String chameleondburi;
	ChameleonDbApi chameleonDbApi;

	
	public EntryCommonHelper(String chameleondburi  , boolean isPrivate) {
		this.chameleondburi = chameleondburi;
		this.chameleonDbApi = new ChameleonDbApi(chameleondburi, isPrivate);
	}
	
	public HashMap add(ApiConfig apicfg, String ownerId, String entryId,
			String isFolder, String msg) throws IOException {
		
		// The constructor already sets the client, so this branch only builds one from
		// apicfg.chameleonDB if the field has been cleared.
		if (this.chameleonDbApi == null)
			this.chameleonDbApi = new ChameleonDbApi(apicfg.chameleonDB, apicfg.isPrivate);

		String author = apicfg.userid;
		apicfg.getToken();
		EntryCommentSchema ecs = new EntryCommentSchema(entryId, isFolder,
				ownerId);

		// The current time, formatted by sdf, and apicfg.userid as author go into the new entry's
		// payload.
		String payload = ecs.getPutEntryStringAsJSon(sdf.format(new Date()),
				msg, author);

		return this.chameleonDbApi.entryAdd(apicfg, payload);
	}

	public HashMap remove(ApiConfig apicfg, String ownerId, String entryId,
			String isFolder, String datetime) throws IOException {
		
		if(this.chameleonDbApi == null)
			this.chameleonDbApi = new ChameleonDbApi(apicfg.chameleonDB, apicfg.isPrivate);
		
		apicfg.getToken();
		EntryCommentSchema ecs = new EntryCommentSchema(entryId,
				isFolder, ownerId);
		
		String payload = ecs.getDeleteEntryStringAsJSon(datetime);

		return this.chameleonDbApi.entryDelete(apicfg, payload);
	}

	public HashMap update(ApiConfig apicfg, String ownerId, String entryId,
			String isFolder, String datetime, String msg, String ccindex) throws IOException {
		
		if (this.chameleonDbApi == null)
			this.chameleonDbApi = new ChameleonDbApi(apicfg.chameleonDB, apicfg.isPrivate);
		
		String author = apicfg.userid ;
		apicfg.getToken();
		Integer concurrencyIndex = null;

		EntryCommentSchema ecs = new EntryCommentSchema(entryId,
				isFolder, ownerId);

		// A null or non-numeric ccindex makes parseInt throw. The exception is swallowed and
		// concurrencyIndex stays null, which is passed on as is. For example, "7" gives 7 and
		// "abc" gives null.
		try {
			concurrencyIndex = Integer.parseInt(ccindex);
		} catch (Exception ex) {
		}

		
		// Only non-blank values are sent as changed attributes. A msg of "  " is dropped, leaving
		// just author when the user id is set, and the map can end up empty.
		HashMap infulencedAttributes = new HashMap();
		if (msg != null && msg.trim().length() > 0)
			infulencedAttributes.put("msg", msg);
		if (author != null && author.trim().length() > 0)
			infulencedAttributes.put("author", author);

		String payload = ecs.getUpdateEntryStringAsJSon(
				datetime,
				infulencedAttributes,
				concurrencyIndex);

		return this.chameleonDbApi.entryUpdate(apicfg, payload);
	}

	public HashMap deleteEntryAttributes(ApiConfig apicfg, String msg,
			String entryId, String isFolder, String ownerId, String datetime, String ccindex) throws IOException {
		
		if (this.chameleonDbApi == null)
			this.chameleonDbApi = new ChameleonDbApi(apicfg.chameleonDB, apicfg.isPrivate);
		
		String author = apicfg.userid;
		apicfg.getToken();

		Integer concurrencyIndex = null;

		EntryCommentSchema ecs = new EntryCommentSchema(entryId,
				isFolder, ownerId);

		// Same parsing as in update: a failure leaves the index null.
		try {
			concurrencyIndex = Integer.parseInt(ccindex);
		} catch (Exception ex) {
		}

		// Holds the attribute names msg and author. Blank ones are left out, so the
		// list may be empty.
		ArrayList infulencedAttributes = new ArrayList();
		if (msg != null && msg.trim().length() > 0)
			infulencedAttributes.add("msg");
		
		if (author != null && author.trim().length() > 0)
			infulencedAttributes.add("author");

		String payload = ecs.getDeleteEntryAttributesStringAsJSon(
				datetime,
				infulencedAttributes,
				concurrencyIndex);

		// Attribute deletion goes through entryUpdate, the same call update uses; only the payload
		// differs.
		return this.chameleonDbApi.entryUpdate(apicfg, payload);
	}

	public HashMap queryEntry(ApiConfig apicfg, String entryId,
			String isFolder, String ownerId, String datetime) throws IOException {
		if(this.chameleonDbApi == null)
			this.chameleonDbApi = new ChameleonDbApi(apicfg.chameleonDB, apicfg.isPrivate);
		
		
		apicfg.getToken();
		
		EntryCommentSchema ecs = new EntryCommentSchema(entryId,
				isFolder, ownerId);

		String payload = ecs.getGetEntryStringAsJSon(datetime);

		return this.chameleonDbApi.entryGetEntry(apicfg, payload);
	}

	public HashMap queryList(ApiConfig apicfg, String entryId, String isFolder,
			String ownerId, String... binarySavePath) throws IOException {
		
		if (this.chameleonDbApi == null) {
			this.chameleonDbApi = new ChameleonDbApi(
					apicfg.chameleonDB, apicfg.isPrivate);
		}

		apicfg.getToken();
		
		// Query settings are fixed: at most 500 entries, ordered by datetime with descendant set,
		// starting at entry 0. No later offset is requested here.
		int limit = 500;
		String orderBy = "datetime";
		boolean descendant = true;
		int lastEvaluatedEntryNumber = 0;

		EntryCommentSchema ecs = new EntryCommentSchema(entryId,
				isFolder, ownerId);

		String payload = ecs.getQueryStringAsJSon(limit, orderBy,
				descendant, lastEvaluatedEntryNumber);

		// binarySavePath is passed through as the varargs array, which may be empty.
		return this.chameleonDbApi.entryQuery(apicfg, payload,
				binarySavePath);
	}
	
	public HashMap createEntrySchema(ApiConfig apicfg, String entryId, String isFolder,
			String ownerId) throws IOException {
		
		if (this.chameleonDbApi == null) {
			this.chameleonDbApi = new ChameleonDbApi(
					apicfg.chameleonDB, apicfg.isPrivate);
		}

		apicfg.getToken();

		EntryCommentSchema ecs = new EntryCommentSchema(entryId,
				isFolder, ownerId);

		String payload = ecs.getCreateEntrySchemaStringAsJSon();

		return this.chameleonDbApi.entryCreateSchema(apicfg, payload);

	}
	
}
