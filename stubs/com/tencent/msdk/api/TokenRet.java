/* Stand-in for Tencent MSDK (sign-in), which is not rebuilt: one token of a login result. */
package com.tencent.msdk.api;

public class TokenRet {
	public int type;
	public String value;
	public long expiration;
}
