/*
 * Robolectric checks of the app's start: the splash activity Uc swapping its images and then
 * opening XiyouUc, XiyouUc raising the screen-off timeout while it runs and restoring it on stop,
 * and the dialog shown without a network. Each test builds its activity with setup(), so create,
 * start and resume have run before any assertion. The @Before step ends the SDK session first,
 * because defaultSDK() returns one shared object and an init or login from an earlier test would
 * otherwise carry over.
 */
package com.lanroza.xiyou.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import cn.uc.gamesdk.UCGameSDK;

import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Before
	public void freshSdk() {
		UCGameSDK.defaultSDK().exitSDK();
	}

	@Test
	public void splashSwapsItsImagesThenOpensTheGame() {
		Uc splash = Robolectric.buildActivity(Uc.class).setup().get();
		assertEquals(View.VISIBLE, splash.findViewById(R.id.ucPage).getVisibility());
		assertEquals(View.INVISIBLE, splash.findViewById(R.id.ucLogo).getVisibility());

		// The main looper is paused, so only tasks due within these two seconds run: the images
		// have swapped but the splash has not finished; two more seconds bring the launch.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(View.INVISIBLE, splash.findViewById(R.id.ucPage).getVisibility());
		assertEquals(View.VISIBLE, splash.findViewById(R.id.ucLogo).getVisibility());
		assertEquals(View.VISIBLE, splash.findViewById(R.id.xiyouPage).getVisibility());
		assertFalse(splash.isFinishing());

		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(XiyouUc.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void gameRaisesTheScreenTimeoutAndInitialisesTheSdk() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// Seeds a known 30000 ms timeout so the test can see it raised to 150000 by the game and
		// put back by stop().
		Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 30000);
		ActivityController<XiyouUc> game = Robolectric.buildActivity(XiyouUc.class).setup();
		assertEquals(150000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 0));
		ViewGroup content = game.get().findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		AlertDialog init = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("正在初始化", shadowOf(init).getMessage());
		// The init dialog was created with its message but is already closed once setup() returns,
		// the SDK answering initSDK at once.
		assertFalse(init.isShowing());
		// The logged initSDK line is the game parameters' toString, so this pins the cpId, gameId
		// and serverId the game passes.
		assertTrue(ShadowLog.getLogsForTag("UCGameSDK").stream().anyMatch(line -> line.msg
				.startsWith("initSDK cpId=31316 gameId=533985 serverId=2379")));

		game.stop();
		assertEquals(30000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 0));
	}

	@Test
	public void withoutNetworkTheGameOffersSettingsOrExit() {
		Context app = RuntimeEnvironment.getApplication();
		// With no active network info, getActiveNetworkInfo returns null, the case in which the
		// settings-or-exit dialog is expected.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		Robolectric.buildActivity(XiyouUc.class).setup();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("网络未连接,请设置网络", shadowOf(dialog).getMessage());
		assertEquals("设置", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		assertEquals("退出", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
	}
}
