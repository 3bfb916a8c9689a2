/*
 * Plays the "piantou" video through VideoToLua and checks the overlays added to the window's decor
 * view. These are a VideoViewCustom and a RelativeLayout whose first child is the skip button.
 * Robolectric's MediaPlayer reports every source as 3 s long, and the created player is captured.
 * When playback ends or skip is clicked, both overlays must be gone and Lua must get "finish" and
 * then a release on the callback id.
 */
package com.norvarel.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import tw.com.melnodex.youngyuan.R;
import tw.com.melnodex.youngyuan.Youngyuan;

@RunWith(RobolectricTestRunner.class)
public class VideoToLuaTest {
	private ViewGroup decor;
	private MediaPlayer player;

	@Before
	public void start() {
		// The static instance is cleared so no test starts with one left over.
		VideoToLua.instance = null;
		decor = (ViewGroup) Robolectric.buildActivity(Youngyuan.class).setup().get().getWindow().getDecorView();
		// The host's part: Robolectric's MediaPlayer learns the file is a 3 s video.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		// Captures each new MediaPlayer so play() can check that the latest one is playing.
		ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = mediaPlayer);
	}

	private <T> T overlay(Class<T> type) {
		for (int i = 0; i < decor.getChildCount(); i++) {
			if (type.isInstance(decor.getChildAt(i))) {
				return type.cast(decor.getChildAt(i));
			}
		}
		return null;
	}

	private ImageButton play(int luaFunction) {
		VideoToLua.playVideo("piantou", luaFunction);
		// Preparing is asynchronous, so the main looper is idled to let onPrepared start the
		// player.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(player.isPlaying());
		assertTrue(overlay(VideoViewCustom.class) != null);
		ImageButton skip = (ImageButton) overlay(RelativeLayout.class).getChildAt(0);
		assertEquals(R.drawable.skip_button, shadowOf(skip.getDrawable()).getCreatedFromResId());
		return skip;
	}

	private void assertFinished(int luaFunction) {
		assertNull(overlay(VideoViewCustom.class));
		assertNull(overlay(RelativeLayout.class));
		List<String> calls = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG)) {
			calls.add(item.msg);
		}
		assertEquals(List.of("call " + luaFunction + " finish", "release " + luaFunction), calls);
	}

	@Test
	public void videoPlaysToTheEndThenTellsLua() {
		play(11);
		// Four seconds passes the 3 s length, so completion fires and VideoViewCustom.stop reports
		// the finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertFinished(11);
	}

	@Test
	public void skipEndsTheVideoAndItPlaysAgainAfter() {
		play(12).performClick();
		assertFinished(12);

		// Playing again after a skip must succeed, with fresh overlays and a new player.
		play(13);
	}
}
