/*
 * Starts the game: the engine's onCreate loads the native library first, then this records the
 * device's Android ID in a static field and hands the activity to the four bridge classes.
 */
package com.galsalix.dhpoker.th;

import android.os.Bundle;
import android.provider.Settings;

import com.galsalix.dhpoker.th.jni.BuyUtils;
import com.galsalix.dhpoker.th.jni.ChargeIdConfig;
import com.galsalix.dhpoker.th.jni.LoginSSO;
import com.galsalix.dhpoker.th.jni.Utils;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GameActivity extends Cocos2dxActivity {

	public static String ANDROID_ID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ANDROID_ID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		Utils.init(this);
		BuyUtils.init(this);
		LoginSSO.init(this);
		ChargeIdConfig.init(this);
	}
}
