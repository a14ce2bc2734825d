/*
 * Shared Robolectric setup and helpers for the plug-in tests. Before each test it points Wrapper
 * at the application and starts LoginPayServer on the oauthLoginServer address from the settings.
 * It then installs listeners recording user codes, the last user message and pay codes, and only
 * after that builds MainActivity, so the init codes are captured. HttpUtil answers arrive as posts
 * to the main looper, which is why the helpers drain it.
 */
package com.peltetra.framework;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.PopupWindow;

import com.peltetra.framework.java.RSDKIAP;
import com.peltetra.server.LoginPayServer;
import com.tencent.tmgp.jpjd.MainActivity;
import com.tencent.tmgp.jpjd.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the login/pay server stand-in and the launcher activity, with the game's listeners. */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTestBase {
	final List<Integer> userCodes = new ArrayList<Integer>();
	final List<Integer> payResults = new ArrayList<Integer>();
	String lastUserMessage;
	LoginPayServer server;
	ActivityController<MainActivity> controller;

	@Before
	public void startApp() throws IOException {
		// The application context is enough to read the settings asset; MainActivity.onCreate
		// later replaces it with the activity.
		Wrapper.init(RuntimeEnvironment.getApplication());
		server = LoginPayServer.start(Wrapper.getDeveloperInfo().get("oauthLoginServer"));
		UserWrapper.setListener((code, msg) -> {
			userCodes.add(code);
			lastUserMessage = msg;
			report("user action", code, msg);
		});
		// RSDKIAP is a singleton kept across tests in one JVM, so its listener is replaced for
		// each test.
		RSDKIAP.getInstance().setListener((code, msg) -> {
			payResults.add(code);
			report("pay result", code, msg);
		});
		// setup() runs create, start and resume, so the init codes are recorded before the test
		// body.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
	}

	/** What the game's listeners get; the README's example prints it. */
	void report(String listener, int code, String msg) {
	}

	@After
	public void stopServer() {
		// Tests that stop and then start a server leave the newer one in the field, and this stops
		// it.
		server.stop();
	}

	static void idle() {
		// Runs every task already posted to the main looper, including listener calls from
		// HttpUtil.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, for at most 20 s. */
	static void await(BooleanSupplier condition) throws InterruptedException {
		// The condition is checked before each pass, so one that already holds returns without
		// running the looper; otherwise each pass sleeps 10 ms and drains it.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
			idle();
		}
	}

	static void tap(int popupButtonId) {
		// The login chooser appears as the latest popup window, so the button is found in its
		// content view.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(popupButtonId).performClick();
	}

	static void clickLatestAlert(int button) {
		// Drains the looper after the click so follow-up work posted by the click has run.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	static boolean logged(String tag, String msg) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(msg));
	}

	/** Logs in through the popup; the login action arrives with code 2. */
	void login(int popupButtonId) throws InterruptedException {
		MainActivity.sUserPlugin.login();
		idle();
		tap(popupButtonId);
		// Waits for code 2 anywhere in the list, since init's 0 and earlier failures may come
		// first.
		await(() -> userCodes.contains(2));
	}

	void loginWithQQ() throws InterruptedException {
		login(R.id.rsdk_qq_btn);
	}

	/** 6.0 x 2 at the sample rate of 10: 120 game coins. */
	static Hashtable<String, String> product() {
		Hashtable<String, String> info = new Hashtable<String, String>();
		info.put("Product_Id", "coin_pack");
		info.put("Product_Name", "120 coins");
		info.put("Product_Price", "6.0");
		info.put("Product_Count", "2");
		info.put("Role_Id", "role-1");
		info.put("Role_Name", "Hero");
		info.put("Server_Id", "zone-1");
		info.put("Product_Type", "coins");
		// Coin_Num is the field incompleteProduct removes to get code 4.
		info.put("Coin_Num", "120");
		return info;
	}

	static void pay(Hashtable<String, String> productInfo) {
		RSDKIAP.getInstance().payForProduct(MainActivity.sIAPPlugin, productInfo);
		// Drains the looper so results the plug-in posts before any network step are already
		// recorded.
		idle();
	}

	static AlertDialog latestAlert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void awaitAlert() throws InterruptedException {
		// Waits for a showing dialog, since the balance alert only appears after background work
		// posts back.
		await(() -> latestAlert() != null && latestAlert().isShowing());
	}
}
