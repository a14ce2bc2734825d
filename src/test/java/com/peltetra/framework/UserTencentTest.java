/*
 * Robolectric tests of the user plug-in against the LoginPayServer. They cover login through
 * either chooser button, logout and account switch through WGPlatform, supported functions,
 * identity values and the three ways a login ends in code 5.
 */
package com.peltetra.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.tmgp.jpjd.MainActivity;
import com.tencent.tmgp.jpjd.R;

import org.junit.Test;

import java.util.List;

public class UserTencentTest extends PluginTestBase {
	@Test
	public void loginByQQGivesTheGameTheServersLoginData() throws Exception {
		UserTencent user = MainActivity.sUserPlugin;
		loginWithQQ();

		String openId = TencentWrapper.getOpenId();
		assertEquals(EPlatform.ePlatform_QQ, TencentWrapper.getEPlatform());
		// The message is LoginCallbackDataInfo's JSON, so the server returned the open id as pid,
		// with prefix tencent_ and user type 1.
		assertEquals("{\"pid\":\"" + openId + "\",\"pid_prefix\":\"tencent_\",\"user_type\":\"1\"}", lastUserMessage);
		assertEquals(openId, user.getUserID());
		assertEquals("tencent_", user.getUserIDPrefix());
		// The prefixed ID is the prefix followed by the ID.
		assertEquals("tencent_" + openId, user.getUserIDWithPrefix());
		assertEquals("1", user.getLoginUserType());
		assertTrue(user.isLogined());
	}

	@Test
	public void loginByWeChatGivesTheGameTheServersLoginData() throws Exception {
		login(R.id.rsdk_wx_btn);

		assertEquals(EPlatform.ePlatform_Weixin, TencentWrapper.getEPlatform());
		// A login through rsdk_wx_btn uses session type wc_actoken.
		assertEquals("wc_actoken", TencentWrapper.getSessionType());
		assertEquals(TencentWrapper.getOpenId(), MainActivity.sUserPlugin.getUserID());
		assertTrue(MainActivity.sUserPlugin.isLogined());
	}

	@Test
	public void logoutLogsOutOfMsdk() throws Exception {
		loginWithQQ();
		MainActivity.sUserPlugin.logout();
		idle();
		assertTrue(logged("WGPlatform", "WGLogout"));
		assertFalse(MainActivity.sUserPlugin.isLogined());
		// Logout clears the ID to the empty string.
		assertEquals("", MainActivity.sUserPlugin.getUserID());
	}

	@Test
	public void accountSwitchLogsOutOfMsdk() throws Exception {
		loginWithQQ();
		MainActivity.sUserPlugin.accountSwitch();
		idle();
		assertTrue(logged("WGPlatform", "WGLogout"));
		assertFalse(MainActivity.sUserPlugin.isLogined());
	}

	@Test
	public void onlyDestroyLogoutAndAccountSwitchAreSupported() {
		UserTencent user = MainActivity.sUserPlugin;
		assertTrue(user.isSupportFunction("destroy"));
		assertTrue(user.isSupportFunction("logout"));
		assertTrue(user.isSupportFunction("accountSwitch"));
		assertFalse(user.isSupportFunction("login"));
		// Names match case-sensitively, so Logout is refused.
		assertFalse(user.isSupportFunction("Logout"));
	}

	@Test
	public void bothPluginsTellTheirIdentity() {
		InterfaceUser user = MainActivity.sUserPlugin;
		assertEquals("100551", user.getPluginId());
		assertEquals("2.0.1", user.getPluginVersion());
		assertEquals("2.8.1a_2.5.0g", user.getSDKVersion());
		InterfaceIAP iap = MainActivity.sIAPPlugin;
		assertEquals("100551", iap.getPluginId());
		assertEquals("2.0.1", iap.getPluginVersion());
		assertEquals("2.8.1a_2.5.0g", iap.getSDKVersion());

		// With debug on, isSupportFunction logs its argument under the UserTencent tag.
		MainActivity.sUserPlugin.setDebugMode(true);
		MainActivity.sUserPlugin.isSupportFunction("pay");
		assertTrue(logged("UserTencent", "isSupportFunction:pay"));
		// setGameUserInfo only has to accept an empty GameUserInfo without throwing.
		MainActivity.sUserPlugin.setGameUserInfo(new GameUserInfo());
	}

	@Test
	public void loginFailuresReachTheGameAsFive() throws Exception {
		MainActivity.sUserPlugin.login();
		idle();

		LoginRet failure = new LoginRet();
		// An ePlatform_QQ notify with flag 1004 reaches the game at once as code 5 with the
		// message code-1004.
		failure.platform = EPlatform.ePlatform_QQ.val();
		failure.flag = 1004;
		WGPlatform.getObserver().OnLoginNotify(failure);
		assertEquals(List.of(0, 5), userCodes);
		assertEquals("code-1004", lastUserMessage);

		LoginRet noWeChat = new LoginRet();
		noWeChat.platform = EPlatform.ePlatform_Weixin.val();
		// Flag 2000 on ePlatform_Weixin first shows an alert; only clicking its positive button
		// sends code 5 with the notify's desc.
		noWeChat.flag = 2000;
		noWeChat.desc = "WeChat not installed";
		WGPlatform.getObserver().OnLoginNotify(noWeChat);
		idle();
		assertEquals("您的设备尚未安装微信应用，请先前往应用市场下载安装。",
				shadowOf(latestAlert()).getMessage().toString());
		clickLatestAlert(AlertDialog.BUTTON_POSITIVE);
		assertEquals(List.of(0, 5, 5), userCodes);
		assertEquals("WeChat not installed", lastUserMessage);

		LoginRet noToken = new LoginRet();
		noToken.platform = EPlatform.ePlatform_QQ.val();
		// With only an open id set, the notify goes on to the server, which answers fail. The 5
		// arrives after the HTTP round trip, hence the await.
		noToken.open_id = "OPENID";
		WGPlatform.getObserver().OnLoginNotify(noToken);
		await(() -> userCodes.size() == 4);
		assertEquals(5, (int) userCodes.get(3));
		assertEquals("status fail", lastUserMessage);
		assertFalse(MainActivity.sUserPlugin.isLogined());
	}
}
