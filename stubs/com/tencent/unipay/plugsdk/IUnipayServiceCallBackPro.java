/* Stand-in for Tencent Unipay (billing), which is not rebuilt: the callback of a top-up. */
package com.tencent.unipay.plugsdk;

import android.os.RemoteException;

public interface IUnipayServiceCallBackPro {
	void UnipayNeedLogin() throws RemoteException;

	void UnipayCallBack(UnipayResponse response) throws RemoteException;

	abstract class Stub implements IUnipayServiceCallBackPro {
	}
}
