/*
 * Covers loading: when the first load and the refreshes happen, the bundled demo pages of zones 1
 * to 8, the markup that zone 25 puts into the web view, the advertising info from Play services,
 * and zone 0. Demo zones load a file URL while zone 25 loads markup as data, which is why both
 * lastUrl and lastData are needed.
 */
package com.norrivia.imad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mockStatic;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.mockito.MockedStatic;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class IMAdLoadTest extends AdTestBase {
	private static final String DEMO_1 = "file:///android_asset/android_ad_files/container_dominos_android.html";
	private static final String ID = "38400000-8cf0-11bd-b23e-10b96e40000d";

	private String lastData() {
		return shadowOf(webView()).getLastLoadData().data;
	}

	@Test
	public void loadsAfterOneSecondThenEveryIntervalUntilPaused() {
		imAd.setAdRefreshInterval(5);
		// The first load comes 1000 ms after this call, and after that one comes every 5 s as set
		// by setAdRefreshInterval.
		imAd.loadAdWithZoneID("1");
		idle(999);
		assertNull(lastUrl());
		idle(1);
		assertEquals(DEMO_1, lastUrl());

		// Loading about:blank marks the page, so a later reload shows up as a change in lastUrl.
		webView().loadUrl("about:blank");
		idle(4999);
		assertEquals("about:blank", lastUrl());
		idle(1);
		assertEquals(DEMO_1, lastUrl());

		imAd.pause();
		webView().loadUrl("about:blank");
		idle(20000);
		assertEquals("about:blank", lastUrl());
		// Resume restarts a whole interval: nothing has loaded at 4999 ms, and the reload comes at
		// 5000.
		imAd.resume();
		idle(4999);
		assertEquals("about:blank", lastUrl());
		idle(1);
		assertEquals(DEMO_1, lastUrl());
	}

	@Test
	public void demoZonesOpenBundledPagesThatReportTheirFormat() throws IOException {
		// Zone n opens a page whose adLoaded link names formats[n - 1], and following that link
		// sizes the web container to sizes[n - 1]; for example, zone 5 gives format 8 and 320x50.
		String[] formats = {"1", "3", "4", "7", "8", "9", "10", "11"};
		String[] sizes = {"320x520", "640x470", "640x470", "320x470", "320x50", "320x50", "300x250", "300x250"};
		for (int zone = 1; zone <= 8; zone++) {
			imAd.loadAdWithZoneID(String.valueOf(zone));
			idle(1000);
			String page;
			try (InputStream in = activity.getAssets().open(lastUrl().replace("file:///android_asset/", ""))) {
				page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
			assertTrue(page.contains("<iframe"));
			assertEquals("*", webView().getPostMessageDomain());
			Matcher link = Pattern.compile("appsploration://adLoaded\\?bannerFormat=\\d+").matcher(page);
			assertTrue(link.find());
			assertEquals("appsploration://adLoaded?bannerFormat=" + formats[zone - 1], link.group());

			events.clear();
			follow(link.group());
			assertEquals(List.of("adDidLoad"), events);
			assertEquals(sizes[zone - 1], size(webContainer()));
		}
	}

	@Test
	public void productionZoneLoadsMarkupWithTargetingAndAFreshCacheBuster() {
		imAd.TargetProperties.setProperty(IMAdTargetProperties.IMATargetPropKey_Gender, "f").setProperty("age", "30");
		imAd.loadAdWithZoneID("25");
		idle(1000);
		String markup = lastData();
		assertTrue(markup.contains("var innityapps_appID = 'com.norrivia.imad';"));
		// Without advertising info, the ID variable stays empty.
		assertTrue(markup.contains("var innityapps_appIDFA = '';"));
		assertEquals("http://cdn.adserver.example", webView().getPostMessageDomain());
		// Targeting joins each property as key:value with '|' between them and ends with ver:1.0;
		// cb is 24 letters or digits.
		Matcher cacheBuster = Pattern.compile("<script src='https://zone.adserver.example/zone/\\?z=25&cb=([A-Za-z0-9]{24})&targeting=gender:f\\|age:30\\|ver:1.0'").matcher(markup);
		assertTrue(markup, cacheBuster.find());
		String first = cacheBuster.group(1);

		// Within 30 s a refresh writes new markup with a different cache buster.
		idle(30000);
		cacheBuster = Pattern.compile("cb=(\\w+)&").matcher(lastData());
		assertTrue(cacheBuster.find());
		assertNotEquals(first, cacheBuster.group(1));
	}

	/** Play services answer SUCCESS and the advertising info; the background task runs on this thread. */
	private void withAdvertisingInfo(boolean limitAdTracking, Runnable steps) {
		// AsyncTask work then runs inline on the test thread, so the mocked statics are still in
		// force when it runs.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		try (MockedStatic<GooglePlayServicesUtil> util = mockStatic(GooglePlayServicesUtil.class);
				MockedStatic<AdvertisingIdClient> client = mockStatic(AdvertisingIdClient.class)) {
			util.when(() -> GooglePlayServicesUtil.isGooglePlayServicesAvailable(any())).thenReturn(ConnectionResult.SUCCESS);
			client.when(() -> AdvertisingIdClient.getAdvertisingIdInfo(any()))
					.thenReturn(new AdvertisingIdClient.Info(ID, limitAdTracking));
			steps.run();
		}
	}

	@Test
	public void playServicesSuccessReadsTheAdvertisingIdInTheBackground() {
		withAdvertisingInfo(false, () -> {
			imAd.loadAdWithZoneID("25");
			idle(1000);
			// The ID reaches the markup with its dashes removed.
			assertTrue(lastData().contains("var innityapps_appIDFA = '384000008cf011bdb23e10b96e40000d';"));

			// a second zone starts a second task
			imAd.loadAdWithZoneID("1");
			idle(1000);
			assertEquals(DEMO_1, lastUrl());
		});
	}

	@Test
	public void limitedTrackingLoadsNothingAndChecksAgainOnResume() {
		withAdvertisingInfo(true, () -> {
			// With tracking limited, no zone loads: not after resume, not for a new zone, and not
			// within a whole minute.
			imAd.loadAdWithZoneID("1");
			idle(2000);
			imAd.resume();
			idle(2000);
			imAd.loadAdWithZoneID("2");
			idle(60000);
			assertNull(lastUrl());
		});
	}

	@Test
	public void updateRequiredShowsThePlayServicesDialogAndLoadsNothing() {
		// CALLS_REAL_METHODS keeps the class's other static methods real, so only the availability
		// check is stubbed.
		try (MockedStatic<GooglePlayServicesUtil> util = mockStatic(GooglePlayServicesUtil.class, CALLS_REAL_METHODS)) {
			util.when(() -> GooglePlayServicesUtil.isGooglePlayServicesAvailable(any()))
					.thenReturn(ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED);
			imAd.loadAdWithZoneID("1");
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		idle(60000);
		assertNull(lastUrl());
	}

	@Test
	public void zoneZeroRemovesTheBannerAndStopsTheLoop() {
		imAd.loadAdWithZoneID("1");
		idle(1000);
		android.view.View oldView = imAd.getView();
		// Zone 0 detaches the current view from the content at once.
		imAd.loadAdWithZoneID("0");
		assertNull(oldView.getParent());
		assertEquals(0, content.getChildCount());
		idle(60000);
		assertNull(lastUrl()); // the new web view never loads
	}
}
