/*
 * Checks the expand and close cycle by format. Format 7 expands as soon as it is shown and hides
 * when closed. Formats 8 and 11 show as banners; a tap on the overlay moves them into the window's
 * decor view, and close returns them to the content.
 */
package com.norrivia.imad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;

import java.util.List;

import org.junit.Test;

public class IMAdExpandTest extends AdTestBase {

	@Test
	public void interstitialExpandsWhenShownAndHidesOnClose() {
		follow("appsploration://adLoaded?bannerFormat=7");
		idle(100);
		assertEquals(List.of("adDidLoad"), events);
		assertEquals(View.VISIBLE, closeButton().getVisibility());
		assertEquals(View.GONE, overlay().getVisibility());

		imAd.show();
		idle(100);
		assertEquals(List.of("adDidLoad", "adDidExpand"), events);
		// -1 is MATCH_PARENT: when expanded, the container fills its parent while the web
		// container takes the format's expanded size.
		assertEquals("-1x-1", size(container()));
		assertEquals("320x470", size(webContainer()));

		closeButton().performClick();
		assertEquals(View.GONE, container().getVisibility());
		assertEquals(List.of("adDidLoad", "adDidExpand", "adDidCloseExpanded"), events);

		// A second show expands again, so closing leaves the ad ready to use again.
		imAd.show();
		idle(100);
		assertEquals(List.of("adDidLoad", "adDidExpand", "adDidCloseExpanded", "adDidExpand"), events);
	}

	@Test
	public void tapToExpand320x50() {
		tapToExpandAndClose("8", "320x50", "320x520");
	}

	@Test
	public void tapToExpand300x250() {
		tapToExpandAndClose("11", "300x250", "320x720");
	}

	private void tapToExpandAndClose(String format, String banner, String expanded) {
		follow("appsploration://adLoaded?bannerFormat=" + format);
		imAd.show();
		idle(100);
		// Drops the load callback so that the lists below hold only the callbacks from the tap and
		// the close.
		events.clear();
		assertEquals(banner, size(container()));

		overlay().performClick();
		assertSame(activity.getWindow().getDecorView(), container().getParent());
		assertEquals("-1x-1", size(container()));
		assertEquals(expanded, size(webContainer()));
		assertEquals(View.VISIBLE, closeButton().getVisibility());
		assertEquals(View.GONE, overlay().getVisibility());
		assertEquals(List.of("adDidExpand"), events);

		closeButton().performClick();
		assertSame(content, container().getParent());
		assertEquals(banner, size(container()));
		assertEquals(banner, size(webContainer()));
		assertEquals(View.GONE, closeButton().getVisibility());
		assertEquals(View.VISIBLE, overlay().getVisibility());
		assertEquals(List.of("adDidExpand", "adDidCloseExpanded"), events);
	}
}
