/* Stand-in for Tencent Unipay (billing), which is not rebuilt: the outcome of a top-up. */
package com.tencent.unipay.plugsdk;

public class UnipayResponse {
	public int resultCode;
	public int payChannel;
	public int payState;
	public int provideState;
	public String extendInfo;
}
