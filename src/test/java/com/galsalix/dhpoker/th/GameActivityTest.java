/*
 * Tests the Java bridge under Robolectric. Each test seeds the Android ID and fully starts
 * GameActivity, so every bridge class is initialised. It then calls bridge methods statically and
 * checks the resulting intents, toasts, logs, folders or text printed by the native library.
 * TradeService keeps its accounts and flags in static fields shared by all tests. Tests that set
 * paid or a Facebook user therefore reset it in finally, and each account test uses its own
 * username or Facebook id.
 */
package com.galsalix.dhpoker.th;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Settings;
import android.widget.Toast;

import com.galsalix.dhpoker.th.jni.BuyUtils;
import com.galsalix.dhpoker.th.jni.ChargeIdConfig;
import com.galsalix.dhpoker.th.jni.LoginSSO;
import com.galsalix.dhpoker.th.jni.Utils;
import com.gmobi.trade.TradeService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Each test starts GameActivity as Android does, then calls the bridge as the native side does. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	private GameActivity activity;

	@Before
	public void start() {
		// Written before the activity is built, so onCreate reads "a1b2" into
		// GameActivity.ANDROID_ID.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "a1b2");
		// setup() runs the lifecycle through onCreate, which loads the native library and calls
		// every bridge init with this activity.
		activity = Robolectric.buildActivity(GameActivity.class).setup().get();
	}

	/** What the game's native library (the stand-in) is called with while call runs. */
	private static String nativeCalls(Runnable call) {
		// Output from the native side reaches System.out, so swapping it captures the callbacks.
		// The original is restored in finally so a throwing call cannot leave output redirected.
		// No callback gives an empty string.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			call.run();
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	private static String boundUserId(String calls, String fbId, String name, int loginType) {
		// Captures the user id from a line such as "bindService(3, , , 2)", giving "3". fbId and
		// name go into the regex unescaped, so they must hold no regex metacharacters.
		Matcher m = Pattern.compile("bindService\\((\\S+), " + fbId + ", " + name + ", " + loginType + "\\)").matcher(calls);
		// The captured output is the failure message, which shows what was printed instead.
		assertTrue(calls, m.find());
		return m.group(1);
	}

	private Intent nextStarted() {
		// Takes the oldest started intent off the shadow's queue; it is null when no activity was
		// started.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void startReadsAndroidId() {
		assertEquals("a1b2", GameActivity.ANDROID_ID);
	}

	@Test
	public void deviceIdIsAndroidIdAndAStoredRandomInt() {
		String id = Utils.getDeviceId();
		// The optional minus allows a negative random int. The second call must match the first,
		// so the random part is stored rather than redrawn.
		assertTrue(id, id.matches("a1b2-?\\d+"));
		assertEquals(id, Utils.getDeviceId());
	}

	@Test
	public void clearPreferencesGivesANewRandomPart() throws InterruptedException {
		String id = Utils.getDeviceId();
		Thread.sleep(5); // the random part is seeded with the time in milliseconds
		Utils.clearPreferences();
		String next = Utils.getDeviceId();
		assertTrue(next.startsWith("a1b2"));
		// After clearing, the Android ID prefix stays but the stored random part must be redrawn.
		assertNotEquals(id, next);
	}

	@Test
	public void datesAreInTheDefaultZone() {
		TimeZone zone = TimeZone.getDefault();
		Locale locale = Locale.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
		Locale.setDefault(Locale.US);
		try {
			// 3690 is read as seconds: 1 h 1 min 30 s after the epoch is 03:01 at GMT+2. The US
			// locale fixes the short pattern, and both defaults are restored afterwards.
			assertEquals("01/01/70,3:01 AM", Utils.getDateFormatNormal(3690));
			assertEquals("01/01/70", Utils.getDateFormatShort(3690));
		} finally {
			TimeZone.setDefault(zone);
			Locale.setDefault(locale);
		}
	}

	@Test
	public void hourAndMinuteAreInUtc() {
		// 3690 s is 01:01:30 UTC, so hour 1 and minute 1 whatever the default zone.
		assertEquals(1, Utils.getHourUTC(3690));
		assertEquals(1, Utils.getMinuteUTC(3690));
	}

	@Test
	public void appNameIsTheLabelBetweenHashes() {
		assertEquals("#Poker#", Utils.getAppName());
	}

	@Test
	public void versionCodeIsTheManifests() {
		assertEquals("2", Utils.getVersionCode());
	}

	@Test
	public void deviceAndFirmwareAreTheBuilds() {
		// ShadowBuild sets Build.MODEL and Build.VERSION.RELEASE for this test only.
		ShadowBuild.setModel("Pixel 9");
		ShadowBuild.setVersionRelease("14");
		assertEquals("Pixel 9", Utils.getDeviceStr());
		assertEquals("14", Utils.getFirmwareVersion());
	}

	@Test
	public void shareLinkEndsInThePackage() {
		assertEquals("https://play.google.com/store/apps/details?id=com.galsalix.dhpoker.th", Utils.getShareLink());
	}

	@Test
	public void shareSendsTheText() {
		// The argument is JSON, and its "share" field becomes EXTRA_TEXT of a plain-text send.
		Utils.shareWithReferralCode("{\"share\":\"Join my table\"}");
		Intent sent = nextStarted();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("text/plain", sent.getType());
		assertEquals("Join my table", sent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void rateOpensTheMarket() {
		Utils.Rate();
		Intent view = nextStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("market://details?id=com.galsalix.dhpoker.th", view.getDataString());
	}

	@Test
	public void contactUsOffersAnEmail() {
		// Field mapping: send_email becomes the chooser title, email_name the only recipient,
		// problem the subject and body the text.
		Utils.contactus("{\"body\":\"It froze\",\"problem\":\"Bug\",\"send_email\":\"Send mail\",\"email_name\":\"help@example.com\"}");
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Send mail", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertArrayEquals(new String[] { "help@example.com" }, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Bug", email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("It froze", email.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void openUrlViewsIt() {
		Utils.openURL("{\"url\":\"https://example.com/news\"}");
		Intent view = nextStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://example.com/news", view.getDataString());
	}

	@Test
	public void toastShowsForTheSecondsGiven() {
		// Duration is in seconds; the test expects 1.5 to map to Toast.LENGTH_SHORT.
		Utils.showToast("{\"msg\":\"Welcome back\",\"duration\":1.5}");
		assertEquals("Welcome back", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
	}

	@Test
	public void vibrateForHalfASecond() {
		Utils.vibrate();
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		// The vibrator shadow records the length of the last vibration.
		assertEquals(500, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void externalPathEndsInASlash() {
		// The trailing slash lets callers append a file name directly.
		assertEquals(Environment.getExternalStorageDirectory() + "/", Utils.getExternalPath());
	}

	@Test
	public void mkAllDirsMakesElevenFolders() throws Exception {
		// Each key names one folder under droidhen/DroidhenPoker on external storage.
		String[] keys = { "fb", "custom", "gift", "taskIcon", "post", "cover", "message", "disable", "festival",
				"collection", "predownload" };
		JSONObject json = new JSONObject();
		for (String key : keys) {
			json.put(key, key + "Dir");
		}
		String all = json.toString();
		File root = new File(Environment.getExternalStorageDirectory(), "droidhen/DroidhenPoker");

		// A missing key throws before any folder is made.
		json.remove("predownload");
		// Dropping the last key must fail the call. fbDir, the first folder, must still be absent
		// afterwards.
		assertThrows(RuntimeException.class, () -> Utils.mkAllDirs(json.toString()));
		assertFalse(new File(root, "fbDir").exists());

		Utils.mkAllDirs(all);
		for (String key : keys) {
			assertTrue(key, new File(root, key + "Dir").isDirectory());
		}
	}

	@Test
	public void chargeIdDataIsTheRawFileJoined() throws Exception {
		// Lines are joined with no separator, so the expected data has no line breaks. Building a
		// second activity runs ChargeIdConfig.init again, and the data must not change or grow.
		String file = String.join("", Files.readAllLines(Paths.get("src/main/res/raw/chargeidconfig")));
		assertEquals(file, ChargeIdConfig.getChargeIdData());
		Robolectric.buildActivity(GameActivity.class).setup();
		assertEquals(file, ChargeIdConfig.getChargeIdData());
	}

	@Test
	public void buyReportsOnlyAPaidCharge() {
		// TradeService fails any charge while paid is false, so the native side hears nothing. The
		// price 1999 is reported as 19.99.
		String buy = "{\"uid\":\"7\",\"itemId\":\"gem\",\"time\":1000,\"price\":1999}";
		assertEquals("", nativeCalls(() -> BuyUtils.buyItem(buy)));
		TradeService.setPaid(true);
		try {
			assertEquals("purchaseSuccess(19.99, gem)", nativeCalls(() -> BuyUtils.buyItem(buy)).trim());
			// The AppsFlyer event is logged as the event name, a space and its value.
			assertEquals("purchase 19.99", ShadowLog.getLogsForTag("AppsFlyer").get(0).msg);
		} finally {
			TradeService.setPaid(false);
		}
	}

	@Test
	public void autoLoginBindsTheGivenType() {
		// autoLogin passes loginType 4 through unchanged, with empty fbId and name.
		boundUserId(nativeCalls(() -> LoginSSO.autoLogin("{\"loginType\":4}")), "", "", 4);
	}

	@Test
	public void guestLoginBindsAGuest() {
		// TradeService gives one guest user id for the life of the process, bound with type 1.
		boundUserId(nativeCalls(LoginSSO::loginAsGuest), "", "", 1);
	}

	@Test
	public void go2playLoginChecksThePassword() {
		// Signup and login both bind with type 2. Login must return the user id stored at signup,
		// and a wrong password yields go2playLoginFailed.
		String signup = nativeCalls(() -> LoginSSO.signupByGo2play("{\"username\":\"ann\",\"password\":\"pw1\"}"));
		String userId = boundUserId(signup, "", "", 2);
		String login = nativeCalls(() -> LoginSSO.loginAsGo2play("{\"username\":\"ann\",\"password\":\"pw1\"}"));
		assertEquals(userId, boundUserId(login, "", "", 2));
		assertEquals("go2playLoginFailed()",
				nativeCalls(() -> LoginSSO.loginAsGo2play("{\"username\":\"ann\",\"password\":\"pw2\"}")).trim());
	}

	@Test
	public void go2playSignupRefusesATakenName() {
		String signup = "{\"username\":\"bob\",\"password\":\"pw\"}";
		boundUserId(nativeCalls(() -> LoginSSO.signupByGo2play(signup)), "", "", 2);
		// The second signup fails because TradeService already holds a password for bob.
		assertEquals("go2playIsregistered()", nativeCalls(() -> LoginSSO.signupByGo2play(signup)).trim());
	}

	@Test
	public void facebookLoginBindsTheSignedInUser() {
		// With no Facebook user set the login fails and the native side is sent showNetworkError;
		// contains tolerates other output.
		assertTrue(nativeCalls(LoginSSO::loginAsFB).contains("showNetworkError()"));
		TradeService.setFacebookUser("fb555", "Bea Cole");
		try {
			// The Facebook id and name come from the login's extra JSON and are bound with type 3.
			boundUserId(nativeCalls(LoginSSO::loginAsFB), "fb555", "Bea Cole", 3);
		} finally {
			TradeService.setFacebookUser(null, null);
		}
	}

	@Test
	public void facebookLogoutEndsTheLogin() {
		// Login marks the user id as Facebook-linked. The user is cleared again before logout, so
		// logout depends only on that link.
		TradeService.setFacebookUser("fb777", "Cy Dunn");
		try {
			nativeCalls(LoginSSO::loginAsFB);
		} finally {
			TradeService.setFacebookUser(null, null);
		}
		assertEquals("fbLogoutSuccess()", nativeCalls(LoginSSO::logoutAsFB).trim());
		// The first logout removed the link, so a second one fails and reports a network error.
		assertEquals("showNetworkError()", nativeCalls(LoginSSO::logoutAsFB).trim());
	}
}
