/*
 * Shared Robolectric fixture for the ad tests. Before each test it builds a resumed Activity,
 * makes a FrameLayout its content, adds a new IMAd's view to it and attaches one proxy as both the
 * load and the event listener, so events holds callback names in call order. The accessors walk
 * the ad's view tree by child index. follow, idle and touch stand in for the ad page, the clock
 * and a finger.
 */
package com.norrivia.imad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An activity whose content holds a new IMAd, with both listeners recording each callback's name. */
@RunWith(RobolectricTestRunner.class)
public abstract class AdTestBase {
	protected Activity activity;
	protected FrameLayout content;
	protected IMAd imAd;
	protected final List<String> events = new ArrayList<>();

	@Before
	public void placeAd() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		content = new FrameLayout(activity);
		activity.setContentView(content);
		imAd = new IMAd(activity);
		content.addView(imAd.getView());
		// One proxy implements both listener interfaces, and returning null suits their void
		// methods.
		Object recorder = Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {IMAd.IMAdLoadListener.class, IMAd.IMAdEventListener.class},
				(proxy, method, args) -> {
					events.add(method.getName());
					return null;
				});
		imAd.setAdLoadListener((IMAd.IMAdLoadListener) recorder);
		imAd.setAdEventListener((IMAd.IMAdEventListener) recorder);
	}

	/**
	 * These indexes depend on the order in which IMAd builds its view: the web container first,
	 * then the overlay, then the close button, with the web view first inside the web container.
	 */
	protected ViewGroup container() {
		return (ViewGroup) imAd.getView();
	}

	protected ViewGroup webContainer() {
		return (ViewGroup) container().getChildAt(0);
	}

	protected IMAdWebView webView() {
		return (IMAdWebView) webContainer().getChildAt(0);
	}

	protected ViewGroup overlay() {
		return (ViewGroup) container().getChildAt(1);
	}

	protected View closeButton() {
		return container().getChildAt(2);
	}

	/** What the ad page does: navigates to url, which the web view hands to its client. */
	protected boolean follow(String url) {
		return shadowOf(webView()).getWebViewClient().shouldOverrideUrlLoading(webView(), url);
	}

	protected String lastUrl() {
		return shadowOf(webView()).getLastLoadedUrl();
	}

	/**
	 * Advances the paused main looper's clock by millis and runs every task that is posted or due
	 * by then.
	 */
	protected static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		// The event goes straight to the overlay, so x and y are in the overlay's own pixels.
		overlay().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	protected static String size(View view) {
		return view.getLayoutParams().width + "x" + view.getLayoutParams().height;
	}
}
