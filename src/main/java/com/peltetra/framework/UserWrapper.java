/*
 * Joins user plug-ins to the game and the login server. formatLoginRequestData builds the request
 * JSON. getAccessToken posts form fields through HttpUtil.post, with the address under server_url.
 * handlerLoginDataFromServer turns a status-ok answer into LoginCallbackDataInfo. onActionResult
 * passes a code and message to the one RSDKListener set with setListener.
 */
package com.peltetra.framework;

import android.content.Context;

import com.peltetra.Util.HttpUtil;
import com.peltetra.Util.SdkHttpListener;
import com.peltetra.framework.java.RSDKListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Hashtable;

public class UserWrapper {
	private static RSDKListener sListener;

	public static void setListener(RSDKListener listener) {
		sListener = listener;
	}

	/** Hands a user plug-in's action code and message on to the game. */
	public static void onActionResult(InterfaceUser plugin, int code, String msg) {
		// With no listener set, the result is dropped; the tests set one before the activity
		// starts.
		if (sListener != null) {
			sListener.onCallBack(code, msg);
		}
	}

	/**
	 * The keys are the server's field names. A null argument removes its key instead of storing
	 * null, and the catch only logs, so the JSON is returned either way.
	 */
	public static JSONObject formatLoginRequestData(String sdkServerName, String token, String refreshToken,
			String pid, String nickname, String userType, String customData, String loginTime, String sign,
			String platformSdkData, String ext1, String ext2, String ext3) {
		JSONObject data = new JSONObject();
		try {
			data.put("sdkserver_name", sdkServerName);
			data.put("token", token);
			data.put("refresh_token", refreshToken);
			data.put("pid", pid);
			data.put("nickname", nickname);
			data.put("user_type", userType);
			data.put("custom_data", customData);
			data.put("login_time", loginTime);
			data.put("sign", sign);
			data.put("platform_sdk_data", platformSdkData);
			data.put("ext1", ext1);
			data.put("ext2", ext2);
			data.put("ext3", ext3);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	/** POSTs the params other than server_url to server_url. */
	public static void getAccessToken(Context context, Hashtable<String, String> params, SdkHttpListener listener) {
		HttpUtil.post(params, "server_url", listener);
	}

	/**
	 * The login data when the server answers status ok, else null; the caller reports the failure.
	 */
	public static LoginCallbackDataInfo handlerLoginDataFromServer(String response, ILoginCallback callback) {
		// Unlike the order reply, no key is required: optString turns missing pid, pid_prefix or
		// user_type into empty strings.
		JSONObject data = Wrapper.getOkData(response);
		if (data == null) {
			return null;
		}
		LoginCallbackDataInfo info = new LoginCallbackDataInfo();
		info.pid = data.optString("pid");
		info.pid_prefix = data.optString("pid_prefix");
		info.user_type = data.optString("user_type");
		return info;
	}
}
