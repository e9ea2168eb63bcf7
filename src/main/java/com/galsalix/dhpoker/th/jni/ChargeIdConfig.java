/*
 * Reads the chargeidconfig raw resource into a static buffer and returns its text as a single
 * string. getChargeIdData returns an empty string until init has run.
 */
package com.galsalix.dhpoker.th.jni;

import android.app.Activity;

import com.galsalix.dhpoker.th.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ChargeIdConfig {

	private static StringBuilder _chargeIdStr = new StringBuilder();
	
	/**
	 * Each call reads the whole file again in place of what an earlier start read.
	 */
	public static void init(Activity activity){
		_chargeIdStr.setLength(0);
		InputStream is = activity.getResources().openRawResource(R.raw.chargeidconfig) ; 
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {	
				// readLine removes line breaks and the lines are joined with nothing between them,
				// so a file of "a" and "b" on two lines becomes "ab".
				_chargeIdStr.append(line);
			}
		} catch (IOException e) {
			// If reading fails partway, the buffer keeps the lines read so far.
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static String getChargeIdData() {
		return _chargeIdStr.toString();
	}
}
