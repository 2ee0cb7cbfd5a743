// Stand-in for the UC game SDK (a sign-in and payment service, not rebuilt here): it keeps the
// state that the game's calls change, answers each call at once and writes what it got and
// answered to Android's log under the tag "UCGameSDK". Payment answers unpaid; only a test's own
// call to payForTests(true) makes it answer paid.
package cn.uc.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import org.json.JSONObject;

public class UCGameSDK {
	private static final String TAG = "UCGameSDK";
	private static final UCGameSDK sdk = new UCGameSDK();
	private static boolean payForTests;

	private boolean inited;
	private int logins;
	private String sid;
	private UCCallbackListener<String> logoutListener;
	private String floatButton = "none";

	public static UCGameSDK defaultSDK() {
		return sdk;
	}

	// For tests only: whether pay answers paid.
	public static void payForTests(boolean paid) {
		payForTests = paid;
	}

	private static <T> void answer(String call, UCCallbackListener<T> listener, int code, T data) {
		Log.i(TAG, call + " -> " + code);
		listener.callback(code, data);
	}

	private static void check(Object listener) throws UCCallbackListenerNullException {
		if (listener == null)
			throw new UCCallbackListenerNullException();
	}

	public void setLogoutNotifyListener(UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException {
		check(listener);
		Log.i(TAG, "setLogoutNotifyListener");
		logoutListener = listener;
	}

	public void setOrientation(UCOrientation orientation) {
		Log.i(TAG, "setOrientation " + orientation);
	}

	public void setLoginUISwitch(UCLoginFaceType faceType) {
		Log.i(TAG, "setLoginUISwitch " + faceType);
	}

	public void initSDK(Context context, UCLogLevel logLevel, boolean debugMode,
			GameParamInfo info, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException {
		check(listener);
		inited = true;
		answer("initSDK " + info, listener, 0, "init ok");
	}

	/**
	 * Hands out a sid counted up from "sid1" with no sign-in screen, where the UC SDK shows its
	 * own login interface before calling back; the count is kept across exitSDK.
	 */
	public void login(Context context, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException {
		check(listener);
		if (!inited) {
			answer("login", listener, -10, "not initialised");
			return;
		}
		sid = "sid" + (++logins);
		answer("login " + sid, listener, 0, "login ok");
	}

	public String getSid() {
		return sid;
	}

	public void logout() throws UCCallbackListenerNullException {
		check(logoutListener);
		sid = null;
		answer("logout", logoutListener, 0, "logout");
	}

	public void notifyZone(String zone, String roleId, String roleName) {
		Log.i(TAG, "notifyZone " + zone + " " + roleId + " " + roleName);
	}

	public void submitExtendData(String type, JSONObject data) {
		Log.i(TAG, "submitExtendData " + type + " " + data);
	}

	/**
	 * Shows no payment screen, where the UC SDK runs its own payment interface before calling
	 * back.
	 */
	public void pay(Context context, PaymentInfo info, UCCallbackListener<OrderInfo> listener)
			throws UCCallbackListenerNullException {
		check(listener);
		int code = !inited ? -10 : payForTests ? 0 : -500;
		answer("pay " + info, listener, code, code == 0 ? new OrderInfo(info) : null);
	}

	public void enterUserCenter(Context context, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException {
		check(listener);
		answer("enterUserCenter", listener, !inited ? -10 : sid == null ? -11 : 0, "");
	}

	public void createFloatButton(Activity activity, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException, UCFloatButtonCreateException {
		check(listener);
		if (!inited)
			throw new UCFloatButtonCreateException();
		floatButton("createFloatButton", "hidden");
	}

	public void showFloatButton(Activity activity, int x, int y, boolean visible)
			throws UCCallbackListenerNullException {
		floatButton("showFloatButton " + x + "," + y,
				"none".equals(floatButton) ? "none" : visible ? "shown" : "hidden");
	}

	public void destoryFloatButton(Activity activity) {
		floatButton("destoryFloatButton", "none");
	}

	private void floatButton(String call, String state) {
		floatButton = state;
		Log.i(TAG, call + " -> " + state);
	}

	// Ends the SDK's session: it forgets its init, login, logout listener and float button.
	public void exitSDK() {
		Log.i(TAG, "exitSDK");
		inited = false;
		sid = null;
		logoutListener = null;
		floatButton = "none";
	}
}
