/*
 * Drives a refreshing banner ad shown through IMAdLayoutManager. loadAdWithZoneID stores the zone
 * and checks Google Play services. On success a background task reads the advertising id and the
 * limit-tracking flag, sets allowServeAd, and posts the refresh runnable after one second. That
 * runnable loads an ad and reposts itself every adRefreshInterval seconds until pause removes it.
 * resume either reposts it or reruns the Play services check, and the handler, zone, id and
 * allowServeAd flag are state shared by all these steps.
 */
package com.norrivia.imad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.IOException;

/**
 * IMAd
 */
public class IMAd {
	
	// client input
    private boolean logEnabled = false;
	private Activity context;
	private String zoneId;
	/**
	 * Seconds between refreshes, multiplied by 1000 at each post, so 30 gives 30000 ms. The
	 * runnable rereads it on every run, so a value from setAdRefreshInterval applies from the next
	 * reschedule.
	 */
	private int adRefreshInterval = 30; // Add 'refresh every 30s' by default
	public IMAdTargetProperties TargetProperties = new IMAdTargetProperties();
	
	// internal use
	private IMAdLayoutManager layoutManager;
	private String googleAdvertisingId = "";
	private boolean limitAdTrackingEnabled = false;
	private boolean allowServeAd = false;

    // interface
    public IMAdLoadListener adLoadListener = null;
    public IMAdEventListener adEventListener = null;

