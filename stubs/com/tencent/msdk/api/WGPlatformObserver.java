/* Stand-in for Tencent MSDK (sign-in), which is not rebuilt: what the platform notifies the game of. */
package com.tencent.msdk.api;

import com.tencent.msdk.remote.api.RelationRet;

public interface WGPlatformObserver {
	void OnLoginNotify(LoginRet loginRet);

	void OnRelationNotify(RelationRet relationRet);

	void OnWakeupNotify(WakeupRet wakeupRet);

	String OnCrashExtMessageNotify();
}
