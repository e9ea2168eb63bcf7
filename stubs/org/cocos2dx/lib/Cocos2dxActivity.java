/*
 * Stand-in for the Cocos2d-x engine's activity, which is not rebuilt. Like the engine it loads the
 * game's native library when it starts (here the stand-in stubs/game.c); with no renderer and so
 * no GL thread, it runs GL-thread work at once.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.loadLibrary("game");
	}

	public void runOnGLThread(Runnable runnable) {
		runnable.run();
	}
}