	/**
	 * Created with the object, so it posts to the constructing thread's looper; that thread needs
	 * one, and posts made from the background task still run there.
	 */
	private Handler handler = new Handler();
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			loadAd();
		    // Reschedules itself after each load, forming a fixed-interval loop that only pause
		    // breaks.
		    handler.postDelayed(this, adRefreshInterval * 1000);
		}
	};
	
	/**
	 * Reads the advertising info off the main thread. Each failure type sets allowServeAd on its
	 * own; when the info is read, the limit-tracking flag alone decides. For example, limited
	 * tracking gives false, so no refresh is scheduled and later loadAd calls only log.
	 */
	private AsyncTask<Void, Void, Void> getAdvertisingInfoTask = newAdvertisingInfoTask();

	private AsyncTask<Void, Void, Void> newAdvertisingInfoTask() {
		return new AsyncTask<Void, Void, Void>() {
		@Override
        protected Void doInBackground(Void... params) {
    		AdvertisingIdClient.Info adInfo = null;
    		try {
    			// execute from background
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            } 
    		catch (IOException e) {
                // Error connecting to Google Play services, allow ads.
    			allowServeAd = true;
            } 
            catch (GooglePlayServicesRepairableException e) {
                // Google Play services needs to be repaired, do not allow ads.
            	allowServeAd = false;
            } 
            catch (GooglePlayServicesNotAvailableException e) {
                // Google Play services is not available, allow ads.
            	allowServeAd = true;
            }

    		if (adInfo != null) {
    			// Use the advertising id 
    			googleAdvertisingId = adInfo.getId();
    			// Check if the user has enabled the option to limit ad tracking. 
    			limitAdTrackingEnabled = adInfo.isLimitAdTrackingEnabled();
    			if (!limitAdTrackingEnabled) {
    				allowServeAd = true;
    			}
    			else {
    				allowServeAd = false;
    			}

                log("AdvertisingInfo","Ad Info Id: "+googleAdvertisingId); 
                log("AdvertisingInfo","isLimitAdTrackingEnabled: "+Boolean.toString(limitAdTrackingEnabled)); 
    		}
    		else {
                log("AdvertisingInfo","Unable to getAdvertisingIdInfo"); 
    		}
    		
    		// Start show banner
    		if (allowServeAd) {
    			// show banner
    			handler.postDelayed(runnable, 1000); // run with 1s delay
    		}
    		else {
                log("AdvertisingInfo","Not allowed to run ads"); 
    		}
			return null;
        }
    };
	}
    
    //
    // Public members
    //
    public void log(String tag, String message) {
        // all logging is controlled by a boolean in this one place
        if (logEnabled) {
            Log.d("IMAd " + tag, message);
        }
    }

    public void enableLogging() {
        logEnabled = true;
    }

    public void disableLogging() {
        logEnabled = false;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    /**
     * Three outcomes. SUCCESS starts the advertising-info task unless it is already running. An
     * update-required or disabled result shows the Play services error dialog with request code 1
     * and schedules nothing. Any other result allows ads with an empty advertising id and starts
     * the loop after one second.
     */
    private void loadGooglePlayService() {
		// Start check Google Play Service and load ad
        Context ctx = context.getApplicationContext();

        int available = GooglePlayServicesUtil.isGooglePlayServicesAvailable(ctx);
        if (available == ConnectionResult.SUCCESS) {
        	if (getAdvertisingInfoTask.getStatus() != AsyncTask.Status.RUNNING) {
            	// an AsyncTask runs only once, so each check starts a new one
            	getAdvertisingInfoTask = newAdvertisingInfoTask();
            	getAdvertisingInfoTask.execute();
        	}
        }
        else if (available == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED || available == ConnectionResult.SERVICE_DISABLED) {
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(available, context, 1);
            dialog.show();
        }
        else {
        	// Start load ad
        	// Other version not implemented, add as default setting
        	allowServeAd = true;
			handler.postDelayed(runnable, 1000); // run with 1s delay
        }
    }
    
	
    //
    // Public member functions
    //
	public IMAd(Activity context) {
		this.context = context;
		initLayout();
	}
	
	public IMAd(Activity context, boolean enableLogging) {
		this.context = context;
        // Set before initLayout so the layout manager receives it; later enableLogging or
        // disableLogging calls change only this object's flag.
        this.logEnabled = enableLogging;
		initLayout();
	}
	
	private void initLayout() {
		layoutManager = new IMAdLayoutManager(this, context, this.logEnabled);
	}

    private void resetBanner(){
        this.pause();
        layoutManager.resetLayout();
    }

	public void setAdRefreshInterval(int interval) {
		adRefreshInterval = interval;
	}

	public void show() {
		layoutManager.show();
	}
	
	public void hide() {
		layoutManager.hide();
	}
	
	public void setAdOffsetY(int offset) {
		layoutManager.setAdOffsetY(offset);
	}
	
	public int getAdOffsetY() {
		return layoutManager.getAdOffsetY();
	}

	private void loadAd() {
		if (allowServeAd) {
			layoutManager.loadAd(context.getPackageName(), this.googleAdvertisingId, this.zoneId, this.TargetProperties);
		}
		else {
            log("loadAd", "Not allowed to load ad");
		}
	}
	
	public void pause() {
		handler.removeCallbacks(runnable);
	}
	
	/**
	 * When ads are already allowed, waits a full interval before the next load instead of loading
	 * at once, unless a load is already pending; otherwise it repeats the Play services check,
	 * which may start the loop.
	 */
	public void resume() {
		if (allowServeAd) {
			// the handler posts only the runnable, so a pending message is the loop already running
			if (!handler.hasMessages(0)) {
				handler.postDelayed(runnable, adRefreshInterval * 1000); // run with ad refresh interval delay
			}
		}
        else{
           loadGooglePlayService();
        }
	}
	
	/**
	 * Pauses first so a pending run never fires with the old zone. Zone "0" clears the banner and
	 * leaves the loop stopped; any other zone goes through the Play services check again.
	 */
	public void loadAdWithZoneID(String zoneId) {
        this.pause();
        this.zoneId = zoneId;
        if("0".equals(zoneId)){
            resetBanner();
            return;
        }

        loadGooglePlayService();
	}
	
	public View getView() {
		return layoutManager.getView();
	}
	
	//
	// Public interface/event listener
	//
	public interface IMAdLoadListener {
		void adDidLoad(IMAd imAd);
		void adDidFailLoad(IMAd imAd);
	}
	public interface IMAdEventListener {
		void adDidBeginPreview(IMAd imAd);
		void adDidEndPreview(IMAd imAd); 
		void adDidExpand(IMAd imAd);
		void adDidCancelExpand(IMAd imAd);
		void adDidCloseExpanded(IMAd imAd); 
		void adActionWillBegin(IMAd imAd);
		void adActionDidEnd(IMAd imAd); 
		void adActionWillLeaveApplication(IMAd imAd);
	}
	
	public void setAdLoadListener(IMAdLoadListener adLoadListener) {
		this.adLoadListener = adLoadListener;
	}
	public void setAdEventListener(IMAdEventListener adEventListener) {
		this.adEventListener = adEventListener;
	}
}
