/*
 * Plays a full-window video from the app assets on top of the game and reports its end back to a
 * Lua function. playVideo stores the Lua handle and then, on the UI thread, reuses one shared
 * instance whose showVideo adds the video view and a transparent skip button over the window's
 * decor view. When the player reports that it has finished, onVideoFinish removes those views. It
 * then calls the stored Lua function on the GL thread with "finish" and releases it.
 */
package com.norvarel.video;

import android.content.res.AssetFileDescriptor;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norvarel.global.Global;

import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class VideoToLua implements VideoViewCustom.OnFinishListener {
	/**
	 * Only one handle is kept, so each playVideo call replaces the previous one.
	 */
	static int finishLuaCallback;
	static VideoToLua instance;
	
	VideoViewCustom videoView;
	ImageButton closeButton;
	RelativeLayout buttonLayout;
	/**
	 * This is read when the instance is built, so Global.activity must already be set; playVideo
	 * creates the instance only after checking it.
	 */
	ViewGroup group = (ViewGroup) Global.activity.getWindow().getDecorView();

	private void showVideo(String name) {
		Log.i("aaa", "name=" + name);

		String path = "res/video/piantou.mp4";
		videoView = new VideoViewCustom(Global.activity);
		videoView.setOnFinishListener(this);
		try {
			AssetFileDescriptor afd = Global.activity.getAssets().openFd(path);
			videoView.setVideo(afd);
		} catch (IOException e) {
			e.printStackTrace();
		}
		group.addView(videoView);
		videoView.setZOrderMediaOverlay(true);
		
		closeButton = new ImageButton(Global.activity);
		closeButton.getBackground().setAlpha(0);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(400, 200);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeButton.setLayoutParams(lp);
		closeButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		closeButton.setAdjustViewBounds(true);
		closeButton.setImageResource(Global.activity.getResources().getIdentifier("skip_button", "drawable", Global.activity.getPackageName()));
		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				videoView.stop();
			}
		});
		
		buttonLayout = new RelativeLayout(Global.activity);
		buttonLayout.addView(closeButton);
		group.addView(buttonLayout);
	}

	public static void playVideo(final String name, final int finishFunction) {
		if (Global.activity != null) {
			Global.activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					finishLuaCallback = finishFunction;
					if (instance == null) {
						instance = new VideoToLua();
					}
					instance.showVideo(name);
				}
			});
		}
	}

	@Override
	public void onVideoFinish() {
		group.removeView(videoView);
		videoView = null;
		
		buttonLayout.removeView(closeButton);
		closeButton = null;
		
		group.removeView(buttonLayout);
		buttonLayout = null;
		
		Global.activity.runOnGLThread(new Runnable() {
			public void run() {
				// Lua callbacks run on the GL thread, and the handle is released right after the
				// call, so it cannot be called again.
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(finishLuaCallback, "finish");
				Cocos2dxLuaJavaBridge.releaseLuaFunction(finishLuaCallback);
			}
		});
	}
}
