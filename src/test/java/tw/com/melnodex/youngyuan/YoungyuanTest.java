/*
 * Runs Youngyuan through setup and checks its start-up: the keep-screen-on flag is set,
 * Global.activity is this activity, both SDK flags are reset to "false" and Config.activing is
 * true. Pressing back does not finish it, and pausing clears activing.
 */
package tw.com.melnodex.youngyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.WindowManager;

import com.norvarel.config.Config;
import com.norvarel.global.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class YoungyuanTest {

	@Test
	public void startKeepsScreenOnResetsConfigAndFollowsResumeAndPause() {
		// Both flags are set to "true" first so the reset during setup can be seen.
		Config.is_sdk_login = "true";
		Config.is_sdk_exit = "true";
		ActivityController<Youngyuan> controller = Robolectric.buildActivity(Youngyuan.class).setup();
		Youngyuan activity = controller.get();

		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertSame(activity, Global.activity);
		assertEquals("false", Config.is_sdk_login);
		assertEquals("false", Config.is_sdk_exit);
		assertTrue(Config.activing);

		activity.onBackPressed();
		assertFalse(activity.isFinishing());

		controller.pause();
		assertFalse(Config.activing);
	}
}
