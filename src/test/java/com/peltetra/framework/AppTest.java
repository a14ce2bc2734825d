/*
 * Robolectric tests of app start, the passing-on of lifecycle calls, the WXEntryActivity entry,
 * TencentWrapper's helpers and recovery after a login network failure. They run against the
 * LoginPayServer that PluginTestBase starts.
 */
package com.peltetra.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.peltetra.server.LoginPayServer;
import com.tencent.tmgp.jpjd.MainActivity;
import com.tencent.tmgp.jpjd.R;
import com.tencent.tmgp.jpjd.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

public class AppTest extends PluginTestBase {
	@Test
	public void startingTheAppInitialisesBothPlugins() {
		// Setup alone yields user code 0 and pay code 5, the two plug-ins' init successes.
		assertEquals(List.of(0), userCodes);
		assertEquals(List.of(5), payResults);
		assertTrue(TencentWrapper.isInited());
	}

	@Test
	public void theLifecycleReachesMsdk() {
		// Clears start-up logs so only the calls driven below are compared.
		ShadowLog.clear();
		Intent wakeup = new Intent("wakeup");
		controller.pause().stop().restart().start().resume().newIntent(wakeup);
		Intent pick = new Intent("pick");
		controller.get().startActivityForResult(pick, 7);
		shadowOf(controller.get()).receiveResult(pick, Activity.RESULT_OK, null);
		controller.pause().stop().destroy();
		idle();
		List<String> calls = ShadowLog.getLogsForTag("WGPlatform").stream().map(item -> item.msg)
				.collect(Collectors.toList());
		// Only the first nine WGPlatform entries are compared. RESULT_OK's value, -1, appears in
		// the logged onActivityResult line.
		assertEquals(List.of("onPause", "onStop", "onRestart", "onResume", "handleCallback " + wakeup,
				"onActivityResult 7 -1", "onPause", "onStop", "onDestory"), calls.subList(0, 9));
		// The log was cleared first, so setEnv test must have been logged again during the driven
		// lifecycle.
		assertTrue(logged("UnipayPlugAPI", "setEnv test"));
	}

	@Test
	public void weChatsEntryHandsItsIntentToMsdkAndCloses() {
		// The entry activity passes its own intent to WGPlatform during create and finishes at
		// once.
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent("wx")).create().get();
		assertTrue(logged("WGPlatform", "handleCallback " + entry.getIntent()));
		assertTrue(entry.isFinishing());
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void tencentWrapperHelpers() {
		Activity activity = controller.get();
		// hdpi scales by 1.5, so 187 dip is 280.5 px, which is expected as 281.
		assertEquals(281, TencentWrapper.convertDipToPx(activity, 187));

		assertTrue(TencentWrapper.networkReachable(activity));
		// Removing the shadow's active network makes networkReachable false.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		assertFalse(TencentWrapper.networkReachable(activity));

		Dialog chooser = TencentWrapper.initAlertDialog(activity);
		assertTrue(chooser.isShowing());
		// performClick returns true only when a click listener ran, so both chooser buttons must
		// have one.
		assertTrue(chooser.findViewById(R.id.rsdk_qq_btn).performClick());
		assertTrue(chooser.findViewById(R.id.rsdk_wx_btn).performClick());
	}

	@Test
	public void aLoginNetworkErrorGivesFiveAndALaterLoginWorks() throws Exception {
		// With the server stopped the access-token post fails, reaching the game as code 5 with
		// the message getAccessToken onError.
		server.stop();
		MainActivity.sUserPlugin.login();
		idle();
		tap(R.id.rsdk_qq_btn);
		await(() -> userCodes.size() == 2);
		assertEquals(List.of(0, 5), userCodes);
		assertEquals("getAccessToken onError", lastUserMessage);

		// A new server on the same settings address shows that login works again without
		// restarting the app.
		server = LoginPayServer.start(Wrapper.getDeveloperInfo().get("oauthLoginServer"));
		loginWithQQ();
		assertTrue(MainActivity.sUserPlugin.isLogined());
	}
}
