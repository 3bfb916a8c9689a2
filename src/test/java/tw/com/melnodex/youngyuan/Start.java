package tw.com.melnodex.youngyuan;

import com.norvarel.config.Config;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start (run with: mvn test -Dtest=Start): Robolectric, as the Android host, brings Youngyuan
 * through its whole start-up; then the game's first Lua call asks for the config, and what reached
 * Lua is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		// setup() runs through onResume, so the config is not held back the way it is while
		// paused.
		Robolectric.buildActivity(Youngyuan.class).setup();
		Config.configTolua(1);
		// The stub bridge writes every call and release to this log tag.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG)) {
			System.out.println("Lua got: " + item.msg);
		}
	}
}
