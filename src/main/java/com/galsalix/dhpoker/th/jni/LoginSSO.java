/*
 * Signs the player in through the trade service's single sign-on requests (guest connect, username
 * and password, Facebook, registration and Facebook logout) and reports each outcome to native
 * game code. Each request returns through a callback. Most outcomes go to a UI helper, which posts
 * the matching native call with runOnGLThread; fbLogoutSuccess is the exception and is called
 * straight from its callback. Static fields carry state from one call to the next: the login type
 * set by autoLogin, the user id from a Facebook login that logoutAsFB uses, and the name check
 * result that signupByGo2play reads. Call init first, because every helper uses the stored
 * activity.
 */
package com.galsalix.dhpoker.th.jni;

import android.os.Bundle;

import com.gmobi.trade.ICallback;
import com.gmobi.trade.TradeService;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginSSO {
	private static Cocos2dxActivity _activity;
	
	/**
	 * This is set only after a successful Facebook login, and logoutAsFB sends it as the username.
	 */
	private static String _gmobiUserId;
	/**
	 * Holds 1 when the name exists, 0 when it is free, and -1 when the check failed; it starts at
	 * 0.
	 */
	private static int _registered;
	/**
	 * The callback reads this static field when it fires, so a later autoLogin call that changes
	 * it also changes what an earlier, still-pending call reports.
	 */
	private static int _loginType;

	/**
	 * These numbers are passed to native bindService to tell it which sign-in path succeeded.
	 */
	private static int LOGIN_TYPE_GUEST = 1;
	private static int LOGIN_TYPE_GO2PLAY = 2;
	private static int LOGIN_TYPE_FACEBOOK = 3;
	
	public static void init(Cocos2dxActivity activity) {
		_activity = activity;
	}

	/**
	 * Reconnects with "sso/connect" and reports the loginType from the JSON to native code,
	 * instead of the type of the path that actually ran.
	 */
	public static void autoLogin(String params) {
		JSONObject json;
		try {
			json = new JSONObject(params);
			_loginType = json.getInt("loginType");

			TradeService.execute("sso/connect", new ICallback() {
				@Override
				public void onResult(boolean success, final Bundle result,
						Throwable throwable) {
					if (success) {
						String userId = result.getString("user_id");

						bindServiceUI(userId, "", "", _loginType);
					} else {
						showNetworkErrorUI();
					}
				}
			}, null);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}

	}

	public static void loginAsGuest() {

		TradeService.execute("sso/connect", new ICallback() {
			@Override
			public void onResult(boolean success, final Bundle result,
					Throwable throwable) {
				if (success) {
					String userId = result.getString("user_id");

					bindServiceUI(userId, "", "", LOGIN_TYPE_GUEST);
				} else {
					showNetworkErrorUI();
				}
			}
		}, null);

	}

	public static void loginAsGo2play(String nodeParams) {
		try {
			JSONObject json = new JSONObject(nodeParams);
			String userName = json.getString("username");
			String userPassword = json.getString("password");

			Bundle params = new Bundle();
			params.putString("username", userName);
			params.putString("password", userPassword);

			TradeService.execute("sso/login", new ICallback() {
				@Override
				public void onResult(boolean success, final Bundle result,
						Throwable throwable) {
					if (success) {
						String userId = result.getString("user_id");

						// A successful request with no user_id means the server rejected the
						// login, which is reported differently from a network failure.
						if (userId != null) {

							bindServiceUI(userId, "", "", LOGIN_TYPE_GO2PLAY);

						} else {
							go2playLoginFailedUI();
						}
					} else {
						showNetworkErrorUI();
					}
				}
			}, params);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	public static void loginAsFB() {

		Bundle params = new Bundle();

		params.putString("login_type", "facebook");

		TradeService.execute("sso/login", new ICallback() {

			@Override
			public void onResult(boolean success, final Bundle result,
					Throwable throwable) {
				try {
					if (success) {
						String userId = result.getString("user_id");
						System.out.println("userId = " + userId);
						if (userId != null) {
							String extraData = result.getString("extra");
							// The "extra" value is itself a JSON string, and its source, thirdId
							// and thirdName keys describe the linked Facebook account.
							JSONObject json = new JSONObject(extraData);
							String source = json.getString("source");
							if ("facebook".equals(source)) {

								String fbId = json.getString("thirdId");
								String name = json.getString("thirdName");
								// The user id is stored so that a later logoutAsFB can say which
								// account to unlink.
								_gmobiUserId = userId;

								bindServiceUI(userId, fbId, name,
										LOGIN_TYPE_FACEBOOK);
							} else {
								// Any source other than "facebook", or a missing user id, is shown
								// as a network error.
								showNetworkErrorUI();
							}
						} else {
							showNetworkErrorUI();
						}
					} else {
						showNetworkErrorUI();
					}
				} catch (JSONException e) {
					throw new RuntimeException(e);
				}

			}
		}, params);
	}

	/**
	 * 登出当前绑定的Facebook第三方
	 * */
	public static void logoutAsFB() {
		Bundle params = new Bundle();

		params.putString("login_type", "facebook");
		// If no Facebook login has succeeded yet, this sends a null username.
		params.putString("username", _gmobiUserId);
		TradeService.execute("sso/tdparty/logout", new ICallback() {

			@Override
			public void onResult(boolean success, final Bundle result,
					Throwable throwable) {
				if (success) {

					fbLogoutSuccess();

				} else {
					showNetworkErrorUI();
				}
			}
		}, params);
	}

	/**
	 * 注册Go2Play账户
	 */

	public static void signupByGo2play(String nodeParams) {
		try {
			JSONObject json = new JSONObject(nodeParams);
			String userName = json.getString("username");
			String userPassword = json.getString("password");
			
			// The name check is a separate request, and its callback sets _registered, which the
			// register callback below reads on failure.
			isUserNameRegistered(userName);

			Bundle params = new Bundle();
			params.putString("username", userName);
			params.putString("password", userPassword);

			TradeService.execute("sso/register", new ICallback() {
				@Override
				public void onResult(boolean success, final Bundle result,
						Throwable throwable) {
					if (success) {
						String userId = result.getString("user_id");
						if (userId != null) {

							bindServiceUI(userId, "", "", LOGIN_TYPE_GO2PLAY);
						}

					} else {
						// Only 1 (the name exists) leads to the already-registered message; 0, -1
						// or the starting value all show a network error.
						switch (_registered) {
						case 1:
							go2playIsregisteredUI();
							break;

						default:
							showNetworkErrorUI();
							break;
						}
					}
				}
			}, params);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 检查go2play userName是否重复
	 */
	private static void isUserNameRegistered(String userName) {
		Bundle params = new Bundle();
		params.putString("username", userName);

		TradeService.execute("sso/check", new ICallback() {
			@Override
			public void onResult(boolean success, final Bundle result,
					Throwable throwable) {
				if (success) {
					boolean exists = result.getBoolean("exists");

					_registered = exists ? 1 : 0;

				} else {
					_registered = -1;
				}
			}
		}, params);
	}

	/**
	 * Each helper hands its native call to the GL thread, so native code gets results on the
	 * thread that runs the game.
	 */
	private static void showNetworkErrorUI() {
		_activity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				showNetworkError();
			}
		});
	}

	private static void go2playLoginFailedUI() {
		_activity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				go2playLoginFailed();
			}
		});
	}

	private static void go2playIsregisteredUI() {
		_activity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				go2playIsregistered();
			}
		});
	}

	private static void bindServiceUI(final String userId, final String fbId, final String name ,final int loginType) {
		_activity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				bindService(userId, fbId, name, loginType);
			}
		});
	}
	
	public static native void showNetworkError();
	public static native void go2playLoginFailed();
	public static native void go2playIsregistered();
	
	public static native void fbLogoutSuccess();
	
	public static native void bindService(String userId, String fbId, String name ,int loginType);
	
}
