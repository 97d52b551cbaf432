package com.norrivia.imad;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.FrameLayout;

import java.util.List;
import java.util.function.ToIntFunction;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

public class IMAdGestureTest extends AdTestBase {

	@Test
	public void pullUpBanner() {
		gestures("1", 0, -1, params -> params.bottomMargin, -470);
	}

	@Test
	public void swipeLeftBanner() {
		gestures("3", -1, 0, params -> params.rightMargin, -320);
	}

	@Test
	public void swipeRightBanner() {
		gestures("4", 1, 0, params -> params.leftMargin, -320);
	}

	/**
	 * (dx, dy) is the direction that pulls the ad in; the preview margin is 80 beyond the
	 * collapsed margin on this 320x470 screen.
	 */
	private void gestures(String format, int dx, int dy, ToIntFunction<FrameLayout.LayoutParams> margin, int collapsed) {
		imAd.loadAdWithZoneID("25");
		follow("appsploration://adLoaded?bannerFormat=" + format);
		imAd.show();
		idle(1000);
		events.clear();

		// a tap runs the preview and goes back
		touch(ACTION_DOWN, 160, 25);
		touch(ACTION_UP, 160, 25);
		idle(3000);
		assertEquals(List.of("adDidBeginPreview", "adDidEndPreview"), events);
		assertEquals(collapsed, margin(margin));

		// a drag the wrong way stays at the collapsed margin; one reaching the preview margin cancels
		touch(ACTION_DOWN, 160, 25);
		touch(ACTION_MOVE, 160 - 50 * dx, 25 - 50 * dy);
		assertEquals(collapsed, margin(margin));
		touch(ACTION_MOVE, 160 + 30 * dx, 25 + 30 * dy);
		assertEquals(collapsed + 80, margin(margin));
		touch(ACTION_UP, 160 + 30 * dx, 25 + 30 * dy);
		idle(400);
		assertEquals(List.of("adDidBeginPreview", "adDidEndPreview", "adDidCancelExpand"), events);
		assertEquals(collapsed, margin(margin));

		// a drag past it expands, released where it stopped, and pauses the refresh; close
		// collapses and resumes it
		events.clear();
		touch(ACTION_DOWN, 160, 25);
		touch(ACTION_MOVE, 160 + 81 * dx, 25 + 81 * dy);
		touch(ACTION_UP, 160 + 81 * dx, 25 + 81 * dy);
		idle(400);
		assertEquals(List.of("adDidExpand"), events);
		assertEquals(0, margin(margin));
		assertEquals(View.VISIBLE, closeButton().getVisibility());
		assertEquals(View.GONE, overlay().getVisibility());
		ShadowWebView.LoadData ad = shadowOf(webView()).getLastLoadData();
		idle(60000);
		assertSame(ad, shadowOf(webView()).getLastLoadData());

		closeButton().performClick();
		assertEquals(List.of("adDidExpand", "adDidCloseExpanded"), events);
		assertEquals(collapsed, margin(margin));
		assertEquals(View.GONE, closeButton().getVisibility());
		assertEquals(View.VISIBLE, overlay().getVisibility());
		idle(30000);
		assertNotSame(ad, shadowOf(webView()).getLastLoadData());

		// during a preview a move that way expands at once
		events.clear();
		touch(ACTION_DOWN, 160, 25);
		touch(ACTION_UP, 160, 25);
		idle(600);
		touch(ACTION_DOWN, 160, 25);
		touch(ACTION_MOVE, 160 + dx, 25 + dy);
		idle(3000);
		assertEquals(List.of("adDidBeginPreview", "adDidExpand"), events);
		assertEquals(0, margin(margin));
	}

	private int margin(ToIntFunction<FrameLayout.LayoutParams> margin) {
		return margin.applyAsInt((FrameLayout.LayoutParams) webContainer().getLayoutParams());
	}
}
