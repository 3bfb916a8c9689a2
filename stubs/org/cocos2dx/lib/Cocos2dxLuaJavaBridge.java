/*
 * Stand-in for the Cocos2d-x engine's Lua-Java bridge, which is not served by any registry. There
 * is no Lua here: each call is written to the Android log under the tag "Cocos2dxLuaJavaBridge", so
 * the start and the tests can read what reached Lua.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
	public static final String TAG = "Cocos2dxLuaJavaBridge";

	/**
	 * This returns nothing, unlike Cocos2d-x's bridge method, which returns an int.
	 */
	public static void callLuaFunctionWithString(int luaFunctionId, String value) {
		Log.i(TAG, "call " + luaFunctionId + " " + value);
	}

	public static void releaseLuaFunction(int luaFunctionId) {
		Log.i(TAG, "release " + luaFunctionId);
	}
}
