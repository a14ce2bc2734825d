/*
 * Runs login through the Tencent MSDK for the plugin framework and keeps all of its state in
 * static fields. initSDK copies the developer parameters, builds an MsdkBaseInfo and registers
 * lifecycle forwarding through PluginWrapper. userLogin shows a two-button popup whose choice
 * starts WGPlatform.WGLogin, and installs an observer for the result. On a successful notification
 * the observer stores the tokens and calls loginToGame, which sends them through UserWrapper to
 * the login server and reports the result through the ILoginCallback. The getters return whatever
 * the latest init or login wrote.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.peltetra.Util.SdkHttpListener;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.api.TokenRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.WGPlatformObserver;
import com.tencent.msdk.api.WakeupRet;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.remote.api.RelationRet;

import java.util.Hashtable;
import java.util.Iterator;

/**
 * Every member is static, so callers use the class directly and never create an instance.
 */
public class TencentWrapper {
	private static final String SDK_SERVER_NAME = "tencent";
	private static final String SDK_VERSION = "2.8.1a_2.5.0g";
	private static final String PLUGIN_ID = "100551";
	private static final String PLUGIN_VERSION = "2.0.1";

	/**
	 * Set by the first successful initSDK call; the not-installed dialog in the Weixin branch uses
	 * it as the owner Context.
	 */
	static Activity mContext;
	private static String mAppId = "";// qqAppId--腾讯
	private static String mAppKey = "";// qqAppKey--腾讯
	private static String mWxAppId;
	private static String msdkKey;

	private static String userIDPrefix = "";
	private static String userType = "";

	private static String r_sdkserver_name = SDK_SERVER_NAME;
	/**
	 * OnLoginNotify fills it with the access token on the QQ path and with the refresh token on
	 * the Weixin path; it is sent as the token field of the server login request.
	 */
	static String r_token = "";
	private static String r_refresh_token = "";
	private static String r_pid = "";
	private static String r_nickname = "";
	private static String r_userType = "1";
	private static String r_customData = "";
	private static String r_login_time = "";
	private static String r_sign = "";
	private static String r_platform_sdk_data = "";
	private static String r_ext1 = "";
	private static String r_ext2 = "";
	private static String r_ext3 = "";
	/**
	 * True from the moment loginToGame starts a request until getAccessToken's listener answers,
	 * on success, failure or error.
	 */
	private static boolean loginToGameFlag = false;

	private static Handler mHandler;

	private static String mTcPayMode;
	private static String mTcEnvironment;
	private static String mTcRate;
	private static String mTcCanChange;
	private static String mTcSetLog;
	private static String mTcCheckFailOrder;
	private static String mTcCheckBalance;

	private static String mAuthLoginServer = "";
	/**
	 * 0 or 1, chosen in initSDK from the tcPayMode text; it keeps the int default 0 when neither
	 * text matches.
	 */
	private static int mChargeMode;

	private static String sUid = "";
	/**
	 * Written only from the server response in getAccessToken, not when the SDK itself reports a
	 * login.
	 */
	private static boolean sIsLogined = false;
	private static boolean sIsInited = false;

	// 腾讯返回值--收到token时
	private static EPlatform mEPlatform;
	static String mOpenId;
	static String mOpenkey;
	static String mPayToken;
	static String mPf;
	static String mPfKey;
	static String mSessionId;
	static String mSessionType;

	public static String getSDKServerName() {
		return SDK_SERVER_NAME;
	}

	/**
	 * 获取带前缀的用户ID
	 * 
	 * @return 带前缀的用户ID
	 */
	public static String getUserIDWithPrefix() {
		// Joins the two strings, e.g. prefix "tc_" and uid "123" give "tc_123"; before any login
		// both are "" and the result is "".
		return getUserIDPrefix() + getUserID();
	}

	public static String getUserIDPrefix() {
		return userIDPrefix;
	}

	public static void setUserIDPrefix(String theUserIDPrefix) {
		userIDPrefix = theUserIDPrefix;
	}

	public static String getLoginUserType() {
		return userType;
	}

