/*
 * Opens an HTML snippet with WebViewToLua over the activity's content view and checks the frame it
 * adds. The frame's size and margins are scaled from a 640-unit-wide layout to the display width.
 * The test also checks the loaded data and the background colour. It then feeds an SSL error to
 * the WebView client and expects a dialog with the invalid-certificate message whose positive
 * button cancels. Last, close empties the frame and reopening keeps an alpha given in the colour.
 */
package com.norvarel.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import tw.com.melnodex.youngyuan.R;
import tw.com.melnodex.youngyuan.Youngyuan;

@RunWith(RobolectricTestRunner.class)
public class WebViewToLuaTest {
	private boolean proceeded;
	private boolean cancelled;

	@Test
	public void htmlShowsScaledOverTheGameAndCloses() {
		Youngyuan activity = Robolectric.buildActivity(Youngyuan.class).setup().get();
		WebViewToLua.open("<p>News</p>", 20, 40, 320, 200, "336699");

		FrameLayout content = activity.findViewById(android.R.id.content);
		FrameLayout frame = (FrameLayout) content.getChildAt(content.getChildCount() - 1);
		WebView webView = (WebView) frame.getChildAt(0);
		// The ratio is display width over 640. For a display 320 pixels wide it is 0.5, so the
		// 320x200 box at (20, 40) becomes 160x100 at (10, 20).
		float ratio = activity.getWindowManager().getDefaultDisplay().getWidth() / 640f;
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) frame.getLayoutParams();
		assertEquals((int) (320 * ratio), params.width);
		assertEquals((int) (200 * ratio), params.height);
		assertEquals((int) (20 * ratio), params.leftMargin);
		assertEquals((int) (40 * ratio), params.topMargin);
		assertEquals("<p>News</p>", shadowOf(webView).getLastLoadData().data);
		// Six hex digits get an opaque FF alpha in front; eight digits, as in the reopen below,
		// keep the alpha given.
		assertEquals(0xFF336699, shadowOf(webView).getBackgroundColor());

		shadowOf(webView).getWebViewClient().onReceivedSslError(webView, new SslErrorHandler() {
			@Override
			public void proceed() {
				proceeded = true;
			}

			@Override
			public void cancel() {
				cancelled = true;
			}
		}, null);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.notification_error_ssl_cert_invalid), shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The positive button cancels the handler rather than letting the load proceed.
		assertTrue(cancelled);
		assertFalse(proceeded);

		WebViewToLua.close();
		assertEquals(0, frame.getChildCount());

		WebViewToLua.open("<p>News</p>", 0, 0, 640, 100, "80FFFFFF");
		frame = (FrameLayout) content.getChildAt(content.getChildCount() - 1);
		assertEquals(0x80FFFFFF, shadowOf((WebView) frame.getChildAt(0)).getBackgroundColor());
	}
}
