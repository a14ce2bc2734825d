/*
 * Checks that a missing wxAppId setting makes both plug-ins report init failure, and that login is
 * refused afterwards.
 */
package com.peltetra.framework;

import static org.junit.Assert.assertEquals;

import com.tencent.tmgp.jpjd.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.List;

/** Runs in a JVM of its own, where the SDK has never been initialised. */
public class InitFailureTest extends PluginTestBase {
	@Override
	@Before
	public void startApp() throws IOException {
		// Wrapper needs a context before getDeveloperInfo can load the settings. Removing wxAppId
		// from the cached table before super.startApp builds the activity means the plug-ins find
		// it missing.
		Wrapper.init(RuntimeEnvironment.getApplication());
		Wrapper.getDeveloperInfo().remove("wxAppId");
		super.startApp();
	}

	@Test
	public void aMissingSettingFailsInitAndLoginIsRefused() {
		// 1 and 6 are the user and pay init failure codes.
		assertEquals(List.of(1), userCodes);
		assertEquals(List.of(6), payResults);

		MainActivity.sUserPlugin.login();
		idle();
		assertEquals(List.of(1, 1), userCodes);
		assertEquals("inited fail!", lastUserMessage);
	}
}
