/*
 * Joins pay plug-ins to the game and to the order and pay servers. formatPayRequestData builds the
 * form fields; the caller adds r_order_url or server_url before posting through getPayOrderId or
 * sendPaymentToServer, both of which run HttpUtil.post off the main thread.
 * handlerGetOrderIdDataFromServer reads the order reply, and onPayResult hands outcomes to the
 * RSDKIAP singleton.
 */
package com.peltetra.framework;

import android.app.ProgressDialog;
import android.content.Context;

import com.peltetra.Util.HttpUtil;
import com.peltetra.Util.SdkHttpListener;
import com.peltetra.framework.java.RSDKIAP;

import org.json.JSONObject;

import java.util.Hashtable;

public class IAPWrapper {
	/** Hands a pay plug-in's result on to the game through RSDKIAP. */
	public static void onPayResult(InterfaceIAP plugin, int code, String msg) {
		// RSDKIAP frees its one-payment lock for codes 0 to 4, then tells the game's listener.
		RSDKIAP.getInstance().onPayResult(code, msg);
	}

	/**
	 * Maps the arguments to the server's field names. Hashtable.put throws NullPointerException on
	 * a null value, so every argument must be set.
	 */
	public static Hashtable<String, String> formatPayRequestData(String amount, String roleId, String serverId,
			String openId, String productId, String productName, String coinNum, String productDesc,
			String productCount, String extension) {
		Hashtable<String, String> data = new Hashtable<String, String>();
		data.put("amount", amount);
		data.put("role_id", roleId);
		data.put("server_id", serverId);
		data.put("openid", openId);
		data.put("product_id", productId);
		data.put("product_name", productName);
		data.put("coin_num", coinNum);
		data.put("product_desc", productDesc);
		data.put("product_count", productCount);
		data.put("ext", extension);
		return data;
	}

	/** POSTs the params other than r_order_url to r_order_url. */
	public static void getPayOrderId(Context context, Hashtable<String, String> params, SdkHttpListener listener) {
		HttpUtil.post(params, "r_order_url", listener);
	}

	/** The order id when the server answers status ok, else null. */
	public static GetOrderIdCallbackDataInfo handlerGetOrderIdDataFromServer(String response, IPayCallback callback) {
		// Malformed JSON, a status other than ok, or data without order_id each give null, and the
		// caller must treat null as failure.
		JSONObject data = Wrapper.getOkData(response);
		if (data == null || !data.has("order_id")) {
			return null;
		}
		GetOrderIdCallbackDataInfo info = new GetOrderIdCallbackDataInfo();
		info.orderId = data.optString("order_id");
		return info;
	}

	/**
	 * POSTs the params other than server_url to server_url; with showProgress a progress dialog stays
	 * up until the answer comes.
	 */
	public static void sendPaymentToServer(Context context, Hashtable<String, String> params, boolean showProgress,
			final SdkHttpListener listener) {
		if (!showProgress) {
			HttpUtil.post(params, "server_url", listener);
			return;
		}
		// Title and message are looked up by resource name at run time; if paying_title or
		// paying_message is missing, getIdentifier gives 0 and getString throws.
		final ProgressDialog progress = ProgressDialog.show(context,
				context.getString(context.getResources().getIdentifier("paying_title", "string", context.getPackageName())),
				context.getString(context.getResources().getIdentifier("paying_message", "string", context.getPackageName())));
		// HttpUtil delivers both branches on the main thread, where the dialog can be dismissed
		// before the caller's listener runs.
		HttpUtil.post(params, "server_url", new SdkHttpListener() {
			@Override
			public void onResponse(String response) {
				progress.dismiss();
				listener.onResponse(response);
			}

			@Override
			public void onError() {
				progress.dismiss();
				listener.onError();
			}
		});
	}
}
