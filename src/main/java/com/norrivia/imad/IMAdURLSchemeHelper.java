/*
 * Classifies URL strings: prefix checks pick out the custom scheme's actions, and substring checks
 * on the bannerFormat value give the banner type.
 */
package com.norrivia.imad;

public class IMAdURLSchemeHelper {
    //
    // [Check URL Scheme Keys]
    //
    public static boolean isAdLoaded(String url) {
        // Every check calls a String method on url, so a null url throws NullPointerException.
        return  url.startsWith("appsploration://adLoaded?");
    }

    public static boolean is300x250TapFullExpandBanner(String url) {
        return  url.contains("bannerFormat=11");
    }

    public static boolean is300x250StandardBanner(String url) {
        return  url.contains("bannerFormat=10");
    }

    /**
     * Substring test, so URLs with bannerFormat=10 or bannerFormat=11 also match here; the order
     * in which formats are tested decides the result.
     */
    public static boolean isPullUpBanner(String url) {
        return  url.contains("bannerFormat=1");
    }

    public static boolean isSwipeLeftBanner(String url) {
        return  url.contains("bannerFormat=3");
    }

    public static boolean isSwipeRightBanner(String url) {
        return  url.contains("bannerFormat=4");
    }

    public static boolean isInterstitialBanner(String url) {
        return  url.contains("bannerFormat=7");
    }

    public static boolean is320x50TabFullExpandBanner(String url) {
         return  url.contains("bannerFormat=8");
    }

    public static boolean is320x50StandardBanner(String url) {
        return  url.contains("bannerFormat=9");
    }

    public static boolean isSaveToGallery(String url) {
        return  url.startsWith("appsploration://saveToGallery?");
    }

    public static boolean isCreateCalendarEvent(String url) {
        return  url.startsWith("appsploration://createCalendarEvent?");
    }

    /**
     * Any plain http or https link counts as an open request, as well as the custom open action.
     */
    public static boolean isOpenEmbeddedBrowser(String url) {
        return  url.startsWith("appsploration://open?") || url.startsWith("http://") || url.startsWith("https://");
    }
}
