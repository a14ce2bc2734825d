/*
 * Holds the framework's shared context and its developer settings. init must come before
 * getDeveloperInfo, which reads the properties asset through that context on first use and caches
 * the table. The SDK address getters build keys from a server name plus a suffix. getOkData
 * unwraps server answers shaped as status plus data, for both wrappers.
 */
package com.peltetra.framework;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Properties;

public class Wrapper {
	private static final String LOG_TAG = "Wrapper";
	/** The developer settings, an asset of the app. */
	private static final String DEVELOPER_INFO_FILE = "developer_info.properties";

	private static Context sContext;
	private static Hashtable<String, String> sDeveloperInfo;

	/** The app hands the framework its activity at start. */
	public static void init(Context context) {
		sContext = context;
	}

	public static Context getContext() {
		return sContext;
	}

	/** The developer settings, read once. */
	public static Hashtable<String, String> getDeveloperInfo() {
		// Called before init, sContext is null and the NullPointerException is not caught. A
		// missing or unreadable asset is only logged, and the empty table stays cached, so later
		// calls do not retry.
		if (sDeveloperInfo == null) {
			sDeveloperInfo = new Hashtable<String, String>();
			Properties properties = new Properties();
			try {
				InputStream in = sContext.getAssets().open(DEVELOPER_INFO_FILE);
				// Reading through a UTF-8 reader keeps non-Latin-1 values intact; Properties.load
				// with a stream would read them as ISO-8859-1.
				properties.load(new InputStreamReader(in, "UTF-8"));
				in.close();
			} catch (IOException e) {
				Log.e(LOG_TAG, "cannot read " + DEVELOPER_INFO_FILE, e);
			}
			for (String name : properties.stringPropertyNames()) {
				sDeveloperInfo.put(name, properties.getProperty(name));
			}
		}
		return sDeveloperInfo;
	}

	/** The order address of the SDK server with that name. */
	public static String getSDKParm_r_order_url(String sdkServerName) {
		// A name s looks up s.r_order_url; an absent key gives null.
		return getDeveloperInfo().get(sdkServerName + ".r_order_url");
	}

	/** The pay-notify address of the SDK server with that name. */
	public static String getSDKParm_r_nofify_url(String sdkServerName) {
		return getDeveloperInfo().get(sdkServerName + ".r_notify_url");
	}

	/** The data of a server answer whose status is ok, else null. */
	static JSONObject getOkData(String response) {
		try {
			JSONObject json = new JSONObject(response);
			// A missing status reads as an empty string. A status of ok with no data object makes
			// getJSONObject throw, which is logged and gives null like any other failure.
			if ("ok".equals(json.optString("status"))) {
				return json.getJSONObject("data");
			}
		} catch (JSONException e) {
			Log.e(LOG_TAG, "cannot read " + response, e);
		}
		return null;
	}
}
