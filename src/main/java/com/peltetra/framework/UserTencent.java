/*
 * Adapts the plugin's user-account interface onto static TencentWrapper calls, reporting results
 * through UserWrapper.onActionResult. The constructor stores the activity and instance in static
 * fields, then queues SDK initialization on the main thread, which reports 0 on success or 1 on
 * failure. login first checks that initialization succeeded, then reports 2 on success or 5 on
 * failure. logout and accountSwitch both run the SDK logout and clear the logged-in flag. The
 * getters pass straight through to TencentWrapper.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserTencent implements InterfaceUser {
	private static final String LOG_TAG = "UserTencent";
	
	/**
	 * Keys are the function names isSupportFunction accepts. Each value is an empty string rather
	 * than JSON null, so isNull is false for each of these keys.
	 */
	private static final String SUPPORTFUNCTION_STRING = "{\"destroy\":\"\",\"logout\":\"\",\"accountSwitch\":\"\"}";
	
	/**
	 * Static and overwritten by every construction, so the queued runnables and login callbacks
	 * report against the most recently built instance.
	 */
	private static Activity mActivity = null;
	private static UserTencent mUserInterface = null;
	
	private static boolean mDebug = false;
	
	/**
	 * uRoleId and uZoneId are read only when building the order-check map, as roleid and zoneid.
	 */
	private static String uRoleId;
	private static String uZoneId;
	
	/**
	 * Prints only after setDebugMode(true); LogE logs regardless of the flag.
	 */
	private static void LogD(String msg) {
		if (mDebug) {
			Log.d(LOG_TAG, msg);
		}
	}
	
	private void LogE(String msg, Exception e) {
		Log.e(LOG_TAG, msg, e);
		e.printStackTrace();
	}
	
	public UserTencent(Context context) {
		// The context must be an Activity, or this cast throws ClassCastException.
		mActivity = (Activity) context;
		mUserInterface = this;
		// Runs after both static fields are set, because the queued initialization reads mActivity
		// and mUserInterface.
		configDeveloperInfo(Wrapper.getDeveloperInfo());
	}
	
	@Override
	public void setGameUserInfo(GameUserInfo userInfo)
	{
		System.out.println("-------------------setGameUserInfo---------------------");
		
	}
	
	private void configDeveloperInfo(final Hashtable<String, String> developerInfo) {
		LogD("initDeveloperInfo invoked " + developerInfo.toString());
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// Both outcomes pass an empty message; only the code, 0 or 1, tells them apart.
				if (TencentWrapper.initSDK(mActivity, developerInfo)) {
					UserWrapper.onActionResult(mUserInterface, 0, "");
				} else {
					UserWrapper.onActionResult(mUserInterface, 1, "");
				}
			}
		});
		
	}

	public void destroy() {
		
	}

	@Override
	public String getPluginId() {
		return TencentWrapper.getPluginId();
	}

	@Override
	public String getPluginVersion() {
		return TencentWrapper.getPluginVersion();
	}

	@Override
	public String getSDKVersion() {
		return TencentWrapper.getSDKVersion();
	}

	@Override
	public String getUserID() {
		return TencentWrapper.getUserID();
	}

	@Override
	public boolean isLogined() {
		return TencentWrapper.isLogined();
	}

	@Override
	public String getUserIDWithPrefix() {
		return TencentWrapper.getUserIDWithPrefix();
	}

	@Override
	public String getUserIDPrefix() {
		return TencentWrapper.getUserIDPrefix();
	}

	@Override
	public String getLoginUserType() {
		return TencentWrapper.getLoginUserType();
	}

	/**
	 * For example, "logout" gives true, while a name absent from the list, such as "login", gives
	 * false.
	 */
	@Override
	public boolean isSupportFunction(String functionName) {
		LogD("isSupportFunction:" + functionName);
		try {
			JSONObject jsonObject = new JSONObject (SUPPORTFUNCTION_STRING);
			//The isNull method returns whether the corresponding key is missing
			//The isSupportFunction method return is to determine whether the current function support
			//so we need to return the opposite of the isNull method judgments
			if (!jsonObject.isNull(functionName)) {
				return true;
			}
		} catch (JSONException e) {
			LogE("isSupportFunction()", e);
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void login() {
	
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// If initialization did not succeed, this reports code 1 and never starts the SDK
				// login.
				if (!TencentWrapper.isInited()) {
					UserWrapper.onActionResult(mUserInterface, 1, "inited fail!");
					return;
				}
				
				TencentWrapper.userLogin(mActivity, new ILoginCallback() {
					@Override
					public void onFailed(int code, String msg) {
						// Login failure is reported as code 5 and success as code 2. Both pass the
						// login's message on.
						UserWrapper.onActionResult(mUserInterface, 5, msg);
					}

					@Override
					public void onSuccessed(int code, String msg) {
						UserWrapper.onActionResult(mUserInterface, 2, msg);
					}
				});
				
			}
		});
		
	}

	public void logout() {
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				TencentWrapper.logout(mActivity);
				// The flag is cleared after the SDK logout so that isLogined returns false
				// afterwards.
				TencentWrapper.setIsLogined(false);
			}
		});
	}

	public void accountSwitch() {
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// This is the same sequence as logout; no new login is started here.
				TencentWrapper.logout(mActivity);
				TencentWrapper.setIsLogined(false);
			}
		});
	}

	@Override
	public void setDebugMode(boolean isDebugMode) {
		// Only affects LogD output.
		mDebug = isDebugMode;
		
	}
	
	/**
	 * Collects session, payment-platform and role fields under the key names used for the
	 * order-check request. The rate is turned into a string by concatenating it with an empty
	 * string.
	 */
	private Hashtable<String, String> getCheckOrderInfoToRSDKServer() {
		Hashtable<String, String> bundleItems = new Hashtable<String, String>();
		bundleItems.put("server_url", TencentWrapper.getCheckFailOrderUrl());
		bundleItems.put("openid", TencentWrapper.getOpenId());
		bundleItems.put("openkey", TencentWrapper.getOpenkey());
		bundleItems.put("pay_token", TencentWrapper.getPayToken());
		bundleItems.put("sessionid", TencentWrapper.getSessionId());
		bundleItems.put("sessiontype", TencentWrapper.getSessionType());
		bundleItems.put("pf", TencentWrapper.getPf());
		bundleItems.put("pfkey", TencentWrapper.getPfKey());
		bundleItems.put("plat", TencentWrapper.getEPlatform().toString());
		bundleItems.put("rate", TencentWrapper.getTcRate() + "");
		bundleItems.put("zoneid", uZoneId);
		bundleItems.put("roleid", uRoleId);
		bundleItems.put("sanboxflag", TencentWrapper.getTcEnvironment());
		return bundleItems;
	}
}
