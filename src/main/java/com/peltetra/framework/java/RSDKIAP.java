/*
 * Keeps the game's pay state in a lazily made singleton. payForProduct sets a busy flag before
 * handing the product to the plug-in. onPayResult clears it on a final code and forwards every
 * code to the listener. resetPayState clears it directly.
 */
package com.peltetra.framework.java;

import android.app.AlertDialog;
import android.content.Context;

import com.peltetra.framework.InterfaceIAP;
import com.peltetra.framework.Wrapper;

import java.util.Hashtable;

/** The game's side of pay: one payment at a time, its results to the game's listener. */
public class RSDKIAP {
	private static RSDKIAP sInstance;

	private RSDKListener mListener;
	private boolean mPaying = false;

	public static RSDKIAP getInstance() {
		if (sInstance == null) {
			sInstance = new RSDKIAP();
		}
		return sInstance;
	}

	public void setListener(RSDKListener listener) {
		mListener = listener;
	}

	/** Starts a payment on the plug-in unless one is under way, which an alert then tells. */
	public void payForProduct(InterfaceIAP plugin, Hashtable<String, String> productInfo) {
		// While busy, the call only shows an alert, reaching neither the plug-in nor the listener.
		// The builder is given resource ids, which setTitle(int) and setMessage(int) resolve to
		// strings.
		if (mPaying) {
			Context context = Wrapper.getContext();
			new AlertDialog.Builder(context)
					.setTitle(context.getResources().getIdentifier("paying_title", "string", context.getPackageName()))
					.setMessage(context.getResources().getIdentifier("paying_message", "string", context.getPackageName()))
					.show();
			return;
		}
		// The flag is set before the plug-in call, so a second payForProduct made before the
		// plug-in reports is refused.
		mPaying = true;
		plugin.payForProduct(productInfo);
	}

	public void resetPayState() {
		mPaying = false;
	}

	/** Results 0 to 4 end the payment under way; 5 and 6 are the plug-in's init results. */
	public void onPayResult(int code, String msg) {
		// For example, 4 (incomplete info) frees the lock, while 5 (init ok) leaves it as it was.
		if (code >= 0 && code <= 4) {
			mPaying = false;
		}
		if (mListener != null) {
			mListener.onCallBack(code, msg);
		}
	}
}
