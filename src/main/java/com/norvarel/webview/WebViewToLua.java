/*
 * Shows a web view over the game at a rectangle given in 640-wide design units, and removes it
 * again. Lua drives both steps through static open and close calls that run on the UI thread. A
 * single shared instance holds the current layout, the web view, and the view that had focus
 * before opening. openWebview scales the rectangle, drops any attached layout, adds a new
 * FrameLayout to the content view, then builds and loads the web view into it; removeWebView
 * restores focus and takes both views down.
 */
package com.norvarel.webview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.http.SslError;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.norvarel.global.Global;

import tw.com.melnodex.youngyuan.R;

public class WebViewToLua {
	WebView m_webView;
	FrameLayout m_webLayout;
	View previousFocus;

	static WebViewToLua instance = null;

	protected WebViewToLua() {

	}

	public static WebViewToLua getInstance() {
		if (instance == null) {
			instance = new WebViewToLua();
		}
		return instance;
	}

	public static void open(final String url, final int x, final int y, final int width, final int height, final String backgroundColorHex) {
		if (Global.activity != null) {
			Global.activity.runOnUiThread(new Runnable() {
				public void run() {
					WebViewToLua.getInstance().openWebview(url, x, y, width, height, backgroundColorHex);
				}
			});
		}
	}

	public static void close() {
		if (Global.activity != null) {
			Global.activity.runOnUiThread(new Runnable() {
				public void run() {
					WebViewToLua.getInstance().removeWebView();
				}
			});
		}
	}

	public void openWebview(String url, int x, int y, int width, int height, final String backgroundColorHex) {
		Log.i("openWebview", "url=" + url);
		Log.e("***********", "openWebview " + url);
		
		Display display = Global.activity.getWindowManager().getDefaultDisplay();
		int sWidth = display.getWidth();
		// Sizes scale with screen width; e.g. on a 1080-wide screen the ratio is 1.6875, so x=100
		// gives a left margin of 168 after truncation.
		float ratio = (float) sWidth / 640;
		int vWidth = (int) (width * ratio);
		int vHeight = (int) (height * ratio);
		int leftMargin = (int) (x * ratio);
		int topMargin = (int) (y * ratio);
		
		// Only a layout still attached to a parent is removed, so a second open replaces the
		// overlay instead of stacking a new one.
		if (m_webLayout != null && m_webLayout.getParent() != null) {
			removeWebView();
		}
		m_webLayout = new FrameLayout(Global.activity);
		FrameLayout.LayoutParams lytp = new FrameLayout.LayoutParams(vWidth, vHeight);
		lytp.setMargins(leftMargin, topMargin, 0, 0);
		Global.activity.addContentView(m_webLayout, lytp);

		// Activity.runOnUiThread runs the action at once when already on the UI thread, as it is
		// when reached through open, and posts it otherwise.
		Global.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				m_webView = new WebView(Global.activity);
				m_webView.getSettings().setJavaScriptEnabled(false);
				m_webView.getSettings().setSupportZoom(false);
				m_webView.getSettings().setBuiltInZoomControls(false);
				m_webView.getSettings().setNeedInitialFocus(false);
				m_webView.setHorizontalScrollBarEnabled(false);				
				// The hex comes without the leading '#', e.g. "FFFFFF"; Color.parseColor throws on
				// malformed input.
				m_webView.setBackgroundColor(Color.parseColor("#" + backgroundColorHex));
				
				previousFocus = Global.activity.getCurrentFocus();
				
				m_webView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						view.loadUrl(url);
						return true;
					}

					@Override
					public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
						String str = "onReceivedError errorCode:" + errorCode + " description:" + description + " failingUrl:" + failingUrl;
						Log.e("***********", str);
						view.loadUrl("about:blank");
					}

					@Override
					public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
						Log.e("***********", "onReceivedSslError");

						AlertDialog.Builder builder = new AlertDialog.Builder(Global.activity);
						builder.setMessage(R.string.notification_error_ssl_cert_invalid);
						builder.setPositiveButton("\u7f01\u0445\u753b", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								handler.cancel();
							}

						});
						builder.setNegativeButton("\u9359\u6828\u79f7", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								handler.cancel();
							}
						});
						AlertDialog dialog = builder.create();
						dialog.show();
					}
				});

				m_webView.getSettings().setDefaultTextEncodingName("UTF-8");
				// The string is loaded as inline HTML markup, not fetched as an address.
				m_webView.loadData(url, "text/html; charset=UTF-8", null);

				m_webLayout.addView(m_webView);
			}
		});
	}
	
	public void removeWebView() {
		// Focus goes back to the earlier view only if some other view now holds it.
		if (previousFocus != null && previousFocus != Global.activity.getCurrentFocus()) {
			previousFocus.requestFocus();
		}
		// Must follow an openWebview whose UI-thread step has run, since both fields are used here
		// without null checks.
		m_webLayout.removeView(m_webView);
		m_webView.destroy();
		((ViewGroup) Global.activity.findViewById(android.R.id.content)).removeView(m_webLayout);
	}
}
