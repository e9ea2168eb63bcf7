/*
 * Stand-in for the Gmobi trade SDK's TradeService, a billing and sign-in service that is not
 * rebuilt. It keeps accounts in memory and answers each action at once on the caller's thread.
 * Billing answers unpaid and nobody is signed in to Facebook unless a test's own call says so.
 */
package com.gmobi.trade;

import android.app.Application;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TradeService {

	public static boolean DEBUG;

	private static final Map<String, String> passwords = new HashMap<String, String>();
	private static final Map<String, String> userIds = new HashMap<String, String>();
	private static final Map<String, String> facebookUserIds = new HashMap<String, String>();
	private static final Set<String> facebookLinked = new HashSet<String>();
	private static String guestUserId;
	private static String facebookId;
	private static String facebookName;
	private static boolean paid;
	private static int lastUserId;

	public static void start(Application application, String gameId, String appKey, Bundle options) {
		// Nothing to connect to: the accounts live in this class.
	}

	/** For tests only: whether a charge is paid. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/** For tests only: the Facebook user signed in, or none when thirdId is null. */
	public static void setFacebookUser(String thirdId, String thirdName) {
		facebookId = thirdId;
		facebookName = thirdName;
	}

	public static void execute(String action, ICallback callback, Bundle params) {
		Bundle result = new Bundle();
		boolean success = true;
		if (action.equals("sso/connect")) {
			if (guestUserId == null) {
				guestUserId = newUserId();
			}
			result.putString("user_id", guestUserId);
		} else if (action.equals("sso/check")) {
			result.putBoolean("exists", passwords.containsKey(params.getString("username")));
		} else if (action.equals("sso/register")) {
			String username = params.getString("username");
			success = !passwords.containsKey(username);
			if (success) {
				passwords.put(username, params.getString("password"));
				userIds.put(username, newUserId());
				result.putString("user_id", userIds.get(username));
			}
		} else if (action.equals("sso/login") && "facebook".equals(params.getString("login_type"))) {
			success = facebookId != null;
			if (success) {
				if (!facebookUserIds.containsKey(facebookId)) {
					facebookUserIds.put(facebookId, newUserId());
				}
				String userId = facebookUserIds.get(facebookId);
				facebookLinked.add(userId);
				result.putString("user_id", userId);
				result.putString("extra", "{\"source\":\"facebook\",\"thirdId\":" + JSONObject.quote(facebookId)
						+ ",\"thirdName\":" + JSONObject.quote(facebookName) + "}");
			}
		} else if (action.equals("sso/login")) {
			String username = params.getString("username");
			if (passwords.containsKey(username) && passwords.get(username).equals(params.getString("password"))) {
				result.putString("user_id", userIds.get(username));
			}
		} else if (action.equals("sso/tdparty/logout")) {
			success = facebookLinked.remove(params.getString("username"));
		} else {
			success = action.startsWith("charge/") && paid;
		}
		callback.onResult(success, result, null);
	}

	private static String newUserId() {
		return String.valueOf(++lastUserId);
	}
}
