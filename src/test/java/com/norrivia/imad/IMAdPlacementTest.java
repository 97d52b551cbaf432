/*
 * Checks how the ad container is built and placed: its child views and starting state, show and
 * hide toggling visibility, the Y offset applied as the bottom margin once a format loads, the
 * appear and disappear scripts posted once per change, and logging gated by enable and disable.
 */
package com.norrivia.imad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class IMAdPlacementTest extends AdTestBase {

	@Test
	public void buildsTheContainerAndShowsOrHidesIt() {
		assertSame(content, container().getParent());
		assertSame(webView(), webContainer().getChildAt(0));
		assertEquals(1, overlay().getChildCount()); // the preview icon
		// 41 is the pixel width of the close icon decoded from close.png.
		assertEquals(41, ((BitmapDrawable) closeButton().getBackground()).getBitmap().getWidth());
		assertEquals(View.GONE, closeButton().getVisibility());
		assertEquals(View.GONE, container().getVisibility());

		imAd.show();
		assertEquals(View.VISIBLE, container().getVisibility());
		imAd.hide();
		assertEquals(View.GONE, container().getVisibility());

		imAd.setAdOffsetY(12);
		assertEquals(12, imAd.getAdOffsetY());
		follow("appsploration://adLoaded?bannerFormat=1");
		assertEquals(12, ((FrameLayout.LayoutParams) container().getLayoutParams()).bottomMargin);
	}

	@Test
	public void postsAppearAndDisappearOncePerChange() {
		// Built before show. A script post is a loadUrl, so it is read back through lastUrl.
		String appear = IMAdJSDelegateHelper.getScriptAdDidAppear(webView().getPostMessageDomain());
		idle(100);
		assertEquals(null, lastUrl());
		imAd.show();
		assertPostedOnce(appear);
		imAd.hide();
		assertPostedOnce(IMAdJSDelegateHelper.getScriptAdDidDisappear(webView().getPostMessageDomain()));
		imAd.show();
		assertPostedOnce(appear);
	}

	private void assertPostedOnce(String script) {
		idle(100);
		assertEquals(script, lastUrl());
		webView().loadUrl("about:blank");
		// A fresh layout pass must not post the script again; only a change of visibility does.
		container().requestLayout();
		idle(100);
		assertEquals("about:blank", lastUrl());
	}

	@Test
	public void logsOnlyWhileLoggingIsEnabled() {
		assertFalse(imAd.isLogEnabled());
		imAd.log("Test", "off");
		imAd.enableLogging();
		imAd.log("Test", "on");
		imAd.disableLogging();
		imAd.log("Test", "off again");
		// Tags get the prefix 'IMAd ', and only the message logged while logging was enabled is
		// kept.
		assertEquals(1, ShadowLog.getLogsForTag("IMAd Test").size());
		assertEquals("on", ShadowLog.getLogsForTag("IMAd Test").get(0).msg);

		// Passing true as the second argument turns logging on from construction, so the layout
		// manager's size logs appear.
		new IMAd(activity, true);
		assertTrue(ShadowLog.getLogsForTag("IMAd IMAdLayoutManager DimenCalculation").size() > 0);
	}
}
