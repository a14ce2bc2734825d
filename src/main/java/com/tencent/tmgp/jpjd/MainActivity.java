/*
 * Each lifecycle override first runs the Activity's own handling through super, then passes the
 * call to the PluginWrapper callback, skipping that step while none is set.
 */
package com.tencent.tmgp.jpjd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.peltetra.framework.IAPOnlineTencent;
import com.peltetra.framework.IActivityCallback;
import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.UserTencent;
import com.peltetra.framework.Wrapper;

/**
 * The game's start: hands the framework its context, creates the two plug-ins and forwards its
 * lifecycle to the callback that the plug-ins register through PluginWrapper.
 */
public class MainActivity extends Activity {
	/**
	 * Static, so tests and other code reach the plug-ins without the activity; a re-created
	 * activity replaces them.
	 */
	public static UserTencent sUserPlugin;
	public static IAPOnlineTencent sIAPPlugin;

	/**
	 * Fetched fresh on every call, so a callback set or replaced later is picked up at the next
	 * lifecycle event.
	 */
	private static IActivityCallback callback() {
		return PluginWrapper.getActivityCallback();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Comes before the plug-ins are built, so Wrapper.getDeveloperInfo has a context to read
		// its asset through; InitFailureTest shows plug-in init depends on those settings.
		Wrapper.init(this);
		sUserPlugin = new UserTencent(this);
		sIAPPlugin = new IAPOnlineTencent(this);
		// Passed on only after both plug-ins exist, so a callback they register while being built
		// still receives this onCreate.
		if (callback() != null) callback().onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (callback() != null) callback().onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (callback() != null) callback().onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (callback() != null) callback().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (callback() != null) callback().onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (callback() != null) callback().onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (callback() != null) callback().onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (callback() != null) callback().onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (callback() != null) callback().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (callback() != null) callback().onWindowFocusChanged(hasFocus);
	}
}
