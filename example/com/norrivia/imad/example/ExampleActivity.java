/*
 * The library's short example: an Activity that places an ad the way an app does. It shows the ad
 * of the zone given in the "zone" extra ("1" by default), logs every callback, and pauses and
 * resumes the ad with itself.
 */
package com.norrivia.imad.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import com.norrivia.imad.IMAd;

public class ExampleActivity extends Activity {
	public static final String EXTRA_ZONE = "zone";
	private static final String TAG = "IMAdExample";

	private IMAd imAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout content = new FrameLayout(this);
		setContentView(content);

		imAd = new IMAd(this, true);
		content.addView(imAd.getView());
		imAd.setAdLoadListener(new IMAd.IMAdLoadListener() {
			@Override public void adDidLoad(IMAd ad) { Log.d(TAG, "adDidLoad"); }
			@Override public void adDidFailLoad(IMAd ad) { Log.d(TAG, "adDidFailLoad"); }
		});
		imAd.setAdEventListener(new IMAd.IMAdEventListener() {
			@Override public void adDidBeginPreview(IMAd ad) { Log.d(TAG, "adDidBeginPreview"); }
			@Override public void adDidEndPreview(IMAd ad) { Log.d(TAG, "adDidEndPreview"); }
			@Override public void adDidExpand(IMAd ad) { Log.d(TAG, "adDidExpand"); }
			@Override public void adDidCancelExpand(IMAd ad) { Log.d(TAG, "adDidCancelExpand"); }
			@Override public void adDidCloseExpanded(IMAd ad) { Log.d(TAG, "adDidCloseExpanded"); }
			@Override public void adActionWillBegin(IMAd ad) { Log.d(TAG, "adActionWillBegin"); }
			@Override public void adActionDidEnd(IMAd ad) { Log.d(TAG, "adActionDidEnd"); }
			@Override public void adActionWillLeaveApplication(IMAd ad) { Log.d(TAG, "adActionWillLeaveApplication"); }
		});

		String zone = getIntent().getStringExtra(EXTRA_ZONE);
		imAd.loadAdWithZoneID(zone != null ? zone : "1");
		imAd.show();
	}

	@Override
	protected void onPause() {
		super.onPause();
		imAd.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		imAd.resume();
	}
}
