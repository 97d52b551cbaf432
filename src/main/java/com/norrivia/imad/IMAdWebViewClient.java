/*
 * Intercepts navigations from the ad WebView and turns ad-defined URLs into native actions. When
 * the page signals a loaded ad, the first matching format wins: the layout manager updates the
 * container, then IMAdWebView injects its sizing script for formats that need one. The load
 * listener then hears success or failure. Other recognised URLs save to the gallery, create a
 * calendar event, open the embedded browser dialog or start the dialer, with event-listener
 * callbacks around them. Any remaining URL gets the default WebViewClient decision.
 */
package com.norrivia.imad;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class IMAdWebViewClient extends WebViewClient {
	/**
	 * The Activity serves the window-size helpers and is used to start the dial intent, the
	 * handlers and the browser dialog.
	 */
	private Activity context;
	/**
	 * Supplies the ad's vertical offset and, through its imAd field, the load and event listeners
	 * notified here.
	 */
	private IMAdLayoutManager imAdLayoutManager;
	
	public IMAdWebViewClient(Activity context, IMAdLayoutManager imAdLayoutManager) {
		this.context = context;
		this.imAdLayoutManager = imAdLayoutManager;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		IMAdEngine.log("IMAWebViewClient", "URL: " + url);

		// For a view that is not an IMAdWebView, nothing below runs and the method still returns
		// true, so that navigation is cancelled.
		if (view instanceof IMAdWebView) {
			IMAdWebView imAdWebView = (IMAdWebView) view;
			
			// Height is the window's display height minus the visible status bar, converted from
			// dp to pixels. Both sizes and the offset are computed for every intercepted URL, even
			// when the branch taken never uses them.
			int availableHeight = IMAdUIHelper.convertDpToPixel(IMAdUIHelper.getWindowDisplayHeight(this.context) - IMAdUIHelper.getVisibleStatusBarHeight(this.context), this.context);
			int availableWidth = IMAdUIHelper.convertDpToPixel(IMAdUIHelper.getWindowDisplayWidth(this.context), this.context);
			int offsetY = this.imAdLayoutManager.getAdOffsetY();
		
			if (IMAdURLSchemeHelper.isAdLoaded(url)) {
				boolean didLoad = false;
				
				// The checks run in this order and the first match wins. In every branch the
				// layout manager is updated before any script is injected.
				if (IMAdURLSchemeHelper.is300x250TapFullExpandBanner(url)) {
					this.imAdLayoutManager.updateViewTo300x250TapFullExpandBanner();
					
					imAdWebView.initialize300x250TapFullExpandBanner(availableHeight, availableWidth);
					
					didLoad = true;
				} else if (IMAdURLSchemeHelper.is300x250StandardBanner(url)) {
					// The standard 300x250 and 320x50 banners change only the layout; no script is
					// injected for them.
					this.imAdLayoutManager.updateViewTo300x250StandardBanner();

					didLoad = true;
				} else if (IMAdURLSchemeHelper.isPullUpBanner(url)) {
					this.imAdLayoutManager.updateViewToPullUpBanner();
					
					imAdWebView.initializePullUpBanner(availableHeight, availableWidth);
					
					didLoad = true;
				} else if (IMAdURLSchemeHelper.isSwipeLeftBanner(url)) {
					this.imAdLayoutManager.updateViewToSwipeLeftBanner();
					
					imAdWebView.initializeSwipeLeftBanner(availableHeight, availableWidth, offsetY);
					
					didLoad = true;
				} else if (IMAdURLSchemeHelper.isSwipeRightBanner(url)) {
					this.imAdLayoutManager.updateViewToSwipeRightBanner();
					
					imAdWebView.initializeSwipeRightBanner(availableHeight, availableWidth, offsetY);
					
					didLoad = true;
				} else if (IMAdURLSchemeHelper.isInterstitialBanner(url)) {
					this.imAdLayoutManager.updateViewToInterstitialBanner();
					
					imAdWebView.initializeInterstitialBanner(availableHeight, availableWidth);
					
					didLoad = true;
				} else if (IMAdURLSchemeHelper.is320x50TabFullExpandBanner(url)) {
					this.imAdLayoutManager.updateViewTo320x50TapFullExpandBanner();
					
					imAdWebView.initialize320x50TapFullExpandBanner(availableHeight, availableWidth);
					
					didLoad = true;
				} else if (IMAdURLSchemeHelper.is320x50StandardBanner(url)) {
					this.imAdLayoutManager.updateViewTo320x50StandardBanner();
					
					didLoad = true;
				}
				
				// An ad-loaded URL whose format matches none of the branches reports
				// adDidFailLoad. Both callbacks are skipped when no load listener is set.
				if (didLoad) {
					if (this.imAdLayoutManager.imAd.adLoadListener != null) {
						this.imAdLayoutManager.imAd.adLoadListener.adDidLoad(this.imAdLayoutManager.imAd);
					}
				} else {
					if (this.imAdLayoutManager.imAd.adLoadListener != null) {
						this.imAdLayoutManager.imAd.adLoadListener.adDidFailLoad(this.imAdLayoutManager.imAd);
					}
				}
			} else if (IMAdURLSchemeHelper.isSaveToGallery(url)) {
				// Runs without any event-listener callbacks, unlike the calendar, browser and dial
				// actions.
				IMAdSaveToGalleryEventHandler.factory(context, url).process();
			} else if (IMAdURLSchemeHelper.isCreateCalendarEvent(url)) {
				// Both will-begin and will-leave-application fire before the handler runs, and
				// this path sends no adActionDidEnd.
				if (this.imAdLayoutManager.imAd.adEventListener != null) {
					this.imAdLayoutManager.imAd.adEventListener.adActionWillBegin(this.imAdLayoutManager.imAd);
					this.imAdLayoutManager.imAd.adEventListener.adActionWillLeaveApplication(this.imAdLayoutManager.imAd);
				}
				
				IMAdCreateCalendarEventHandler.factory(context, url).process();
			} else if (IMAdURLSchemeHelper.isOpenEmbeddedBrowser(url)) {
				// adActionWillBegin fires just before the dialog is shown and adActionDidEnd after
				// it hides, so listeners get a matched pair. Leaving the application is not
				// reported on this path.
				new IMAdBrowserDialog(context, url)
					.setOnBeforeShowListener(new IMAdBrowserDialog.OnBeforeShowListener() {
						@Override
						public void onBeforeShow() {
							if (IMAdWebViewClient.this.imAdLayoutManager.imAd.adEventListener != null) {
								IMAdWebViewClient.this.imAdLayoutManager.imAd.adEventListener.adActionWillBegin(IMAdWebViewClient.this.imAdLayoutManager.imAd);
							}
						}
					})
					.setOnAfterHideListener(new IMAdBrowserDialog.OnAfterHideListener() {
						@Override
						public void onAfterHide() {
							if (IMAdWebViewClient.this.imAdLayoutManager.imAd.adEventListener != null) {
								IMAdWebViewClient.this.imAdLayoutManager.imAd.adEventListener.adActionDidEnd(IMAdWebViewClient.this.imAdLayoutManager.imAd);
							}								
					}
				})
				.show();
			} else if (url.startsWith("tel:")) {
				// The prefix check is case-sensitive, so only a lowercase "tel:" URL reaches this
				// branch.
				if (this.imAdLayoutManager.imAd.adEventListener != null) {
					this.imAdLayoutManager.imAd.adEventListener.adActionWillBegin(this.imAdLayoutManager.imAd);
					this.imAdLayoutManager.imAd.adEventListener.adActionWillLeaveApplication(this.imAdLayoutManager.imAd);
				}
				
				// ACTION_DIAL opens the dialer with the number filled in; the user still places
				// the call. If no app can handle it, the exception is only printed, and the URL
				// still counts as handled.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
				try {
					context.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// no dialer on this device, such as a tablet
					e.printStackTrace();
				}
			} else {
				// Unrecognised URLs on an IMAdWebView get the default WebViewClient decision,
				// returned as is.
				return super.shouldOverrideUrlLoading(view, url);
			}
		}
		
		return true; // The URL has been handled here.
	}
}
