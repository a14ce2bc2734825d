/* Stand-in for Tencent MSDK (sign-in), which is not rebuilt. It logs each call under the tag WGPlatform;
 * WGLogin answers the observer at once as a signed-in account of that platform would, with fresh tokens.
 * getObserver lets a test drive the observer with its own results. */
package com.tencent.msdk.api;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.tencent.msdk.consts.EPlatform;

import java.util.UUID;

public class WGPlatform {
	private static final String TAG = "WGPlatform";
	private static final long TOKEN_LIFETIME_SECONDS = 7200;

	private static MsdkBaseInfo sBaseInfo;
	private static WGPlatformObserver sObserver;

	public static void Initialized(Activity activity, MsdkBaseInfo baseInfo) {
		sBaseInfo = baseInfo;
		Log.i(TAG, "Initialized " + baseInfo.qqAppId);
	}

	public static void handleCallback(Intent intent) {
		Log.i(TAG, "handleCallback " + intent);
	}

	public static boolean wakeUpFromHall(Intent intent) {
		return false;
	}

	public static void WGSetPermission(int permission) {
		Log.i(TAG, "WGSetPermission " + permission);
	}

	public static void WGSetObserver(WGPlatformObserver observer) {
		sObserver = observer;
	}

	public static WGPlatformObserver getObserver() {
		return sObserver;
	}

	/**
	 * WGLogin starts no QQ or WeChat client here and calls OnLoginNotify before it returns. Real
	 * MSDK opens that client for authorization and reports the login through the observer only
	 * afterwards.
	 */
	public static void WGLogin(EPlatform platform) {
		Log.i(TAG, "WGLogin " + platform);
		String appId = platform == EPlatform.ePlatform_QQ ? sBaseInfo.qqAppId : sBaseInfo.wxAppId;
		LoginRet ret = new LoginRet();
		ret.platform = platform.val();
		ret.flag = 0;
		ret.open_id = UUID.nameUUIDFromBytes(appId.getBytes()).toString().replace("-", "").toUpperCase();
		ret.pf = platform.toString();
		ret.pf_key = UUID.randomUUID().toString();
		if (platform == EPlatform.ePlatform_QQ) {
			ret.token.add(token(1));
			ret.token.add(token(2));
		} else {
			ret.token.add(token(3));
			ret.token.add(token(5));
		}
		sObserver.OnLoginNotify(ret);
	}

	private static TokenRet token(int type) {
		TokenRet token = new TokenRet();
		token.type = type;
		token.value = UUID.randomUUID().toString().replace("-", "");
		token.expiration = System.currentTimeMillis() / 1000 + TOKEN_LIFETIME_SECONDS;
		return token;
	}

	public static void WGLogout() {
		Log.i(TAG, "WGLogout");
	}

	public static void onResume() {
		Log.i(TAG, "onResume");
	}

	public static void onPause() {
		Log.i(TAG, "onPause");
	}

	public static void onStop() {
		Log.i(TAG, "onStop");
	}

	public static void onRestart() {
		Log.i(TAG, "onRestart");
	}

	public static void onDestory(Activity activity) {
		Log.i(TAG, "onDestory");
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
	}
}
