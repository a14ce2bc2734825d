/*
 * Walks through a whole session as a game would: login with rsdk_qq_btn, crediting the account on
 * the LoginPayServer, a payment accepted through the balance alert, and logout. Each listener
 * report and step is printed.
 */
package com.peltetra.framework;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.tencent.tmgp.jpjd.MainActivity;

import org.junit.Test;

/**
 * The README's start: the game's part, with Robolectric as the app's host and the login/pay server
 * stand-in behind the plug-ins. Run it with: mvn -q test -Dtest=GameExample
 */
public class GameExample extends PluginTestBase {
	@Override
	void report(String listener, int code, String msg) {
		System.out.println(">> " + listener + " " + code + " " + msg);
	}

	@Test
	public void play() throws Exception {
		loginWithQQ();
		System.out.println(">> user ID " + MainActivity.sUserPlugin.getUserIDWithPrefix());

		// 1000 coins cover the 120-coin product, so the alert offers paying straight from the
		// balance.
		server.credit(MainActivity.sUserPlugin.getUserID(), 1000);
		pay(product());
		await(() -> MainActivity.sIAPPlugin.getOrderId() != null);
		awaitAlert();
		System.out.println(">> alert " + shadowOf(latestAlert()).getMessage());
		clickLatestAlert(AlertDialog.BUTTON_POSITIVE);
		// Two pay results: the start-up 5 and this payment's outcome.
		await(() -> payResults.size() == 2);
		System.out.println(">> order id " + MainActivity.sIAPPlugin.getOrderId());

		MainActivity.sUserPlugin.logout();
		idle();
		System.out.println(">> logged in " + MainActivity.sUserPlugin.isLogined());
	}
}
