/* Stand-in for Tencent MSDK (sign-in), which is not rebuilt: the sign-in platforms. */
package com.tencent.msdk.consts;

public enum EPlatform {
	ePlatform_QQ(1), ePlatform_Weixin(2);

	private final int mValue;

	EPlatform(int value) {
		mValue = value;
	}

	public int val() {
		return mValue;
	}
}
