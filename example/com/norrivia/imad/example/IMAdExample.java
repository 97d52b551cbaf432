/*
 * Starts ExampleActivity under Robolectric, the Android host here:
 *   mvn -q test -Dtest=IMAdExample -Dzone=5
 * Robolectric's WebView runs no page, so this plays the web view's part: it reads the demo page
 * that the zone loaded from the assets and follows the adLoaded link the page holds through the
 * web view's own client. Then it prints the library's and the example's log lines.
 */
package com.norrivia.imad.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class IMAdExample {
	private static final String ASSETS = "file:///android_asset/";

	@Test
	public void run() throws Exception {
		Intent intent = new Intent().putExtra(ExampleActivity.EXTRA_ZONE, System.getProperty("zone", "1"));
		ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		WebView webView = findWebView(controller.get().getWindow().getDecorView());
		String url = webView == null ? null : shadowOf(webView).getLastLoadedUrl();
		if (url != null && url.startsWith(ASSETS)) {
			String page;
			try (InputStream in = controller.get().getAssets().open(url.substring(ASSETS.length()))) {
				page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
			Matcher adLoaded = Pattern.compile("appsploration://adLoaded\\?bannerFormat=\\d+").matcher(page);
			if (adLoaded.find()) {
				shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, adLoaded.group());
			}
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ViewGroup.LayoutParams ad = webView == null ? null : ((View) webView.getParent()).getLayoutParams();
		controller.pause().stop().destroy();

		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.tag.startsWith("IMAd")) {
				System.out.println(item.tag + ": " + item.msg);
			}
		}
		System.out.println(ad == null ? "IMAdExample: no ad is in the layout"
				: "IMAdExample: ad laid out at " + ad.width + "x" + ad.height + " px");
	}

	private static WebView findWebView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			WebView found = findWebView(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
