/*
 * The game's code-and-message callback, set separately on UserWrapper and on RSDKIAP.
 */
package com.peltetra.framework.java;

/** The game's listener for the results of the user and pay plug-ins. */
public interface RSDKListener {
	void onCallBack(int code, String msg);
}
