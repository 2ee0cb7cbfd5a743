/*
 * Each test calls XiyouUc's static entry points and reads two logs: lines under "UCGameSDK" record
 * what the SDK got and answered, lines under "game" record what reached the game's side. The
 * @Before step ends any earlier SDK session, builds a fresh XiyouUc and then clears the log, so
 * only the test's own calls are seen. Calling exitGame() partway through resets the SDK, which
 * lets a test check the uninitialised path, such as a login answered -10 and followed by a new
 * initSDK.
 */
package com.lanroza.xiyou.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.provider.Settings;

import cn.uc.gamesdk.UCGameSDK;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

// The game's calls on a started XiyouUc, as its native code makes them.
@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {
	/**
	 * Kept so tests can drive lifecycle changes such as configurationChange and destroy on the
	 * same activity.
	 */
	private ActivityController<XiyouUc> game;

	@Before
	public void startGame() {
		UCGameSDK.defaultSDK().exitSDK();
		game = Robolectric.buildActivity(XiyouUc.class).setup();
		ShadowLog.clear();
	}

	/**
	 * Idles the main looper first so anything the game posted has run, then returns the messages
	 * under the tag in logged order.
	 */
	private static List<String> log(String tag) {
		ShadowLooper.idleMainLooper();
		return ShadowLog.getLogsForTag(tag).stream().map(line -> line.msg)
				.collect(Collectors.toList());
	}

	/**
	 * Throws IndexOutOfBoundsException on an empty list, which fails the test instead of
	 * asserting.
	 */
	private static String last(List<String> lines) {
		return lines.get(lines.size() - 1);
	}

	@Test
	public void loginTellsTheGameTheSid() {
		XiyouUc.login();
		List<String> sdk = log("UCGameSDK");
		// The first line since the log was cleared must be the login answer, and its sid must
		// match the one the game reports.
		assertEquals("login " + XiyouUc.getSID() + " -> 0", sdk.get(0));
		assertEquals("showFloatButton 100,50 -> shown", last(sdk));
		assertEquals("loginUc sid=" + XiyouUc.getSID(), last(log("game")));

		XiyouUc.exitGame();
		XiyouUc.login();
		// After exitGame the SDK is uninitialised, so login is answered -10 and the last line
		// shows the game initialising it again.
		assertTrue(log("UCGameSDK").contains("login -> -10"));
		assertTrue(last(log("UCGameSDK")).startsWith("initSDK cpId=31316"));
	}

	@Test
	public void logoutTellsTheGameOrToastsWithoutListener() {
		XiyouUc.logOut();
		assertEquals("logout -> 0", last(log("UCGameSDK")));
		assertEquals("logoutUc", last(log("game")));

		XiyouUc.exitGame();
		// With the SDK reset there is no logout listener, so the SDK's logout throws; the game is
		// expected to toast instead, and the extra idle lets that toast post run.
		XiyouUc.logOut();
		ShadowLooper.idleMainLooper();
		assertEquals("注销异常", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void roleDataNotifiesTheZoneAndSubmitsTheRole() {
		XiyouUc.setUserData("s1", "1001", "hero");
		List<String> sdk = log("UCGameSDK");
		assertEquals("notifyZone s1 1001 hero", sdk.get(0));
		// The role JSON carries the fixed serverId 2379 from the game's parameters together with
		// the names just set.
		assertEquals("submitExtendData createGameRole "
				+ "{\"roleId\":\"1001\",\"roleName\":\"hero\",\"serverId\":2379,\"serverName\":\"s1\"}",
				sdk.get(1));
	}

	@Test
	public void payTellsTheGameOnlyWhenPaid() {
		XiyouUc.setUserData("s1", "1001", "hero");
		XiyouUc.pay(6, "order-1");
		// Unpaid by default the SDK answers -500, and the game side must then log nothing about
		// payment.
		assertEquals("pay customInfo=order-1 serverId=2379 roleId=1001 roleName=hero amount=6.0 -> -500",
				last(log("UCGameSDK")));
		assertFalse(log("game").contains("paySecess"));

		UCGameSDK.payForTests(true);
		// The finally block clears the static flag, so a failed assertion cannot leave later tests
		// answered as paid.
		try {
			XiyouUc.pay(6, "order-1");
			assertTrue(last(log("UCGameSDK")).endsWith("-> 0"));
			assertEquals("paySecess", last(log("game")));
		} finally {
			UCGameSDK.payForTests(false);
		}

		XiyouUc.exitGame();
		XiyouUc.pay(6, "order-1");
		assertTrue(last(log("UCGameSDK")).startsWith("initSDK"));
	}

	@Test
	public void userCentreLogsInWhenNobodyIs() {
		XiyouUc.openBBS();
		// Nobody is logged in, so the user centre answers -11; the game is expected to log in,
		// after which a second call gets 0.
		assertEquals("enterUserCenter -> -11", log("UCGameSDK").get(0));
		assertEquals("loginUc sid=" + XiyouUc.getSID(), last(log("game")));
		XiyouUc.openBBS();
		assertEquals("enterUserCenter -> 0", last(log("UCGameSDK")));

		XiyouUc.exitGame();
		XiyouUc.openBBS();
		assertTrue(last(log("UCGameSDK")).startsWith("initSDK"));
	}

	@Test
	public void floatButtonShowsHidesAndGoesWithTheActivity() {
		XiyouUc.login();
		XiyouUc.hideFloatBtn();
		// Login created the button, so hiding gives "hidden"; a configuration change is expected
		// to show it again.
		assertEquals("showFloatButton 100,50 -> hidden", last(log("UCGameSDK")));
		Configuration landscape = new Configuration(game.get().getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		game.configurationChange(landscape);
		assertEquals("showFloatButton 100,50 -> shown", last(log("UCGameSDK")));
		XiyouUc.hideFloatBtn();
		XiyouUc.showFloatBtn();
		assertEquals("showFloatButton 100,50 -> shown", last(log("UCGameSDK")));

		// Destroying the activity should first remove the float button and then end the SDK
		// session, in that order.
		game.destroy();
		List<String> sdk = log("UCGameSDK");
		assertEquals("destoryFloatButton -> none", sdk.get(sdk.size() - 2));
		assertEquals("exitSDK", last(sdk));
	}

	@Test
	public void backKeyAsksBeforeExit() {
		XiyouUc.keyBack();
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否退出游戏?", shadowOf(dialog).getMessage());
		assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		// The negative button must only close the dialog; leaving the game is checked separately
		// through exitGame below.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());

		XiyouUc.exitGame();
		assertEquals("exitSDK", last(log("UCGameSDK")));
	}

	@Test
	public void languageNamesChineseByCountry() {
		Locale before = Locale.getDefault();
		try {
			// Each row is language, country and expected name: China gives zh-CN, Taiwan zh-TW,
			// Hong Kong plain zh and US English en.
			String[][] cases = { { "zh", "CN", "zh-CN" }, { "zh", "TW", "zh-TW" },
					{ "zh", "HK", "zh" }, { "en", "US", "en" } };
			for (String[] c : cases) {
				Locale.setDefault(new Locale(c[0], c[1]));
				assertEquals(c[2], XiyouUc.getCurrentLanguage());
			}
		} finally {
			// Restores the JVM's default locale so the other tests do not run under the last
			// case's locale.
			Locale.setDefault(before);
		}
	}

	@Test
	public void deviceIdIsTheAndroidId() {
		// Sets the secure ANDROID_ID so the game's device id can be compared with a known value.
		Settings.Secure.putString(game.get().getContentResolver(), Settings.Secure.ANDROID_ID,
				"a1b2c3");
		assertEquals("a1b2c3", XiyouUc.getDeviceId_2());
	}
}
