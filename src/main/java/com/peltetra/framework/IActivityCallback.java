/*
 * Lists the Activity lifecycle calls that MainActivity passes on, each after its own super call,
 * to the one callback PluginWrapper holds.
 */
package com.peltetra.framework;

import android.content.Intent;
import android.os.Bundle;

/**
 * The app's activity forwards its lifecycle calls to the callback set with
 * PluginWrapper.setActivityCallback.
 */
public interface IActivityCallback {
	void onCreate(Bundle savedInstanceState);

	void onStart();

	void onRestart();

	void onResume();

	void onPause();

	void onStop();

	void onDestroy();

	void onNewIntent(Intent intent);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onWindowFocusChanged(boolean hasFocus);
}
