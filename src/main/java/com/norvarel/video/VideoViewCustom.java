package com.norvarel.video;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Plays one video file with MediaPlayer on this surface. Playback starts once the player is
 * prepared; the picture is shown as soon as the surface exists. The listener hears onVideoFinish
 * once, when the video completes or stop() is called, and the player is released.
 */
public class VideoViewCustom extends SurfaceView implements SurfaceHolder.Callback {

	public interface OnFinishListener {
		void onVideoFinish();
	}

	private MediaPlayer player;
	private OnFinishListener onFinishListener;

	public VideoViewCustom(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	public void setOnFinishListener(OnFinishListener listener) {
		onFinishListener = listener;
	}

	/**
	 * Each call makes a new player. prepareAsync returns at once, and playback starts only in
	 * onPrepared, on the player's callback.
	 */
	public void setVideo(AssetFileDescriptor afd) throws IOException {
		player = new MediaPlayer();
		player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				mp.start();
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				// Completion goes through stop(), so a video that ends and a skip both report
				// finish in the same way.
				stop();
			}
		});
		player.prepareAsync();
	}

	/**
	 * Calling this again does nothing, because player is null after the first call. That keeps
	 * onVideoFinish to one call per video. player is cleared before the listener runs.
	 */
	public void stop() {
		if (player != null) {
			player.release();
			player = null;
			if (onFinishListener != null) {
				onFinishListener.onVideoFinish();
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (player != null) {
			player.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (player != null) {
			// The surface is gone, so the player must stop drawing to it.
			player.setDisplay(null);
		}
	}
}
