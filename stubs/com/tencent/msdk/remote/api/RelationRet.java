/* Stand-in for Tencent MSDK (sign-in), which is not rebuilt: a relation notification. */
package com.tencent.msdk.remote.api;

public class RelationRet {
}
