/*
 * Checks, under Robolectric, how Config hands its settings to a Lua callback. The bridge writes
 * each call to the log under its tag, so the tests read that log. They expect one call carrying a
 * JSON payload, then a release of the callback id. A request made while the activity is paused is
 * expected to arrive only after resume.
 */
package com.norvarel.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

import tw.com.melnodex.youngyuan.Youngyuan;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

	/**
	 * Returns the bridge's log messages in order, each shaped "call <id> <value>" or "release
	 * <id>".
	 */
	private static List<String> luaCalls() {
		return ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG).stream().map(log -> log.msg).collect(Collectors.toList());
	}

	@Test
	public void configReachesLuaOnceAndIsReleased() throws Exception {
		Robolectric.buildActivity(Youngyuan.class).setup();
		Config.configTolua(7);

		List<String> calls = luaCalls();
		assertEquals(2, calls.size());
		assertTrue(calls.get(0).startsWith("call 7 "));
		// The JSON payload is whatever follows the "call 7 " prefix, so stripping that prefix's
		// length leaves parseable text.
		JSONObject json = new JSONObject(calls.get(0).substring("call 7 ".length()));
		assertEquals(1, json.getInt("versionCode"));
		assertEquals(Config.base_url + "index.php?r=Version/Masterver", json.getString("master_url"));
		assertEquals("release 7", calls.get(1));

		// The test expects a later continue not to deliver again, so the count stays at two.
		Config.continueConfigToLua();
		assertEquals(2, luaCalls().size());
	}

	@Test
	public void configAskedWhilePausedArrivesOnResume() {
		ActivityController<Youngyuan> controller = Robolectric.buildActivity(Youngyuan.class).setup().pause();
		Config.configTolua(8);
		assertTrue(luaCalls().isEmpty());

		controller.resume();
		// Nothing reached Lua while paused; after resume, index 1 holds the release, so the
		// payload came first at index 0.
		assertEquals("release 8", luaCalls().get(1));
	}
}
