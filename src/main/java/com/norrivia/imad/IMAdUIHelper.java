/*
 * Screen measures and icons for the ad layout. Sizes convert between pixels and dp by the display
 * density; the window's size and the visible status bar are given in dp. The icons are PNGs
 * shipped beside this class as Java resources, so no Context is needed to decode them.
 */
package com.norrivia.imad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.DisplayMetrics;

public class IMAdUIHelper {

	public static int convertDpToPixel(int dp, Context context) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	public static int convertPixelsToDp(int px, Context context) {
		return Math.round(px / context.getResources().getDisplayMetrics().density);
	}

	public static int getWindowDisplayWidth(Activity activity) {
		return convertPixelsToDp(getWindowDisplayMetrics(activity).widthPixels, activity);
	}

	public static int getWindowDisplayHeight(Activity activity) {
		return convertPixelsToDp(getWindowDisplayMetrics(activity).heightPixels, activity);
	}

	/**
	 * The top of the window's visible frame is where the status bar ends; a full screen window
	 * gives 0.
	 */
	public static int getVisibleStatusBarHeight(Activity activity) {
		Rect visibleFrame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
		return convertPixelsToDp(visibleFrame.top, activity);
	}

	public static Bitmap getCloseIconBitmap() {
		return decodeIcon("close.png");
	}

	public static Bitmap getHandPullUpIconBitmap() {
		return decodeIcon("hand_pull_up.png");
	}

	public static Bitmap getHandSwipeLeftIconBitmap() {
		return decodeIcon("hand_swipe_left.png");
	}

	public static Bitmap getHandSwipeRightIconBitmap() {
		return decodeIcon("hand_swipe_right.png");
	}

	private static DisplayMetrics getWindowDisplayMetrics(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}

	private static Bitmap decodeIcon(String name) {
		return BitmapFactory.decodeStream(IMAdUIHelper.class.getResourceAsStream(name));
	}
}