	/**
	 * 根据手机的分辨率从 dp(与具体设备无关) 的单位 转成为 px(像素)
	 */
	public static int convertDipToPx(Context context, int dip) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds positive values to the nearest pixel: 187 dp at
		// density 1.5 gives 280.5 + 0.5 = 281.
		return (int) (dip * density + 0.5f);
	}

	/**
	 * 请求自己的服务器，使用授权码换取access_token
	 * 
	 * @param context
	 *            上下文
	 */
	private static void getAccessToken(final Context context,
			final ILoginCallback callback) {
		// Hashtable.put throws NullPointerException on a null value, so oauthLoginServer must be
		// in the developer info. The r_ fields must already be filled by loginToGame.
		Hashtable<String, String> hashtable = new Hashtable<String, String>();
		hashtable.put("server_url", Wrapper.getDeveloperInfo().get(
				"oauthLoginServer"));
		hashtable.put("rsdk_param", UserWrapper.formatLoginRequestData(
				r_sdkserver_name, r_token, r_refresh_token, r_pid, r_nickname,
				r_userType, r_customData, r_login_time, r_sign,
				r_platform_sdk_data, r_ext1, r_ext2, r_ext3).toString());

		UserWrapper.getAccessToken(context, hashtable,
				new SdkHttpListener() {

					@Override
					public void onError() {
						// Network failure reports code -1; the flag is cleared after the callback
						// so a later loginToGame can retry.
						callback.onFailed(-1, "getAccessToken onError");
						loginToGameFlag = false;

					}

					@Override
					public void onResponse(String response) {
						Log.e("getAccessToken response=", response);
						LoginCallbackDataInfo loginCallbackDataInfo = UserWrapper
								.handlerLoginDataFromServer(response, callback);
						// A null result means the server reply was not accepted; the listener then
						// reports code 0 with "status fail" and marks the user as logged out.
						if (loginCallbackDataInfo != null) {
							setIsLogined(true);
							setUserIDPrefix(loginCallbackDataInfo.pid_prefix);
							userType = loginCallbackDataInfo.user_type;
							// An empty or missing pid keeps the previous sUid rather than clearing
							// it.
							if ((loginCallbackDataInfo.pid != null)
									&& (!loginCallbackDataInfo.pid.isEmpty())) {
								sUid = loginCallbackDataInfo.pid;
							}
							callback.onSuccessed(0,
									loginCallbackDataInfo.toString());

						} else {
							setIsLogined(false);
							callback.onFailed(0, "status fail");
						}
						// Clearing the flag here, as on a network error, lets the next loginToGame
						// send a request.
						loginToGameFlag = false;
					}
				});
	}

	public static String getAppId() {
		return mAppId;
	}

	public static String getAppKey() {
		return mAppKey;
	}

	public static int getChargeMode() {
		return mChargeMode;
	}

	public static EPlatform getEPlatform() {
		return mEPlatform;
	}

	public static String getCanChange() {
		return mTcCanChange;
	}

	public static String getCheckFailOrderUrl() {
		return mTcCheckFailOrder;
	}

	public static String getCheckBalanceUrl() {
		return mTcCheckBalance;
	}

	public static String getIsSetLog() {
		return mTcSetLog;
	}

	public static String getOpenId() {
		return mOpenId;
	}

	public static String getOpenkey() {
		return mOpenkey;
	}

	public static String getPayToken() {
		return mPayToken;
	}

	public static String getPf() {
		return mPf;
	}

	public static String getPfKey() {
		return mPfKey;
	}

	public static String getPluginId() {
		return PLUGIN_ID;
	}

	public static String getPluginVersion() {
		return PLUGIN_VERSION;
	}

	public static String getSDKVersion() {
		return SDK_VERSION;
	}

	public static String getTcEnvironment() {
		return mTcEnvironment;
	}

	public static int getTcRate() {
		// Parses tcRate on every call; Integer.parseInt throws NumberFormatException when the
		// value is null or not a decimal integer.
		return Integer.parseInt(mTcRate);
	}

	public static String getUserID() {
		return sUid;
	}

	/**
	 * 获取登录时记录的会话ID
	 * 
	 * @return 会话ID
	 */
	public static String getSessionId() {
		return mSessionId;
	}

	public static String getSessionType() {
		return mSessionType;
	}

	/**
	 * The layout is found by resource name at runtime. The dialog is shown first and its window
	 * content is then replaced with the inflated view; the two child listeners only print.
	 */
	public static Dialog initAlertDialog(Context context) {
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(
				context.getResources().getIdentifier(
						"tencent_rsdk_platform_popup", "layout",
						context.getPackageName()), null);
		dialog.show();
		view.getChildAt(0).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						System.out.println("手Q");

					}
				});
		view.getChildAt(1).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						System.out.println("微信");

					}
				});
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setContentView(view);
		return dialog;
	}

	/**
	 * 初始化腾讯登陆按钮界面
	 * 
	 * @param context
	 */
	public static PopupWindow initPopupWindow(final Context context,
			final ILoginCallback callback) {
		// The layout needs at least two children: child 0 reports code 1 "qq", child 1 reports
		// code 2 "wx", and each click then dismisses the popup.
		final PopupWindow popupWindow = new PopupWindow(context);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
				.inflate(
						context.getResources().getIdentifier(
								"tencent_rsdk_platform_popup", "layout",
								context.getPackageName()),
						null);
		layout.getChildAt(0).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						System.out.println("手Q");
						callback.onSuccessed(1, "qq");
						popupWindow.dismiss();
					}
				});
		layout.getChildAt(1).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						System.out.println("微信");
						callback.onSuccessed(2, "wx");
						popupWindow.dismiss();
					}
				});
		popupWindow.setBackgroundDrawable(context.getResources().getDrawable(
				context.getResources().getIdentifier("tencent_rsdk_bg",
						"drawable", context.getPackageName())));
		popupWindow.setContentView(layout);
		// 187 by 147 dp, converted to pixels for the current screen density.
		popupWindow.setWidth(convertDipToPx(context, 187));
		popupWindow.setHeight(convertDipToPx(context, 147));
		popupWindow.setOutsideTouchable(false);
		// Focusable so the popup receives input while it is shown.
		popupWindow.setFocusable(true);
		return popupWindow;
	}

	/**
	 * 初始化SDK
	 * 
	 * @param activity
	 *            上下文
	 * @param params
	 *            参数
	 */
	public static boolean initSDK(final Activity activity,
			Hashtable<String, String> params) {

		// A second call returns true without reading params, so new values passed later are
		// ignored.
		if (!sIsInited) {
			mContext = activity;
			mAppId = params.get("tcAppId");
			mAppKey = params.get("tcAppKey");
			mWxAppId = params.get("wxAppId");
			msdkKey = params.get("msdkKey");
			mTcPayMode = params.get("tcPayMode");
			mTcEnvironment = params.get("tcEnvironment");
			mTcRate = params.get("tcRate");
			mTcCanChange = params.get("tcCanChangePrice");
			mTcSetLog = params.get("tcSetLog");
			mTcCheckFailOrder = params.get("tcCheckFailOrder");
			mTcCheckBalance = params.get("tcCheckBalance");
			// Only these two exact texts change mChargeMode; any other value, including null,
			// leaves it as it was.
			if ("支付SDK提供默认值".equals(mTcPayMode)) {
				mChargeMode = 0;
			}
			if ("应用传递充值数额".equals(mTcPayMode)) {
				mChargeMode = 1;
			}
			// 监视activity生命周期已委托方式实现
			PluginWrapper.setActivityCallback(new IActivityCallback() {

				// 监视生命周期
				@Override
				public void onActivityResult(int requestCode, int resultCode,
						Intent data) {
					// Each lifecycle method forwards the matching event to WGPlatform so the SDK
					// can finish login flows that return to this activity.
					WGPlatform.onActivityResult(requestCode, resultCode, data);
				}

				@Override
				public void onDestroy() {
					WGPlatform.onDestory(activity);

				}

				@Override
				public void onNewIntent(Intent intent) {
					/**
					 * 针对大厅拉起游戏或浮标拉起游戏的处理
					 */
					if (WGPlatform.wakeUpFromHall(intent)) {
						// Both branches pass the intent to handleCallback, so a launch from the
						// hall is handled like any other new intent.
						WGPlatform.handleCallback(intent);
					} else {
						WGPlatform.handleCallback(intent);

					}

				}

				public void onBackPressed() {
				}

				@Override
				public void onCreate(Bundle savedInstanceState) {
				}

				@Override
				public void onPause() {
					WGPlatform.onPause();
				}

				@Override
				public void onRestart() {
					WGPlatform.onRestart();
				}

				@Override
				public void onResume() {
					WGPlatform.onResume();
					// Sends message 0 to the Handler given to setHandler; setHandler must run
					// before the first resume or this throws NullPointerException.
					mHandler.sendEmptyMessage(0);

				}

				@Override
				public void onStart() {
				}

				@Override
				public void onStop() {
					WGPlatform.onStop();
				}

				@Override
				public void onWindowFocusChanged(boolean hasFocus) {
				}
			});
			// Used only in the null check below; getAccessToken reads the server address from
			// Wrapper.getDeveloperInfo instead.
			mAuthLoginServer = params.get("oauthLoginServer");

			// 只记录参数名，不记录密钥等参数值
			StringBuilder s = new StringBuilder();
			Iterator<String> it = params.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				s.append(key + ";");
			}
			Log.d("TencentWrapper", s.toString());

			// 判断参数是否为空然后进行初始化
			if (mAppId == null || mAppKey == null || mWxAppId == null
					|| mAuthLoginServer == null) {
				// Only tcAppId, tcAppKey, wxAppId and oauthLoginServer are checked. Returning
				// false leaves sIsInited false, so a later call reads the parameters again.
				Log.e("TencentWrapper", "DeveloperInfo something is null.");
				Log.d("TencentWrapper", "initParams: " + params.keySet().toString());

				return false;
			} else {
				MsdkBaseInfo msdkBaseInfo = new MsdkBaseInfo();
				msdkBaseInfo.qqAppId = mAppId;
				msdkBaseInfo.qqAppKey = mAppKey;
				// offerId is set to the same value as qqAppId.
				msdkBaseInfo.offerId = mAppId;
				msdkBaseInfo.wxAppId = mWxAppId;
				msdkBaseInfo.msdkKey = msdkKey;
				WGPlatform.Initialized(activity, msdkBaseInfo);
				// Passes the launch intent to the SDK so login or wake-up data the activity was
				// started with is processed.
				WGPlatform.handleCallback(activity.getIntent());

				// 设置登陆权限
				WGPlatform.WGSetPermission(16777215);

				// Set only after WGPlatform.Initialized returns, so a throwing initialization
				// leaves the wrapper uninitialized.
				sIsInited = true;
				return sIsInited;
			}
		} else {
			return true;
		}
	}

	/**
	 * 查看sdk是否已初始化
	 * 
	 * @return isInit
	 */
	public static boolean isInited() {
		return sIsInited;
	}

	/**
	 * 判断SDK是否已经登录
	 * 
	 * @return 是否已经登录
	 */
	public static boolean isLogined() {
		return sIsLogined;
	}

	/**
	 * 登出
	 * 
	 * @param context
	 *            上下文
	 */
	public static void logout(Context context) {
		WGPlatform.WGLogout();
		// Clears only the user id; tokens, mEPlatform and sIsLogined keep their values.
		sUid = "";
	}

	/**
	 * 判断网络是否可用
	 * 
	 * @return 网络是否可用
	 */
	public static boolean networkReachable(Context context) {
		// Returns false when there is no active network or when the lookup throws.
		boolean bRet = false;
		try {
			ConnectivityManager conn = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo net = conn.getActiveNetworkInfo();
			if (net != null) {
				bRet = net.isAvailable();
			}
		} catch (Exception e) {
			Log.e("getActiveNetworkInfo", e.getMessage());
			e.printStackTrace();
		}

		return bRet;
	}

	/**
	 * 设置接收Handler
	 * 
	 * @param handler
	 */
	public static void setHandler(Handler handler) {
		mHandler = handler;
	}

	public static Handler getHandler() {
		return mHandler;
	}

	public static void setIsLogined(boolean theIsLogined) {
		sIsLogined = theIsLogined;
	}

	/**
	 * SDK的登陆接口
	 * 
	 * @param context
	 *            上下文
	 */
	public static void userLogin(final Context context,
			final ILoginCallback callback) {

		// The inner callback maps the popup result: code 1 starts a QQ login and any other code a
		// Weixin login. mEPlatform is recorded before WGLogin because loginToGame reads it later.
		PopupWindow popupWindow = initPopupWindow(context, new ILoginCallback() {

			@Override
			public void onFailed(int code, String msg) {

			}

			@Override
			public void onSuccessed(int code, String msg) {
				switch (code) {
				case 1:
					mEPlatform = EPlatform.ePlatform_QQ;
					WGPlatform.WGLogin(EPlatform.ePlatform_QQ);

					break;

				default:
					mEPlatform = EPlatform.ePlatform_Weixin;
					WGPlatform.WGLogin(EPlatform.ePlatform_Weixin);
					break;
				}

			}
		});
		// context must be an Activity; any other Context makes this cast throw ClassCastException.
		popupWindow.showAtLocation(((Activity) context).getWindow()
				.getDecorView().getRootView(), Gravity.CENTER, 0, 0);
		// The observer is installed in the same call as the popup; it captures this call's context
		// and callback, which receive the later login result.
		WGPlatform.WGSetObserver(new WGPlatformObserver() {

			@Override
			public String OnCrashExtMessageNotify() {
				System.out
						.println("OnCrashExtMessageNotify1");
				return null;
			}

			@Override
			public void OnLoginNotify(final LoginRet loginRet) {

				System.out.println("----------lognin trun----------");
				// The QQ and Weixin checks are separate ifs comparing loginRet.platform with each
				// enum's val(); a platform matching neither produces no callback.
				if (loginRet.platform == EPlatform.ePlatform_QQ.val()) {
					System.out.println("----------QQ lognin start----------");
					switch (loginRet.flag) {
					// 登录成功
					case 0: {

						String openId = loginRet.open_id;// openId可以保证用户唯一性;
						String qqAccessToken = "";
						String qqPayToken = "";
						// Type 1 is the access token and type 2 the pay token; a later entry of
						// the same type overwrites an earlier one, and a missing type leaves "".
						for (TokenRet tr : loginRet.token) {
							switch (tr.type) {
							// QQ access token
							case 1:
								qqAccessToken = tr.value;// qqAccessToken以及过期时间
								System.out
										.println("----------qqAccessTokenExpire is "
												+ tr.expiration);
								break;
							// QQ pay token
							case 2:
								qqPayToken = tr.value;// qqPayToken以及过期时间
								System.out
										.println("----------payTokenExpire is "
												+ tr.expiration);
								break;
							default:
								break;
							}
						}
						// On the QQ path the pay token doubles as openkey and pay token, and the
						// session fields get the fixed pair "openid" / "kp_actoken".
						r_token = qqAccessToken;
						mOpenkey = qqPayToken;
						mOpenId = openId;
						mPf = loginRet.pf;
						mPfKey = loginRet.pf_key;
						mPayToken = qqPayToken;
						mSessionId = "openid";
						mSessionType = "kp_actoken";
						loginToGame(context, callback);
						break;
					}
					default:
						// Any non-zero flag fails with code 5 and the flag in the text, e.g. flag
						// 1 gives "code-1".
						callback.onFailed(5, "code-" + loginRet.flag);
						break;
					}
				}
				if (loginRet.platform == EPlatform.ePlatform_Weixin.val()) {
					System.out.println("----------WeChat lognin start----------");
					switch (loginRet.flag) {
					// 未安装微信
					case 2000:
						// Flag 2000 shows a dialog owned by mContext from initSDK; the callback
						// fails only when the user taps the button.
						AlertDialog.Builder builder = new AlertDialog.Builder(
								mContext);
						builder.setMessage("您的设备尚未安装微信应用，请先前往应用市场下载安装。");
						builder.setPositiveButton("好的",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										callback.onFailed(0, loginRet.desc);
									}
								});
						builder.show();

						break;
					// 登录成功
					case 0: {

						String openId = loginRet.open_id;// openId可以保证用户唯一性;
						String wxAccessToken = "";
						String wxRefreshToken = "";
						for (TokenRet tr : loginRet.token) {
							switch (tr.type) {
							// 微信 access token
							case 3:
								wxAccessToken = tr.value;// wxAccessToken以及过期时间
								System.out
										.println("----------wxAccessTokenExpire is "
												+ tr.expiration);

								break;
							// 微信 refresh token
							case 5:
								wxRefreshToken = tr.value;// wxRefreshToken以及过期时间
								System.out
										.println("----------wxRefreshTokenExpire is "
												+ tr.expiration);

								break;
							default:
								break;
							}
						}
						// On the Weixin path the refresh token goes to the server as r_token,
						// while the access token serves as openkey and pay token.
						r_token = wxRefreshToken;
						mOpenkey = wxAccessToken;
						mOpenId = openId;
						mPf = loginRet.pf;
						mPfKey = loginRet.pf_key;
						mPayToken = wxAccessToken;
						// Fixed session pair for the Weixin path, returned later by getSessionId
						// and getSessionType.
						mSessionId = "hy_gameid";
						mSessionType = "wc_actoken";
						loginToGame(context, callback);
						break;
					}
					default:
						callback.onFailed(5, "code-" + loginRet.flag);
						break;
					}
				}
			}

			@Override
			public void OnRelationNotify(RelationRet relationRet) {
				System.out.println("---------------OnLocationGotNotify----------------");
			}

			@Override
			public void OnWakeupNotify(WakeupRet wakeupRet) {
				System.out.println("---------------OnWakeupNotify----------------");
			}
		});
	}

	/**
	 * Reads mOpenId and mEPlatform, so OnLoginNotify and the popup choice must set them first; a
	 * null mEPlatform makes toString throw NullPointerException.
	 */
	static void loginToGame(final Context context,
			final ILoginCallback callback) {
		// The flag lets only one server login request run at a time. A second login notification
		// is dropped until the first request ends.
		if (!loginToGameFlag) {
			loginToGameFlag = true;
			r_pid = mOpenId;
			// The platform enum's toString is sent as customData so the server can tell which
			// login path produced the token.
			r_customData = mEPlatform.toString();
			System.out.println("loginRet: openId: " + mOpenId + " pf: " + mPf);
			// 请求自己的服务器，使用授权码换取access_token
			getAccessToken(context, callback);
		}
	}

}
