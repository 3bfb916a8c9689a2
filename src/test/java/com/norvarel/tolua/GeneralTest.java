/*
 * Checks two General statics against a set-up activity. openURL is expected to start an
 * ACTION_VIEW intent for the given address. exit is expected to leave the activity running when
 * Config.is_sdk_exit is "true" and to finish it when the flag is "false".
 */
package com.norvarel.tolua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.norvarel.config.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tw.com.melnodex.youngyuan.Youngyuan;

@RunWith(RobolectricTestRunner.class)
public class GeneralTest {

	@Test
	public void openURLStartsAViewIntent() {
		Youngyuan activity = Robolectric.buildActivity(Youngyuan.class).setup().get();
		General.openURL("http://news.example/a");

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.parse("http://news.example/a"), started.getData());
	}

	@Test
	public void exitFinishesUnlessTheSdkExits() {
		Youngyuan activity = Robolectric.buildActivity(Youngyuan.class).setup().get();
		// The flag is a string rather than a boolean, so the test sets the literal text.
		Config.is_sdk_exit = "true";
		General.exit();
		assertFalse(activity.isFinishing());

		Config.is_sdk_exit = "false";
		General.exit();
		assertTrue(activity.isFinishing());
	}
}
