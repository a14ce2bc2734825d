/*
 * A payment's success or failure outcome, each with a code and a message.
 */
package com.peltetra.framework;

public interface IPayCallback {
	void onSuccessed(int code, String msg);

	void onFailed(int code, String msg);
}
