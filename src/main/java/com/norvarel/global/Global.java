/*
 * Process-wide static state shared by the Java side: the Cocos2d-x activity other classes use for
 * threads and system services, plus billing and activity-result fields.
 */
package com.norvarel.global;

import android.content.Intent;

import com.android.util.IabHelper;

import java.util.Vector;

import org.cocos2dx.lib.Cocos2dxActivity;

public class Global {
	public static boolean iap_is_ok = false;
	public static IabHelper mHelper = null;
	public static Vector<String> itemIdVector = null;
	public static String strGoogleId;
	public static Cocos2dxActivity activity = null;
	public static int luaCallbackFunction;
	public static Intent data = null;
	public static int requestCode = 0;
	public static int resultCode;

}
