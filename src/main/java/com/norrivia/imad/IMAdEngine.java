/*
 * Holds SDK constants and a tagged debug logger; getSDKDomain returns the wildcard domain in debug
 * mode and the production ad server domain otherwise.
 */
package com.norrivia.imad;

import android.util.Log;

public class IMAdEngine {
	// Android SDK Version
	public static final String SDK_VERSION = "1.0";
	
	public static final boolean SDK_DEBUG_MODE = true;
	
	// Server domain
	// * means all, * is more convenient for development
	private static final String PRODUCTION_K_NORRIVIA_AD_SERVER_DOMAIN = "http://cdn.adserver.example";
	private static final String DEMO_K_NORRIVIA_AD_SERVER_DOMAIN = "*"; 
	
    public static String getSDKDomain(boolean isDebugMode){
        return isDebugMode?DEMO_K_NORRIVIA_AD_SERVER_DOMAIN:PRODUCTION_K_NORRIVIA_AD_SERVER_DOMAIN;
    }

    public static void log(String tag, String message) {
        // Logs unconditionally, unlike IMAd.log.
        Log.d("IMAdEngine " + tag, message);
    }
}
