package com.norrivia.imad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class IMAdWebViewClientTest extends AdTestBase {

	@Test
	public void adLoadedSwitchesTheLayoutAndSendsTheInitScript() {
		// Format 1 grows the web container to 320x520, and its script defines the server domain
		// variable first because later postMessage calls pass it as the target origin.
		follow("appsploration://adLoaded?bannerFormat=1");
		assertEquals(List.of("adDidLoad"), events);
		assertEquals("320x520", size(webContainer()));
		assertTrue(lastUrl().startsWith("javascript:var K_NORRIVIA_AD_SERVER_DOMAIN = "));
		assertTrue(lastUrl().contains("postMessage('availableHeight:470', K_NORRIVIA_AD_SERVER_DOMAIN)"));

		events.clear();
		// Format 5 is reported through adDidFailLoad alone, with no adDidLoad.
		follow("appsploration://adLoaded?bannerFormat=5");
		assertEquals(List.of("adDidFailLoad"), events);
	}

	@Test
	public void formatsTenAndElevenAreNotTakenForPullUp() {
		// Format 10 is laid out as a standard 300x250 banner: both containers take that size and
		// the overlay is hidden.
		follow("appsploration://adLoaded?bannerFormat=10");
		assertEquals("300x250", size(container()));
		assertEquals("300x250", size(webContainer()));
		assertEquals(View.GONE, overlay().getVisibility());
		assertNull(lastUrl()); // no init script for standard banners

		// Format 11 keeps the 300x250 web container but still receives a script, which stretches
		// the first iframe to 720px.
		follow("appsploration://adLoaded?bannerFormat=11");
		assertEquals("300x250", size(webContainer()));
		assertTrue(lastUrl().contains("iframes[0].style.height='720px'"));
	}

	@Test
	public void standardBannersPassTouchesToTheWebView() {
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0);
		// Log order matters here: entry 0 is this touch before any ad loads, entry 1 the same
		// touch after format 9 loads.
		webView().onTouchEvent(down);
		assertEquals("touchable! false", ShadowLog.getLogsForTag("IMAdWebView").get(0).msg);
		follow("appsploration://adLoaded?bannerFormat=9");
		assertEquals(List.of("adDidLoad"), events);
		assertEquals("320x50", size(container()));
		assertEquals(View.GONE, overlay().getVisibility());
		webView().onTouchEvent(down);
		assertEquals("touchable! true", ShadowLog.getLogsForTag("IMAdWebView").get(1).msg);
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void initScriptsGiveSizesInPixels() {
		// At xhdpi one dp is two pixels, so each script value is double its dp size; 1280x940
		// stands for 640x470 dp and availableWidth 640 for 320 dp.
		imAd.setAdOffsetY(10);
		follow("appsploration://adLoaded?bannerFormat=3");
		assertTrue(lastUrl().contains("iframes[0].style.width='1280px';\niframes[0].style.height='940px';"));
		assertTrue(lastUrl().contains("postMessage('setInvitationY:870', K_NORRIVIA_AD_SERVER_DOMAIN)"));
		follow("appsploration://adLoaded?bannerFormat=7");
		assertTrue(lastUrl().contains("postMessage('availableWidth:640', K_NORRIVIA_AD_SERVER_DOMAIN)"));
	}

	@Test
	public void createCalendarEventOpensTheCalendarInsertScreen() {
		// Query values reach the intent percent-decoded, so Half%20price becomes Half price; the
		// end is 3,600,000 ms, one hour, after the start.
		follow("appsploration://createCalendarEvent?title=Sale&description=Half%20price&location=Main%20St"
				+ "&start=1798761600000&end=1798765200000");
		assertEquals(List.of("adActionWillBegin", "adActionWillLeaveApplication"), events);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, intent.getAction());
		assertEquals(Events.CONTENT_URI, intent.getData());
		assertEquals("Sale", intent.getStringExtra(Events.TITLE));
		assertEquals("Half price", intent.getStringExtra(Events.DESCRIPTION));
		assertEquals("Main St", intent.getStringExtra(Events.EVENT_LOCATION));
		assertEquals(1798761600000L, intent.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
		assertEquals(1798765200000L, intent.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
	}

	@Test
	public void calendarEventWithoutTitleOrNumericStartOpensNothing() {
		// These links lack a title, lack a start, or have a non-numeric start, so none of them
		// starts an activity.
		follow("appsploration://createCalendarEvent?title=Sale");
		follow("appsploration://createCalendarEvent?start=1798761600000");
		follow("appsploration://createCalendarEvent?title=Sale&start=tomorrow");
		assertNull(shadowOf(activity).getNextStartedActivity());

		// The end time is optional; without it the intent carries no end extra.
		follow("appsploration://createCalendarEvent?title=Sale&start=1798761600000");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertFalse(intent.hasExtra(CalendarContract.EXTRA_EVENT_END_TIME));
	}

	@Test
	public void linksOpenInTheEmbeddedBrowserUntilItIsClosed() {
		assertEquals("https://example.com/offer", openInBrowser("https://example.com/offer"));
		// An open link carries its target URL-encoded in the url parameter, and the dialog loads
		// it decoded.
		assertEquals("https://example.com/a", openInBrowser("appsploration://open?url=https%3A%2F%2Fexample.com%2Fa"));
	}

	private String openInBrowser(String link) {
		events.clear();
		assertTrue(follow(link));
		assertEquals(List.of("adActionWillBegin"), events);
		IMAdBrowserDialog dialog = (IMAdBrowserDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		WebView page = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		// Returning false keeps further navigation inside the dialog's own WebView.
		assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://example.com/next"));

		// Back closes the dialog and ends the action, which is checked after idle(100).
		dialog.onBackPressed();
		idle(100);
		assertFalse(dialog.isShowing());
		assertEquals(List.of("adActionWillBegin", "adActionDidEnd"), events);
		return shadowOf(page).getLastLoadedUrl();
	}

	@Test
	public void telLinksOpenTheDialer() {
		// tel: links use ACTION_DIAL with the URI unchanged, so the user still confirms the call.
		follow("tel:+15551234");
		assertEquals(List.of("adActionWillBegin", "adActionWillLeaveApplication"), events);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, intent.getAction());
		assertEquals(Uri.parse("tel:+15551234"), intent.getData());

		// a device without a dialer, such as a tablet
		shadowOf(activity.getApplication()).checkActivities(true);
		// checkActivities(true) makes Robolectric throw when no activity resolves an intent;
		// follow must still return true, so the failure does not escape.
		assertTrue(follow("tel:+15551234"));
	}
}
