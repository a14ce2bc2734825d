/*
 * Robolectric tests of the online pay plug-in, run through RSDKIAP against the LoginPayServer.
 * They cover full, short and empty balances, declined alerts, Unipay callback results, the
 * one-payment lock, incomplete info, network failure and polling. payResults always starts with
 * the init code 5, and awaitPayResult removes each payment's code after checking it, so the next
 * check again sees two entries.
 */
package com.peltetra.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.peltetra.framework.java.RSDKIAP;
import com.tencent.tmgp.jpjd.MainActivity;
import com.tencent.tmgp.jpjd.R;
import com.tencent.unipay.plugsdk.UnipayResponse;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Hashtable;
import java.util.List;
import java.util.Objects;

public class IAPOnlineTencentTest extends PluginTestBase {
	/**
	 * Matches product(): 6.0 × 2 at the rate of 10 gives 120, the figure used for top-ups and
	 * credits.
	 */
	private static final int COINS = 120;

	/** Pays for the product and waits for the order id the server gives it. */
	private static String payForANewOrder() throws InterruptedException {
		// The plug-in keeps the last order id, so the await compares against it and ends when the
		// server's new id replaces it.
		String before = MainActivity.sIAPPlugin.getOrderId();
		pay(product());
		await(() -> !Objects.equals(before, MainActivity.sIAPPlugin.getOrderId()));
		return MainActivity.sIAPPlugin.getOrderId();
	}

	/** Pays while the balance is 0: Unipay, which answers unpaid, is asked for the whole amount. */
	private String payUnpaid() throws InterruptedException {
		String orderId = payForANewOrder();
		// Code 2 ends this payment and frees the lock for the next call.
		awaitPayResult(2);
		return orderId;
	}

	private static void unipayAnswers(int resultCode) throws Exception {
		UnipayResponse response = new UnipayResponse();
		// Feeds a result straight into the plug-in's Unipay callback, as if the top-up had closed
		// with that code.
		response.resultCode = resultCode;
		IAPOnlineTencent.mUnipayStubCallBackPro.UnipayCallBack(response);
	}

	private static Hashtable<String, String> incompleteProduct() {
		Hashtable<String, String> info = product();
		// Without Coin_Num, the plug-in reports code 4 instead of starting the payment.
		info.remove("Coin_Num");
		return info;
	}

	private void awaitPayResult(int code) throws InterruptedException {
		// Waits for the second entry, checks it against code after the init 5, then removes it so
		// payResults is back to [5].
		await(() -> payResults.size() == 2);
		assertEquals(List.of(5, code), payResults);
		payResults.subList(1, 2).clear();
	}

