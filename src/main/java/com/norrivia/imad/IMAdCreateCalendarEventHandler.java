/*
 * Adds an event from an ad to the device calendar. factory wraps a context and a request URL.
 * process reads the title, description, location, start and end query parameters (start and end
 * in milliseconds since the epoch) and leaves the application for the calendar app's insert
 * screen with those fields filled in.
 */
package com.norrivia.imad;

import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;

import java.net.URISyntaxException;
import java.util.Map;

public class IMAdCreateCalendarEventHandler {

	private Context context;
	private String url;

    //
    // Private functions
    //
    private IMAdCreateCalendarEventHandler(Context context, String url) {
    	this.context = context;
    	this.url = url;
    }

    //
    // Public functions
    //
    public static IMAdCreateCalendarEventHandler factory(Context context, String url) {
    	return new IMAdCreateCalendarEventHandler(context, url);
    }

    /**
     * Does nothing when the URL is unparsable, the title or start is missing, or start or end is
     * not a number. The end time is optional.
     */
    public void process() {
        Map<String, String> params;
        Intent intent;
        try {
            params = IMAdSaveToGalleryEventHandler.extractParamsFromURL(url);
            if (params.get("title") == null || params.get("start") == null) {
                return;
            }
            intent = new Intent(Intent.ACTION_INSERT, Events.CONTENT_URI)
                .putExtra(Events.TITLE, params.get("title"))
                .putExtra(Events.DESCRIPTION, params.get("description"))
                .putExtra(Events.EVENT_LOCATION, params.get("location"))
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, Long.parseLong(params.get("start")));
            if (params.get("end") != null) {
                intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, Long.parseLong(params.get("end")));
            }
        } catch (URISyntaxException | NumberFormatException e) {
            e.printStackTrace();
            return;
        }

        context.startActivity(intent);
    }
}
