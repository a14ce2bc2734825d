/* Stand-in for Tencent Unipay (billing), which is not rebuilt. It logs each call under the tag
 * UnipayPlugAPI and answers every top-up unpaid: resultCode 2. */
package com.tencent.unipay.plugsdk;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.tencent.unipay.request.UnipayGameRequest;

public class UnipayPlugAPI {
	private static final String TAG = "UnipayPlugAPI";
	private static final int RESULT_UNPAID = 2;

	public UnipayPlugAPI(Context context) {
	}

	public void setEnv(String env) {
		Log.i(TAG, "setEnv " + env);
	}

	public void setLogEnable(boolean enable) {
	}

	public void LaunchPay(UnipayGameRequest request, IUnipayServiceCallBackPro callback) throws RemoteException {
		Log.i(TAG, "LaunchPay " + request.saveValue);
		UnipayResponse response = new UnipayResponse();
		response.resultCode = RESULT_UNPAID;
		callback.UnipayCallBack(response);
	}
}
