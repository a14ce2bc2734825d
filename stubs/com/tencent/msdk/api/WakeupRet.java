/* Stand-in for Tencent MSDK (sign-in), which is not rebuilt: a wake-up notification. */
package com.tencent.msdk.api;

public class WakeupRet {
}
