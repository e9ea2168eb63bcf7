/*
 * Stand-in for the AppsFlyer tracking SDK, an ad-tracking service that is not rebuilt: it only
 * logs each event.
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

public class AppsFlyerLib {

	public static void sendTrackingWithEvent(Context context, String eventName, String eventValue) {
		Log.i("AppsFlyer", eventName + " " + eventValue);
	}
}
