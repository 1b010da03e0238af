/*
 * Builds the JSON bodies for a message-center entry store. A constructor fixes the alias schema
 * name by filling placeholders in a pattern, either per user or per entry, type and owner. Each
 * builder then puts that alias, a schema name and the call's own fields into a HashMap and
 * serializes it with Gson. Entries are represented by Message objects, and a Message's key serves
 * as the entry key in update and delete calls.
 */
package net.obmevia.aws.api.entity;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

public class MessageSchema {

	public static final String SCHEMA_NAME = "message_center";
	/**
	 * Placeholders of the form ${name} are replaced literally with String.replace; for example,
	 * user u1 gives message_to_u1_notify.
	 */
	public static final String SCHEMA_PATTERN = "message_to_${userId}_notify";
	public static final String SCHEMA_INFO_PATTERN = "cmt_by_${entryId}_type_${isFolder}_for_${ownerId}_collaboration";
	private static final String USER_ID = "${userId}";

	public static final String LAST_MODIFIED = "LastModified";
	public static final String KEY_NAME = "key";

	private static final String ENTRY_ID = "${entryId}";
	private static final String IS_FOLDER = "${isFolder}";
	private static final String OWNER_ID = "${ownerId}";
	public static final String SCHEMA_NAME_COLL_ENTRY = "comment_of_collaboration_entry";

	private String schema = null;

	public MessageSchema(String userId) {
		// A null userId makes replace throw NullPointerException.
		schema = MessageSchema.SCHEMA_PATTERN.replace(MessageSchema.USER_ID, userId);
	}

	public MessageSchema(String entryId, String isFolder, String userId) {
		// The third argument fills ${ownerId}; for example, entry 7, isFolder "1" and owner u1
		// give cmt_by_7_type_1_for_u1_collaboration.
		schema = MessageSchema.SCHEMA_INFO_PATTERN.replace(MessageSchema.ENTRY_ID, entryId).replace(MessageSchema.IS_FOLDER, isFolder)
				.replace(MessageSchema.OWNER_ID, userId);
	}

	public String getSchema() {
		return this.schema;
	}

	/**
	 * Returns Message.toString, not the Gson map form that the other builders produce.
	 */
	public String getJSonMessage(String entryId, String groupId, boolean isFolder, int type, boolean read) {
		Message msg = new Message(entryId, groupId, isFolder, type, read);
		return msg.toString();
	}

	/**
	 * Like getPutEntryStringAsJSon, except that the Message also carries the owner and the file
	 * name before serialization.
	 */
	public String getAddMessagePayloadJSon(String entryId, String groupId, boolean isFolder, int type, boolean read, String ownerId, String fName) {

		Message msg = new Message(entryId, groupId, isFolder, type, read);
		msg.setOwner(ownerId);
		msg.setfname(fName);

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("SchemaName", MessageSchema.SCHEMA_NAME);
		params.put("AliasSchemaName", this.getSchema());
		params.put("Entry", msg);

		// Gson writes the map entries in HashMap iteration order, so the order of fields in the
		// JSON is not fixed.
		Gson gson = new Gson();
		return gson.toJson(params);
	}

	public String getPutEntryStringAsJSon(String entryId, String groupId, boolean isFolder, int type, boolean read) {
		Message msg = new Message(entryId, groupId, isFolder, type, read);

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("SchemaName", MessageSchema.SCHEMA_NAME);
		params.put("AliasSchemaName", this.getSchema());
		params.put("Entry", msg);

		Gson gson = new Gson();
		return gson.toJson(params);
	}

	/**
	 * A null lastEvaluatedEntryNumber is sent as 0, so a first-page query and an explicit 0
	 * produce the same body.
	 */
	public String getQueryStringAsJSon(int limit, String orderBy, boolean descendant, Integer lastEvaluatedEntryNumber) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("SchemaName", MessageSchema.SCHEMA_NAME);
		params.put("AliasSchemaName", this.getSchema());
		params.put("Limit", limit);
		params.put("OrderBy", orderBy);
		params.put("Descendant", descendant);
		if (lastEvaluatedEntryNumber != null) {
			params.put("LastEvaluatedEntryNumber", lastEvaluatedEntryNumber);
		} else {
			params.put("LastEvaluatedEntryNumber", 0);
		}

		Gson gson = new Gson();
		return gson.toJson(params);
	}

	/**
	 * Only the key of a Message built with a null group and read set to false is used. The
	 * attribute map is sent under the name InfulencedAttributes as spelled, and ConcurrencyIndex
	 * is omitted when it is null.
	 */
	public String getUpdateEntryStringAsJSon(String entryId, boolean isFolder, int type, HashMap infulencedAttributes, Integer concurrencyIndex) {
		Message msg = new Message(entryId, null, isFolder, type, false);

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("SchemaName", MessageSchema.SCHEMA_NAME);
		params.put("AliasSchemaName", this.getSchema());
		params.put("EntryKey", msg.getKey());
		params.put("InfulencedAttributes", infulencedAttributes);
		if (concurrencyIndex != null) {
			params.put("ConcurrencyIndex", concurrencyIndex);
		}

		Gson gson = new Gson();
		return gson.toJson(params);
	}

	public String getDeleteEntryAttributesStringAsJSon(String entryId, boolean isFolder, int type, ArrayList infulencedAttributes, Integer concurrencyIndex) {
		Message msg = new Message(entryId, null, isFolder, type, false);

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("SchemaName", MessageSchema.SCHEMA_NAME);
		params.put("AliasSchemaName", this.getSchema());
		params.put("EntryKey", msg.getKey());
		params.put("InfulencedAttributes", infulencedAttributes);
		if (concurrencyIndex != null) {
			params.put("ConcurrencyIndex", concurrencyIndex);
		}

		Gson gson = new Gson();
		return gson.toJson(params);
	}

	public String getDeleteEntryStringAsJSon(String key) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("SchemaName", MessageSchema.SCHEMA_NAME);
		params.put("AliasSchemaName", this.getSchema());
		params.put("EntryKey", key);

		Gson gson = new Gson();
		return gson.toJson(params);
	}

	/**
	 * Unlike the other builders, this one uses the collaboration-entry schema name while keeping
	 * the alias fixed at construction.
	 */
	public String getDeleteEntryInfoStringAsJSon(String key) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("SchemaName", MessageSchema.SCHEMA_NAME_COLL_ENTRY);
		params.put("AliasSchemaName", this.getSchema());
		params.put("EntryKey", key);

		Gson gson = new Gson();
		return gson.toJson(params);
	}

	public String getGetEntryStringAsJSon(String key) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("SchemaName", MessageSchema.SCHEMA_NAME);
		params.put("AliasSchemaName", this.getSchema());
		params.put("EntryKey", key);

		Gson gson = new Gson();
		return gson.toJson(params);
	}

	/**
	 * Needs no alias; it names the schema and the attribute, key, that holds entry keys.
	 */
	public String getCreateEntrySchemaStringAsJSon() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("SchemaName", MessageSchema.SCHEMA_NAME);
		params.put("EntryKeyName", MessageSchema.KEY_NAME);

		Gson gson = new Gson();
		return gson.toJson(params);
	}
}
