/*
 * Main Cocos2d-x activity. On create it keeps the screen on, resets the SDK flags and publishes
 * itself as Global.activity for the bridge classes. Resume and pause toggle Config.activing, with
 * resume also pushing config to Lua, and destroy disposes the helper.
 */
package tw.com.melnodex.youngyuan;

import android.os.Bundle;
import android.view.WindowManager;

import com.norvarel.config.Config;
import com.norvarel.global.Global;

import org.cocos2dx.lib.Cocos2dxActivity;

public class Youngyuan extends Cocos2dxActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 不待機.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		Config.is_sdk_login = "false";
		Config.is_sdk_exit = "false";

		Global.activity = this;
		Global.iap_is_ok = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Config.activing = true;
		Config.continueConfigToLua();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Config.activing = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (Global.mHelper != null) {
			Global.mHelper.dispose();
			Global.mHelper = null;
		}

		// Ends the whole process, so static state such as Global.activity does not carry into a
		// new launch.
		System.exit(0);
	}
	
	@Override
	public void onBackPressed() {
	}
	
	
}