	@Test
	public void payFromACreditedBalanceIsConfirmedByTheServer() throws Exception {
		loginWithQQ();
		// 1000 is at least 120, so the alert offers buying from the balance, and its message shows
		// the credited 1000.
		server.credit(TencentWrapper.getOpenId(), 1000);
		payForANewOrder();
		awaitAlert();
		assertEquals("您的腾讯账户余额为1000，可以直接使用账户余额购买此商品。", shadowOf(latestAlert()).getMessage().toString());
		assertEquals("马上购买", latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		clickLatestAlert(AlertDialog.BUTTON_POSITIVE);
		awaitPayResult(0);
	}

	@Test
	public void payWithBalanceZeroLogsInFirstAndTopsUpTheWholeAmount() throws Exception {
		// Once logged out, pay opens the login chooser first. After the rsdk_qq_btn tap, the new
		// account's zero balance means Unipay is launched for all 120 coins.
		MainActivity.sUserPlugin.logout();
		idle();
		pay(product());
		tap(R.id.rsdk_qq_btn);
		awaitPayResult(2);
		assertTrue(logged("UnipayPlugAPI", "LaunchPay " + COINS));
	}

	@Test
	public void aShortBalanceIsToppedUpByTheDifference() throws Exception {
		loginWithQQ();
		// A balance of 50 against 120 is short by 70, which is what LaunchPay asks for once the
		// positive button is clicked.
		server.credit(TencentWrapper.getOpenId(), 50);
		pay(product());
		awaitAlert();
		assertEquals("先去充值", latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		clickLatestAlert(AlertDialog.BUTTON_POSITIVE);
		awaitPayResult(2);
		assertTrue(logged("UnipayPlugAPI", "LaunchPay 70"));
	}

	@Test
	public void eachPaymentGetsAnOrderIdOfItsOwn() throws Exception {
		loginWithQQ();
		// Each unpaid payment ends with 2 and frees the lock, so the second can start and must get
		// a different id.
		String first = payUnpaid();
		String second = payUnpaid();
		assertNotNull(first);
		assertNotEquals(first, second);
	}

	@Test
	public void unipayResultsReachTheGame() throws Exception {
		loginWithQQ();
		payUnpaid();
		// Unipay result 1 and the need-login call each give pay code 1 at once, with no looper run
		// between them.
		unipayAnswers(1);
		IAPOnlineTencent.mUnipayStubCallBackPro.UnipayNeedLogin();
		assertEquals(List.of(5, 1, 1), payResults);
		payResults.subList(1, 3).clear();

		// Crediting 120 before answering 0 lets the server confirm the payment, which gives code
		// 0.
		server.credit(TencentWrapper.getOpenId(), COINS);
		unipayAnswers(0);
		awaitPayResult(0);
	}

	@Test
	public void declinedBalanceAlertsGiveTwo() throws Exception {
		loginWithQQ();
		// 50 is short of 120 and 950 more covers it, so the two alerts carry different decline
		// labels; declining either gives code 2.
		declineAfterCredit(50, "暂不充值");
		declineAfterCredit(950, "暂不购买");
	}

	private void declineAfterCredit(int coins, String decline) throws InterruptedException {
		server.credit(TencentWrapper.getOpenId(), coins);
		pay(product());
		awaitAlert();
		assertEquals(decline, latestAlert().getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		clickLatestAlert(AlertDialog.BUTTON_NEGATIVE);
		awaitPayResult(2);
	}

	@Test
	public void incompleteInfoGivesFourAndANetworkErrorThree() throws Exception {
		loginWithQQ();
		Hashtable<String, String> incomplete = incompleteProduct();
		pay(incomplete);
		// The incomplete request's 4 has already arrived after pay's looper run.
		assertEquals(List.of(5, 4), payResults);
		payResults.subList(1, 2).clear();

		// With the server stopped the network step fails, which is reported as 3.
		server.stop();
		pay(product());
		awaitPayResult(3);
	}

	@Test
	public void onePaymentAtATime() throws Exception {
		loginWithQQ();
		Hashtable<String, String> incomplete = incompleteProduct();
		// Two direct calls with no looper run between: the plug-in has not reported yet, so the
		// second meets the busy flag and shows the alert titled from paying_title.
		RSDKIAP.getInstance().payForProduct(MainActivity.sIAPPlugin, incomplete);
		RSDKIAP.getInstance().payForProduct(MainActivity.sIAPPlugin, incomplete);
		assertEquals("支付", shadowOf(latestAlert()).getTitle().toString());
		idle();
		// Only one 4, because the refused call never reached the plug-in.
		assertEquals(List.of(5, 4), payResults);
		// That 4 freed the lock, so a later pay reaches the plug-in again and adds another 4.
		pay(incomplete);
		assertEquals(List.of(5, 4, 4), payResults);
	}

	/** A confirmation answered fail polls 3 s later; each payment counts its polls from 0. */
	@Test
	public void anUnconfirmedPaymentPollsTheServer() throws Exception {
		loginWithQQ();
		// Each round: a fail confirmation shows the waiting toast and schedules a poll. Crediting
		// 120 lets that poll succeed with 0 after exactly one poll. The second round's count of 1
		// shows the count restarts for each payment.
		for (int payment = 0; payment < 2; payment++) {
			payUnpaid();
			unipayAnswers(0);
			await(() -> "正在为您发放道具，请保持在线至少3分钟哦".equals(ShadowToast.getTextOfLatestToast()));
			server.credit(TencentWrapper.getOpenId(), COINS);
			awaitPayResult(0);
			assertEquals(1, IAPOnlineTencent.timerCount);
			// Clears the toast so the next round's await has to see a new one.
			ShadowToast.reset();
		}

		payUnpaid();
		unipayAnswers(0);
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		// Never credited, so every poll fails. Moving timerCount to 19 lets the polling give up
		// within await's 20 s, ending the payment with 1 and a final toast.
		IAPOnlineTencent.timerCount = 19;
		awaitPayResult(1);
		idle();
		assertEquals("发放道具异常，请重新登录刷新", ShadowToast.getTextOfLatestToast());
	}
}
