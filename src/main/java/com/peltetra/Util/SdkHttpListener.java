/*
 * Gets HttpUtil.post's outcome on the main thread: the reply body, or a bare error.
 */
package com.peltetra.Util;

public interface SdkHttpListener {
	void onResponse(String response);

	void onError();
}
