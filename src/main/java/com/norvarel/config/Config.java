/*
 * Holds static launch settings and hands them to Lua as one JSON string. configTolua stores the
 * Lua callback handle on the UI thread and, if activing is already true, delivers at once;
 * otherwise the handle waits in callbackOnGetConfig until continueConfigToLua is called.
 * continueConfigToLua takes the handle, builds the JSON from these fields plus device model, OS
 * release and the app's versionCode, and posts the Lua call to the GL thread. Global.activity must
 * be set before either call.
 */
package com.norvarel.config;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.norvarel.global.Global;
import com.norvarel.video.VideoToLua;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class Config {
	static public String product_id = "1";
	static public String base_url = "http://login.example/";
	static public String res_url = "http://assets.example/";
	static public String res_slave = "http://assets.example/";
	static public String track_url="http://stats.example/";

	static public String qudao_code = "gz-tw";
	static public String dev_mode = "true";
	static public String custom_logo = "";
	static public String pay_code = "google-pay";
	static public String is_sdk_login = "false";
	static public String is_sdk_exit = "false";
	/**
	 * Pending Lua function handle; continueConfigToLua acts only when it is above 0, so -1 means
	 * nothing is waiting.
	 */
	static public int callbackOnGetConfig = -1;
	/**
	 * While false, configTolua only records the handle and delivery waits for a later
	 * continueConfigToLua call.
	 */
	public static boolean activing = false;

	public static void configTolua(final int finishFunction) {
		// With no activity the handle is neither stored nor released.
		if (Global.activity != null) {
			Global.activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					callbackOnGetConfig = finishFunction;
					if (activing) {
						continueConfigToLua();
					}
				}
			});
		}
	}

	public static void continueConfigToLua() {
		if (callbackOnGetConfig > 0) {
			final int finishFunction = callbackOnGetConfig;
			// Reset before building, so a second call finds nothing and cannot deliver or release
			// the handle twice.
			callbackOnGetConfig = -1;
			try {
				final JSONObject configJson = new JSONObject();
				configJson.put("qudao_code", qudao_code);
				configJson.put("pay_code", pay_code);
				configJson.put("dev_mode", dev_mode);
				configJson.put("custom_logo", custom_logo);
				configJson.put("model", Build.MODEL);
				configJson.put("version_release", Build.VERSION.RELEASE);
				configJson.put("product_id", product_id);
				configJson.put("base_url", base_url);
				configJson.put("res_url", res_url);
				configJson.put("res_url_slave", res_slave);
				configJson.put("track_url", track_url);
				// Built by appending the path and query to base_url, so base_url is expected to
				// end with a slash.
				configJson.put("master_url", base_url + "index.php?r=Version/Masterver");
				configJson.put("is_sdk_login", is_sdk_login);
				configJson.put("is_sdk_exit", is_sdk_exit);

				// If this lookup throws NameNotFoundException the catch only logs, and because the
				// handle was already reset the Lua function is never called or released.
				PackageManager manager = Global.activity.getPackageManager();
				PackageInfo info = manager.getPackageInfo(Global.activity.getPackageName(), 0);
				int versionCode = info.versionCode;
				configJson.put("versionCode", versionCode);

				// The Lua call runs on the GL thread, and the handle is released right after its
				// single use.
				Global.activity.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(finishFunction, configJson.toString());
						Cocos2dxLuaJavaBridge.releaseLuaFunction(finishFunction);
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	static public void playVideo(final String fileName, final int scriptHandler) {
		VideoToLua.playVideo(fileName, scriptHandler);
	}

}
