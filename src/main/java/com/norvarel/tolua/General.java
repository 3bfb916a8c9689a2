/*
 * Static bridge helpers that hop onto the UI thread of the shared activity, either to open a URL
 * through a view intent or to close the activity.
 */
package com.norvarel.tolua;

import android.content.Intent;
import android.net.Uri;

import com.norvarel.config.Config;
import com.norvarel.global.Global;

public class General {
	
	public static void openURL(final String url) {
		if (Global.activity != null) {
			Global.activity.runOnUiThread(new Runnable() {
				public void run() {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					Global.activity.startActivity(intent);
				}
			});
		}
	}
	
	public static void exit() {
		if (Global.activity != null) {
			Global.activity.runOnUiThread(new Runnable() {
				public void run() {
					// The flag is a string, so only the exact text "true" keeps the activity open.
					if(!Config.is_sdk_exit.equals("true")){
						Global.activity.finish();
					}
				}
			});
		}
	}
	
}
