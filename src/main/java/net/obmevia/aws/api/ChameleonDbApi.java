package net.obmevia.aws.api;

import java.io.IOException;
import java.util.HashMap;

import net.obmevia.aws.api.entity.ApiCookies;

/**
 * Each public method sends one ChameleonDB action to "messageservice", passing params through
 * unchanged.
 */
public class ChameleonDbApi extends BaseApi {
	private static final String TAG = "ChameleonDbApi";

	public ChameleonDbApi(String Url, boolean isPrivate) {
		super(Url, isPrivate);
	}

	/**
	 * Returns a list of Key-Value pairs of records from a DB entry
	 * 
	 * 
	 * */
	public HashMap entryGetEntry(ApiConfig apicfg, String params)
			throws IOException {
		return _common("messageservice", "ChameleonDB.GetEntry", apicfg,
				params, null);
	}

	/**
	 * Updates records in an existing DB entry
	 * 
	 * 
	 * */
	public HashMap entryUpdate(ApiConfig apicfg, String params)
			throws IOException {
		return _common("messageservice", "ChameleonDB.UpdateEntry", apicfg,
				params, null);
	}

	/**
	 * Delete an existing DB entry, all associated records and files will also
	 * be deleted
	 * 
	 * 
	 * */
	public HashMap entryDelete(ApiConfig apicfg, String params)
			throws IOException {
		return _common("messageservice", "ChameleonDB.DeleteEntry", apicfg,
				params, null);
	}

	/**
	 * Add a new DB entry
	 * 
	 * 
	 * */
	public HashMap entryAdd(ApiConfig apicfg, String params) throws IOException {
		return _common("messageservice", "ChameleonDB.PutEntry", apicfg,
				params, null);
	}

	/**
	 * Returns a list of DB entries that fulfill the given criteria.
	 * 
	 * 
	 * */
	public HashMap entryQuery(ApiConfig apicfg, String params,
			String... binarySavePath) throws IOException {
		// With no paths given, an empty array reaches _common, whereas the other methods pass a
		// null array.
		return _common("messageservice", "ChameleonDB.Query", apicfg, params,
				binarySavePath);
	}

	/**
	 * Create a new DB entry schema
	 * 
	 * 
	 * */
	public HashMap entryCreateSchema(ApiConfig apicfg, String params)
			throws IOException {
		return _common("messageservice", "ChameleonDB.CreateEntrySchema",
				apicfg, params, null);
	}

	/**
	 * This is an internal API mainly intended to do the work of others. Usually
	 * no need to use this API directly.
	 * 
	 * 
	 * */
	private HashMap _common(String serviceName, String actionName,
			ApiConfig apicfg, String params, String... binarySavePath)
			throws IOException {
		// Session id and program key come from static ApiCookies fields, so they must be set
		// before any call. A blank token is sent as null by getToken().
		Chameleon chameleon = new Chameleon(ApiCookies.sid, apicfg.chameleonDB,
				actionName, serviceName, apicfg.getToken(), params,
				ApiCookies.progKey);
		// binarySavePath may be a null array, or empty, and is forwarded as is.
		return super.getChameleonDbResponse(chameleon, true, binarySavePath);
	}
}
