/*
 * Runs work on the main thread and holds the single lifecycle callback that MainActivity passes
 * its lifecycle calls to. Setting a new callback replaces the earlier one.
 */
package com.peltetra.framework;

import android.os.Handler;
import android.os.Looper;

public class PluginWrapper {
	private static IActivityCallback sActivityCallback;

	public static void runOnMainThread(Runnable runnable) {
		// Each call posts to a new Handler on the main Looper, so the Runnable runs later, never
		// inline, even when the caller is already on the main thread.
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	public static void setActivityCallback(IActivityCallback callback) {
		sActivityCallback = callback;
	}

	public static IActivityCallback getActivityCallback() {
		return sActivityCallback;
	}
}
