/*
 * Stand-in for the Cocos2d-x engine's activity, which is not served by any registry. The real one
 * hosts the game's GL view and runs tasks on its GL thread; here there is no renderer, so tasks
 * meant for the GL thread run on the UI thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

	public void runOnGLThread(Runnable task) {
		runOnUiThread(task);
	}
}
