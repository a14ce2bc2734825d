/* Stand-in for Tencent MSDK (sign-in), which is not rebuilt: the app ids handed to WGPlatform.Initialized. */
package com.tencent.msdk.api;

public class MsdkBaseInfo {
	public String qqAppId;
	public String qqAppKey;
	public String offerId;
	public String wxAppId;
	public String msdkKey;
}
