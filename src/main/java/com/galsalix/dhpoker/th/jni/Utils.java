/*
 * Gives native game code a set of static helpers: device and app information, date formatting from
 * Unix seconds, a lasting device id, share, rate, e-mail, URL and toast actions, vibration, and
 * folders on external storage. init stores the activity and the default shared preferences, and
 * must run before any helper that uses them. Each helper that takes a String reads it as a JSON
 * object and throws RuntimeException on bad JSON or a missing key. Helpers that start activities
 * or show toasts do that work on the UI thread with runOnUiThread.
 */
package com.galsalix.dhpoker.th.jni;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.galsalix.dhpoker.th.GameActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

	private static Cocos2dxActivity _activity;
	private static SharedPreferences prefsdata;

	public static void init(Cocos2dxActivity activity) {
		_activity = activity;
		prefsdata = PreferenceManager.getDefaultSharedPreferences(_activity);
	}

	public static void clearPreferences() {
		// commit writes the change to disk at once, and it also removes the saved random number,
		// so the next getDeviceId makes a new one.
		prefsdata.edit().clear().commit();
	}

	public static String getDateFormatNormal(int time) {
		// Multiplying by 1000L works in long arithmetic, so a value such as 2,000,000 seconds
		// becomes 2,000,000,000 ms without overflowing an int.
		long timel = time * 1000L;
		// The device's default time zone and locale are used, unlike the UTC helpers below.
		SimpleDateFormat format = new SimpleDateFormat("MM/dd/yy,h:mm a");
		return format.format(new Date(timel));
	}

	public static String getDateFormatShort(int time) {
		long timel = time * 1000L;
		SimpleDateFormat format = new SimpleDateFormat("MM/dd/yy");
		return format.format(new Date(timel));
	}

	public static int getHourUTC(int time) {
		// The hour is taken in UTC, so time 3600 returns 1 on any device.
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		long timel = time * 1000L;
		cal.setTime(new Date(timel));
		return cal.get(Calendar.HOUR_OF_DAY);
	}

	public static int getMinuteUTC(int time) {
		// For example, time 90 is 00:01:30 UTC and returns 1.
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		long timel = time * 1000L;
		cal.setTime(new Date(timel));
		return cal.get(Calendar.MINUTE);
	}

	/**
	 * Returns the Android id, or "" if it is null, followed by a random number. The first call
	 * makes that number and saves it in preferences, and later calls reuse it until
	 * clearPreferences removes it.
	 */
	public static String getDeviceId() {
		StringBuilder sb = new StringBuilder();

		String dataAndroidId = GameActivity.ANDROID_ID;
		sb.append(dataAndroidId == null ? "" : dataAndroidId);

		String dataRanNum = getRanNum();
		if (dataRanNum == null) {
			Random rd = new Random(System.currentTimeMillis());
			// nextInt can be negative, so the saved part may look like "-123".
			String RanNum = String.valueOf(rd.nextInt());
			setRanNum(RanNum);
			sb.append(RanNum);
		} else {
			sb.append(dataRanNum);

		}

		return sb.toString();
	}

	private static String getRanNum() {
		return prefsdata.getString("RanNum", null);
	}

	private static void setRanNum(String RanNum) {
		SharedPreferences.Editor edit = prefsdata.edit();
		edit.putString("RanNum", RanNum);
		edit.commit();
	}

	public static String getAppName() {
		PackageManager pm = _activity.getPackageManager();
		CharSequence appName = "";
		try {
			ApplicationInfo appInfo = pm.getApplicationInfo(
					_activity.getPackageName(), PackageManager.GET_META_DATA);
			appName = pm.getApplicationLabel(appInfo);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		StringBuilder sb = new StringBuilder();
		// The label is wrapped in '#', and if the lookup fails the result is "##".
		sb.append("#").append(appName).append("#");

		return sb.toString();
	}

	public static void shareWithReferralCode(final String params) {
		_activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				try {
					JSONObject json = new JSONObject(params);

					String share = json.getString("share");
					Intent i = new Intent(Intent.ACTION_SEND);
					i.setType("text/plain");
					i.putExtra(Intent.EXTRA_TEXT, share);
					_activity.startActivity(i);
				} catch (JSONException e) {
					throw new RuntimeException(e);
				}
			}
		});
	}

	public static String getDeviceStr() {
		return Build.MODEL;
	}

	public static String getShareLink() {
		return "https://play.google.com/store/apps/details?id="
				+ _activity.getPackageName();
	}

	public static void Rate() {
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {

					_activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse(getMarketUri())));
				} catch (Throwable t1) {
					t1.printStackTrace();
				}
			}

		});
	}

	private static String getMarketUri() {
		return "market://details?id=" + _activity.getPackageName();
	}

	/**
	 * Reads body, problem, send_email and email_name from the JSON. The intent is built on the
	 * caller's thread, but the chooser titled with send_email starts on the UI thread.
	 */
	public static void contactus(String params) {
		JSONObject json;
		try {
			json = new JSONObject(params);
			String bodyStr = json.getString("body");
			String poker_problem = json.getString("problem");
			final String send_email = json.getString("send_email");
			String email_name = json.getString("email_name");

			final Intent emailIntent = new Intent(
					android.content.Intent.ACTION_SEND);
			emailIntent.setType("plain/text");
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
					new String[] { email_name });
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
					poker_problem);
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, bodyStr);

			_activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					_activity.startActivity(Intent.createChooser(emailIntent,
							send_email));
				}
			});
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}

	}

	public static String getVersionCode() {
		// If the package lookup fails, "1" is returned.
		int versionCode = 1;
		try {
			versionCode = _activity.getPackageManager().getPackageInfo(
					_activity.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode + "";
	}

	public static String getFirmwareVersion() {
		return Build.VERSION.RELEASE;
	}

	public static void openURL(final String params) {
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject json = new JSONObject(params);
					String openUrl = json.getString("url");
					Uri uri = Uri.parse(openUrl);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					_activity.startActivity(it);

				} catch (JSONException e) {
					throw new RuntimeException(e);
				}
			}
		});

	}

	public static void showToast(final String params) {
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject json = new JSONObject(params);
					String msg = json.getString("msg");
					final float duration = (float) json.getDouble("duration");
					// The duration is given in seconds, so 2.5 becomes 2500 ms, which picks the
					// long toast.
					final int durl = (int) (1000 * duration);

					final Toast blocktoast = Toast.makeText(_activity, msg,
							Toast.LENGTH_SHORT);
					// A toast lasts only LENGTH_SHORT (2 s) or LENGTH_LONG (3.5 s), so a request
					// longer than the short one gets the long one.
					blocktoast.setDuration(durl > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
					blocktoast.show();
				} catch (JSONException e) {
					throw new RuntimeException(e);
				}
			}
		});
	}

	/** 控制震动. 目前设置为震动0.5秒 */
	public static void vibrate() {
		Vibrator vibrator = (Vibrator) _activity
				.getSystemService(Context.VIBRATOR_SERVICE);
		long milliseconds = 500;
		// The device vibrates once for 500 ms.
		vibrator.vibrate(milliseconds);
	}

	/** GET fileFolder */
	public static String getExternalPath() {
		StringBuilder sb = new StringBuilder();
		// The path always ends with '/', so callers can append a file name straight onto it.
		sb.append(Environment.getExternalStorageDirectory()).append("/");

		return sb.toString();
	}

	/** 创建目录 */
	public static void mkAllDirs(String params) {
		// All eleven keys are read before any folder is made, so one missing key stops the method
		// with no folders created.
		JSONObject json;
		try {
			json = new JSONObject(params);

			String FOLDER_FB = json.getString("fb");
			String FOLDER_CUSTOM = json.getString("custom");
			String FOLDER_GIFT = json.getString("gift");
			String FOLDER_TASKICON = json.getString("taskIcon");
			String FOLDER_POST = json.getString("post");
			String FOLDER_COVER = json.getString("cover");
			String FOLDER_MESSAGE = json.getString("message");
			String FOLDER_DISABLE = json.getString("disable");
			String FOLDER_FESTIVAL = json.getString("festival");
			String FOLDER_COLLECTION = json.getString("collection");
			String FOLDER_PREDOWNLOAD = json.getString("predownload");
			// An exception from one mkDir skips the folders after it, and the false that mkDir
			// returns is not checked.
			try {
				mkDir(FOLDER_FB);
				mkDir(FOLDER_CUSTOM);
				mkDir(FOLDER_GIFT);
				mkDir(FOLDER_TASKICON);
				mkDir(FOLDER_POST);
				mkDir(FOLDER_COVER);
				mkDir(FOLDER_MESSAGE);
				mkDir(FOLDER_DISABLE);
				mkDir(FOLDER_FESTIVAL);
				mkDir(FOLDER_COLLECTION);
				mkDir(FOLDER_PREDOWNLOAD);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	private static boolean mkDir(String dir) {
		StringBuilder sb = new StringBuilder();
		sb.append(Environment.getExternalStorageDirectory())
				.append("/droidhen/DroidhenPoker/").append(dir);
		File f = new File(sb.toString());
		// mkdirs also creates missing parent folders, and the method returns true when the folder
		// already exists or was just created.
		return f.exists() || f.mkdirs();
	}
}
