/*
 * Hosts one ad in a WebView. loadAd either opens a bundled asset page for zones "1" to "8" or
 * builds markup that pulls a zone script from the ad server, and records whether the zone counts
 * as demo. Later calls run JavaScript through loadUrl("javascript:...") that sizes the page's
 * first iframe and first div and posts sizing or lifecycle messages into that iframe. Every
 * message goes to the origin from getPostMessageDomain, which depends on the isDemo flag set by
 * loadAd, so loadAd must run before any initialize or postMessage call. Touches are ignored until
 * setTouchable(true).
 */
package com.norrivia.imad;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.webkit.WebView;

import java.util.Random;

public class IMAdWebView extends WebView {
	/**
	 * Starts false, so every touch is left unconsumed for the parent view until setTouchable(true)
	 * is called.
	 */
	private boolean touchable = false;
	/**
	 * Rewritten by each loadAd call from the numeric zone value. It is read only through
	 * getPostMessageDomain, so it picks the origin for every posted message.
	 */
	private boolean isDemo = false;
	
	public IMAdWebView(Context context) {
		super(context);
	}
	
	public void setTouchable(boolean touchable) { 
		this.touchable = touchable; 
	}
	
	/*
	 * We disable web view's touch event. It is done through the adView.setTouchable()
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    Log.d("IMAdWebView", "touchable! " + Boolean.toString(touchable));
		// Returning false tells Android the event was not consumed, so it passes back up to the
		// parent. Only when touchable does the WebView's own handling run.
		if (!touchable) {
			return false;
		} else {
			return super.onTouchEvent(event);
		}
	}	

	public void loadAd(String packageName, String googleAdvertisingID, String zoneId, IMAdTargetProperties targetProperties) {
		// Integer.parseInt throws NumberFormatException for a non-numeric or empty zoneId, before
		// anything is logged or loaded. The demo flag comes from the numeric value, while the page
		// choice below uses exact string matches. So "08" or "0" counts as demo yet takes the
		// production markup branch.
		if (Integer.parseInt(zoneId) <= 8) {
			isDemo = true;
			IMAdEngine.log("IMAdWebView", "Demo: " + Boolean.toString(isDemo) + "; zoneId: " + zoneId);
		} else {
			isDemo = false;
			IMAdEngine.log("IMAdWebView", "Demo: " + Boolean.toString(isDemo) + "; zoneId: " + zoneId);
		}
		
		IMAdEngine.log("IMAdWebView", "Package Name: " + packageName);
		// A null googleAdvertisingID throws NullPointerException here, inside
		// cleanUpGoogleAdvertisingID.
		IMAdEngine.log("IMAdWebView", "Google Advertising ID: " + cleanUpGoogleAdvertisingID(googleAdvertisingID));
		
		/*
		 * Demo mode: zones 1 to 8 load bundled ads from the local assets
		 */
		if ("1".equals(zoneId)) {
			this.loadUrl("file:///android_asset/android_ad_files/container_dominos_android.html");
		} else if ("2".equals(zoneId)) {
			this.loadUrl("file:///android_asset/android_ad_files/container_umobile_android.html");	
		} else if ("3".equals(zoneId)) {
			this.loadUrl("file:///android_asset/android_ad_files/container_ikea_android.html");
		} else if ("4".equals(zoneId)) {
			this.loadUrl("file:///android_asset/android_ad_files/container_airasia_inter_android.html");
		} else if ("5".equals(zoneId)) {
			this.loadUrl("file:///android_asset/android_ad_files/container_samsung_tap_android.html");
		} else if ("6".equals(zoneId)) {
			this.loadUrl("file:///android_asset/android_ad_files/sdk/standard/index.html");
		} else if ("7".equals(zoneId)) {
			this.loadUrl("file:///android_asset/android_ad_files/sdk/mediumrec/index.html");
		} else if ("8".equals(zoneId)) {
			this.loadUrl("file:///android_asset/android_ad_files/container_samsung_mrec_tap_android.html");
		} else {
			// The six %s placeholders are filled in order: package name as app ID, the hyphen-free
			// advertising ID, the zone, a random string for cb, the targeting string and the SDK
			// version. A literal percent sign added to this template would need to be written %%
			// or String.format would misread it.
			String htmlMarkup = "<html>\n" + 
					"	<head>\n" + 
					"		<meta name='viewport' content='initial-scale=1.0,maximum-scale=1.0' />\n" +
					"		<script>\n" +
					"			var innityapps_appID = '%s';\n" +
					"			var innityapps_appIDFA = '%s';\n" +
					"		</script>\n" +
					"	</head>\n" + 
					"	<body style='margin:0; padding:0'>\n" + 
					"		<script src='https://zone.adserver.example/zone/?z=%s&cb=%s&targeting=%s|ver:%s'></script>\n" +
					"	</body>\n" + 
					"</html>";
			
			htmlMarkup = String.format(htmlMarkup, packageName, cleanUpGoogleAdvertisingID(googleAdvertisingID), 
					zoneId, createRandomString(), targetProperties.getTargetingString(), IMAdEngine.SDK_VERSION);

			// Logs the context's own package name, not the packageName argument that went into the
			// markup.
			IMAdEngine.log("IMAdWebView", "Package Name: " + this.getContext().getPackageName());
			IMAdEngine.log("IMAdWebView", "Target Properties:" + targetProperties.getTargetingString());
			IMAdEngine.log("IMAdWebView", "Production Markup: \n" + htmlMarkup);
			
			// The generated page is loaded straight from this string. Only its script tag reaches
			// the network to fetch the ad.
			this.loadData(htmlMarkup, "text/html", null);
		}
	}
	
	public String getPostMessageDomain() {
		// The injected scripts pass this value as the target origin of postMessage. Under the HTML
		// messaging rules, a message is delivered only if the iframe's document has that origin.
		return IMAdEngine.getSDKDomain(this.isDemo);
	}
	
	public void initializePullUpBanner(int availableHeight, int availableWidth) {
		// Expects the loaded page to contain at least one iframe. With none, iframes[0] is
		// undefined and the script stops at the first style assignment. The first div, if there is
		// one, gets the same size and a static position.
		String script = "var K_NORRIVIA_AD_SERVER_DOMAIN = '%s';\n" + 
				"var iframes = document.getElementsByTagName('iframe');\n" + 
				"iframes[0].style.width='%dpx';\n" + 
				"iframes[0].style.height='%dpx';\n" + 
				"var divs = document.getElementsByTagName('div');\n" +
				"if (divs.length) {\n" + 
					"divs[0].style.width='%dpx';\n" + 
					"divs[0].style.height='%dpx';\n" + 
					"divs[0].style.position='static';\n" + 
				"}\n" +
				"iframes[0].contentWindow.postMessage('availableWidth:%d', K_NORRIVIA_AD_SERVER_DOMAIN);\n" + 
				"iframes[0].contentWindow.postMessage('availableHeight:%d', K_NORRIVIA_AD_SERVER_DOMAIN);\n";

		// Format order is domain, iframe width and height, the same for the div, then the two
		// posted values. The parameters arrive height first, but width is formatted first. The
		// frame is 50px taller than the posted height: with width 720 and height 1000, the iframe
		// and div become 720x1050px while the page is told 720 and 1000.
		script = String.format(script, this.getPostMessageDomain(), availableWidth, availableHeight+50, 
				availableWidth, availableHeight+50, availableWidth, availableHeight);
		// A javascript: URL runs the script inside the current page instead of navigating away
		// from it.
		this.loadUrl("javascript:" + script);
		IMAdEngine.log("IMAWebView", "Banner 1 script: \n" + script);
	}
	
	public void initialize300x250TapFullExpandBanner(int availableHeight, int availableWidth) {
		String script = "var K_NORRIVIA_AD_SERVER_DOMAIN = '%s';\n" + 
				"var iframes = document.getElementsByTagName('iframe');\n" + 
				"iframes[0].style.width='%dpx';\n" + 
				"iframes[0].style.height='%dpx';\n" + 
				"var divs = document.getElementsByTagName('div');\n" +
				"if (divs.length) {\n" + 
					"divs[0].style.width='%dpx';\n" + 
					"divs[0].style.height='%dpx';\n" + 
					"divs[0].style.position='static';\n" + 
				"}\n" +
				"iframes[0].contentWindow.postMessage('availableWidth:%d', K_NORRIVIA_AD_SERVER_DOMAIN);\n" + 
				"iframes[0].contentWindow.postMessage('availableHeight:%d', K_NORRIVIA_AD_SERVER_DOMAIN);\n";
		
		// Same script as the pull-up banner but with 250px of extra frame height. Height 1000
		// yields a 1250px iframe and div, while 1000 is still posted.
		script = String.format(script, this.getPostMessageDomain(), availableWidth, availableHeight+250, 
				availableWidth, availableHeight+250, availableWidth, availableHeight);
		IMAdEngine.log("IMAWebView", "Banner 11 script: \n" + script);
		
		this.loadUrl("javascript:" + script);
	}
	
	public void initialize320x50TapFullExpandBanner(int availableHeight, int availableWidth) {
		String script = "var K_NORRIVIA_AD_SERVER_DOMAIN = '%s';\n" + 
				"var iframes = document.getElementsByTagName('iframe');\n" +
				"iframes[0].style.width='%dpx';\n" +
				"iframes[0].style.height='%dpx';\n" +
				"var divs = document.getElementsByTagName('div');\n" +
				"if (divs.length) {\n" + 
					"divs[0].style.width='%dpx';\n" + 
					"divs[0].style.height='%dpx';\n" + 
					"divs[0].style.position='static';\n" + 
				"}\n" +
				"iframes[0].contentWindow.postMessage('availableWidth:%d', K_NORRIVIA_AD_SERVER_DOMAIN);\n" + 
				"iframes[0].contentWindow.postMessage('availableHeight:%d', K_NORRIVIA_AD_SERVER_DOMAIN);\n";
		
		// Adds 50px, as the pull-up banner does: height 1000 gives a 1050px frame and div, and
		// 1000 is posted.
		script = String.format(script, this.getPostMessageDomain(), availableWidth, availableHeight + 50, 
				availableWidth, availableHeight + 50, availableWidth, availableHeight);
		this.loadUrl("javascript:" + script);
		IMAdEngine.log("IMAWebView", "Banner 8 script: \n" + script);
	}
	
	public void initializeSwipeLeftBanner(int availableHeight, int availableWidth, int offsetY) {
		String script = "var K_NORRIVIA_AD_SERVER_DOMAIN = '%s';\n" + 
				"var iframes = document.getElementsByTagName('iframe');\n" + 
				"iframes[0].style.width='%dpx';\n" + 
				"iframes[0].style.height='%dpx';\n" +
				"iframes[0].height='%d';\n" +
				"var divs = document.getElementsByTagName('div');\n" +
				"if (divs.length) {\n" + 
					"divs[0].style.width='%dpx';\n" + 
					"divs[0].style.height='%dpx';\n" + 
					"divs[0].style.position='static';\n" + 
				"}\n" +
				"iframes[0].contentWindow.postMessage('setInvitationY:%d', K_NORRIVIA_AD_SERVER_DOMAIN);\n" +
				"iframes[0].contentWindow.postMessage('availableWidth:%d', K_NORRIVIA_AD_SERVER_DOMAIN);\n" +
				"iframes[0].contentWindow.postMessage('availableHeight:%d', K_NORRIVIA_AD_SERVER_DOMAIN);\n";
		// Frame and div are twice the available width and exactly the available height.
		// setInvitationY is availableHeight minus 50, minus offsetY converted from dp to pixels.
		// With height 1000 and a converted offset of 100, it posts 850. An offset larger than
		// availableHeight - 50 makes the posted value negative.
		script = String.format(script, this.getPostMessageDomain(), availableWidth*2, availableHeight, 
				availableHeight, availableWidth*2, availableHeight, (availableHeight-50) - IMAdUIHelper.convertDpToPixel(offsetY, this.getContext()), 
				availableWidth, availableHeight);
		
		this.loadUrl("javascript:" + script);
		IMAdEngine.log("IMAWebView", "Banner 3 script: \n" + script);
	}
	
	public void initializeSwipeRightBanner(int availableHeight, int availableWidth, int offsetY) {
		String script = "var K_NORRIVIA_AD_SERVER_DOMAIN = '%s';\n" + 
				"var iframes = document.getElementsByTagName('iframe');\n" + 
				"iframes[0].style.width='%dpx';\n" + 
				"iframes[0].style.height='%dpx';\n" +
				"iframes[0].height='%d';\n" +
				"var divs = document.getElementsByTagName('div');\n" +
				"if (divs.length) {\n" + 
					"divs[0].style.width='%dpx';\n" + 
					"divs[0].style.height='%dpx';\n" + 
					"divs[0].style.position='static';\n" + 
				"}\n" +
				"iframes[0].contentWindow.postMessage('setInvitationY:%d', K_NORRIVIA_AD_SERVER_DOMAIN);\n" +
				"iframes[0].contentWindow.postMessage('availableWidth:%d', K_NORRIVIA_AD_SERVER_DOMAIN);\n" +
				"iframes[0].contentWindow.postMessage('availableHeight:%d', K_NORRIVIA_AD_SERVER_DOMAIN);\n";
		
		// The script and its values are identical to the swipe-left banner. In IMAdWebViewClient,
		// the two differ only by the layout-manager update that runs before each call.
		script = String.format(script, this.getPostMessageDomain(), availableWidth*2, availableHeight, 
				availableHeight, availableWidth*2, availableHeight, (availableHeight-50) - IMAdUIHelper.convertDpToPixel(offsetY, this.getContext()), 
				availableWidth, availableHeight);
		
		this.loadUrl("javascript:" + script);
	    IMAdEngine.log("IMAWebView", "Banner 4 script: \n" + script);
	}
	
	public void initializeInterstitialBanner(int availableHeight, int availableWidth) {
		String script = "var K_NORRIVIA_AD_SERVER_DOMAIN = '%s';\n" + 
				"var iframes = document.getElementsByTagName('iframe');\n" + 
				"iframes[0].style.width='%dpx';\n" + 
				"iframes[0].style.height='%dpx';\n" +
				"var divs = document.getElementsByTagName('div');\n" +
				"if (divs.length) {\n" + 
					"divs[0].style.width='%dpx';\n" + 
					"divs[0].style.height='%dpx';\n" + 
					"divs[0].style.position='static';\n" + 
				"}\n" +
				"iframes[0].contentWindow.postMessage('availableWidth:%d', K_NORRIVIA_AD_SERVER_DOMAIN);\n" +
				"iframes[0].contentWindow.postMessage('availableHeight:%d', K_NORRIVIA_AD_SERVER_DOMAIN);\n";
		
		// No padding here: the iframe and div take exactly the available size, and the same two
		// numbers are posted.
		script = String.format(script, this.getPostMessageDomain(), availableWidth, availableHeight, 
				availableWidth, availableHeight, availableWidth, availableHeight);
		
		this.loadUrl("javascript:" + script);
		IMAdEngine.log("IMAWebView", "Banner 7 script: \n" + script);
	}

	public void postMessageAdDidAppear() {
		// Each postMessage method asks IMAdJSDelegateHelper for a script addressed to the current
		// demo or production origin, then runs it in the page through loadUrl.
		this.loadUrl(IMAdJSDelegateHelper.getScriptAdDidAppear(this.getPostMessageDomain()));
	}

	public void postMessageAdDidDisappear() {
		this.loadUrl(IMAdJSDelegateHelper.getScriptAdDidDisappear(this.getPostMessageDomain()));
	}

	public void postMessageAdDidExpand() {
		this.loadUrl(IMAdJSDelegateHelper.getScriptAdDidExpand(this.getPostMessageDomain()));
	}

	public void postMessageAdDidCancelExpand() {
		this.loadUrl(IMAdJSDelegateHelper.getScriptAdDidCancelExpand(this.getPostMessageDomain()));
	}

	public void postMessageAdDidCloseExpanded() {
		this.loadUrl(IMAdJSDelegateHelper.getScriptAdDidCloseExpanded(this.getPostMessageDomain()));
	}
	
	public void postMessageAdWillExpand(int adHeightOffset) {
		// adHeightOffset is handed to the script builder unchanged, along with the origin.
		this.loadUrl(IMAdJSDelegateHelper.getScriptAdWillExpand(adHeightOffset, this.getPostMessageDomain()));
	}

	public void postMessageAdBeginPreview() {
		this.loadUrl(IMAdJSDelegateHelper.getScriptAdBeginPreview(this.getPostMessageDomain()));
	}

	public void postMessageAdEndPreview() {
		this.loadUrl(IMAdJSDelegateHelper.getScriptAdEndPreview(this.getPostMessageDomain()));
	}

	public void postMessageAdPositionXUpdate(int x) {
		this.loadUrl(IMAdJSDelegateHelper.getScriptAdPositionXUpdate(x, this.getPostMessageDomain()));
	}

	public void postMessageAdPositionYUpdate(int y) {
		this.loadUrl(IMAdJSDelegateHelper.getScriptAdPositionYUpdate(y, this.getPostMessageDomain()));		
	}

	public void postMessageAvailableWidth(int width) {
		this.loadUrl(IMAdJSDelegateHelper.getScriptAvailableWidth(width, this.getPostMessageDomain()));
	}
	
	private String cleanUpGoogleAdvertisingID(String googleAdvertisingID) {
		// Removes every hyphen and touches no other character. An ID containing four hyphens comes
		// back four characters shorter.
		return googleAdvertisingID.replace("-", "");
	}
	
	private String createRandomString() {
		final int NUMBER_OF_CHARS = 24;
		final String possibleChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

		// Builds exactly 24 characters, each drawn uniformly from the 62 letters and digits, using
		// a new Random on every call. This gives each production request a different cb value.
		Random rnd = new Random();
		StringBuilder sb = new StringBuilder(NUMBER_OF_CHARS);
		   
		for (int i = 0; i < NUMBER_OF_CHARS; i++) {
			sb.append(possibleChars.charAt(rnd.nextInt(possibleChars.length())));
		}
		   
		return sb.toString(); 
	}
}
