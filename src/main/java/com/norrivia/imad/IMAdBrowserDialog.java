/*
 * The library's embedded browser: a full screen dialog over the activity holding a web view that
 * shows the page, so an ad's link opens without leaving the application. It takes an http or
 * https link, or an appsploration://open?url=... request whose url parameter names the page.
 * Links followed inside the page stay in this web view. show() calls the before-show listener
 * first; Back dismisses the dialog and the after-hide listener is called once.
 */
package com.norrivia.imad;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URISyntaxException;

public class IMAdBrowserDialog extends Dialog {

	public interface OnBeforeShowListener {
		void onBeforeShow();
	}

	public interface OnAfterHideListener {
		void onAfterHide();
	}

	private OnBeforeShowListener onBeforeShowListener = null;
	private OnAfterHideListener onAfterHideListener = null;

	public IMAdBrowserDialog(Activity context, String url) {
		super(context, android.R.style.Theme_Black_NoTitleBar);

		WebView webView = new WebView(context);
		// a plain client keeps followed links inside this web view
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		setContentView(webView);
		webView.loadUrl(getPageUrl(url));

		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (onAfterHideListener != null) {
					onAfterHideListener.onAfterHide();
				}
			}
		});
	}

	/**
	 * The url query parameter of an open request, read by the gallery handler's query parser; any
	 * other link, or an open request without one, is the page.
	 */
	private static String getPageUrl(String url) {
		if (url.startsWith("appsploration://open?")) {
			try {
				String pageUrl = IMAdSaveToGalleryEventHandler.extractParamsFromURL(url).get("url");
				if (pageUrl != null) {
					return pageUrl;
				}
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		}
		return url;
	}

	public IMAdBrowserDialog setOnBeforeShowListener(OnBeforeShowListener onBeforeShowListener) {
		this.onBeforeShowListener = onBeforeShowListener;
		return this;
	}

	public IMAdBrowserDialog setOnAfterHideListener(OnAfterHideListener onAfterHideListener) {
		this.onAfterHideListener = onAfterHideListener;
		return this;
	}

	@Override
	public void show() {
		if (onBeforeShowListener != null) {
			onBeforeShowListener.onBeforeShow();
		}
		super.show();
	}
}
