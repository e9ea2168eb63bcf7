/*
 * Starts the trade service with the game's app credentials and charges for items when native game
 * code asks. buyItem reads a JSON request, builds a track id and a price, and sends a
 * "charge/<itemId>" request to the trade service. When the result is a success, it logs a purchase
 * event with AppsFlyer and passes the price and item id to native code through purchaseSuccess.
 * Call init first, because the callback uses the activity that init stores.
 */
package com.galsalix.dhpoker.th.jni;

import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.gmobi.trade.ICallback;
import com.gmobi.trade.TradeService;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyUtils {
	
	private static Cocos2dxActivity _activity;
	
	public static void init(Cocos2dxActivity activity) {
		_activity = activity;
		TradeService.DEBUG = true;

		String gameId = "YOUR_APP_ID";
		String appKey = "YOUR_APP_KEY";

		TradeService.start(activity.getApplication(), gameId, appKey, null);
	}
	
	public static void buyItem(final String paramsnode) {
		try {
			JSONObject json = new JSONObject(paramsnode); 
			String trackId = json.getString("uid");
			final String itemId = json.getString("itemId");
			int timestamp = json.getInt("time");
			// The price comes in as a whole number of cents, so 199 becomes 1.99f and is sent as
			// "1.99".
			final float price = json.getInt("price") / 100.0f;
			
			StringBuilder sb = new StringBuilder();
			// The track id joins uid, item id and time with '|', so uid 42, item gold and time
			// 1000 give "42|gold|1000".
			sb.append(trackId).append("|").append(itemId).append("|").append(timestamp);
			trackId = sb.toString();
			final String purchasePrice  = price+"";
			
			Bundle params = new Bundle();
			params.putString("track_id", trackId);
			params.putBoolean("force_google_wallet", true);
			
			TradeService.execute("charge/" + itemId, new ICallback() {

				@Override
				public void onResult(boolean success, final Bundle result,
						Throwable throwable) {
					// A failed charge takes no action and sends nothing back to native code.
					if (success) {
						
						AppsFlyerLib.sendTrackingWithEvent(_activity, "purchase",
                                purchasePrice);
						// This native call runs on the callback's thread; it is not posted with
						// runOnGLThread.
						purchaseSuccess(price, itemId);
					}
				}

			}, params);
		} catch (JSONException e) {
			// Bad JSON, or a missing uid, itemId, time or price key, ends here as an unchecked
			// exception before any request is sent.
			throw new RuntimeException(e);
		}
	}
	
	public static native void purchaseSuccess(float price, String goodId);
}
