/*
 * Runs the app by hand: it prepares storage, a device id and a screen timeout, starts the launcher
 * activity, follows the intent it starts into XiyouUc, then executes one command per input line.
 * After each command it joins XiyouUc's worker threads and idles the main looper, so report() sees
 * the settled state. report() prints only what changed since its previous call: new log lines from
 * three tags, the latest dialog, a new toast, notification text and newly started activities. The
 * loop ends at end of input or after quit, which pauses, stops and destroys the game.
 */
package com.lanroza.xiyou.uc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

// The start, not a test (./start runs it): launches the app from its launcher under Robolectric
// and makes the game's calls that standard input names, one a line, printing what each changed.
@RunWith(RobolectricTestRunner.class)
public class GameConsole {
	/**
	 * Only log lines under these tags are printed; the framework's own logging is skipped.
	 */
	private static final List<String> TAGS = Arrays.asList("UCGameSDK", "game", "XiyouUc");
	/**
	 * Last text printed per kind ("dialog", "notification"), so show() can print only changes.
	 */
	private final Map<String, String> shown = new HashMap<>();
	/**
	 * Index of the next unprinted entry in ShadowLog's list, so each line is printed exactly once.
	 */
	private int logLines;
	/**
	 * The toast last printed, compared by identity to spot a new one even when its text repeats.
	 */
	private Toast toast;
	private XiyouUc game;

	@Test
	public void run() throws Exception {
		new File("/sdcard").mkdirs();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Arguments are total, free and available blocks, here 1 << 20 = 1048576 each, so
		// upgrade's storage and room checks pass.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20,
				1 << 20);
		Context app = RuntimeEnvironment.getApplication();
		// A device's own settings: its id and a screen-off timeout.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID,
				Long.toHexString(new Random().nextLong()));
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000);
		// Resolves the activity the manifest marks as launcher, so the console follows the app's
		// real entry point.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		@SuppressWarnings("unchecked")
		Activity splash = Robolectric.buildActivity((Class<? extends Activity>) Class
				.forName(launch.getComponent().getClassName()), launch).setup().get();
		// Four seconds of looper time is enough for the splash to start the game, as AppStartTest
		// shows.
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		// Robolectric only records started activities, so the intent is replayed into a new
		// XiyouUc controller by hand.
		Intent start = shadowOf(splash).getNextStartedActivity();
		System.out.println("started: " + start);
		ActivityController<XiyouUc> controller = Robolectric.buildActivity(XiyouUc.class, start)
				.setup();
		game = controller.get();
		report();

		BufferedReader in = new BufferedReader(new InputStreamReader(System.in,
				StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			// Words after the command are its arguments; a missing one throws
			// ArrayIndexOutOfBoundsException and ends the run, and an empty line gives w[0] "" and
			// prints as an unknown call.
			String[] w = line.trim().split("\\s+");
			String result = null;
			switch (w[0]) {
			case "login": XiyouUc.login(); break;
			case "logout": XiyouUc.logOut(); break;
			case "role":
				// Input such as "role s1 1001 hero" sets server name, user id and user name, in
				// that order.
				XiyouUc.setServerName(w[1]);
				XiyouUc.setUserId(w[2]);
				XiyouUc.setUserName(w[3]);
				break;
			// Input such as "pay 6 order-1"; an amount that is not a whole number throws
			// NumberFormatException.
			case "pay": XiyouUc.pay(Integer.parseInt(w[1]), w[2]); break;
			case "bbs": XiyouUc.openBBS(); break;
			case "showbtn": XiyouUc.showFloatBtn(); break;
			case "hidebtn": XiyouUc.hideFloatBtn(); break;
			case "back": XiyouUc.keyBack(); break;
			case "upgrade": XiyouUc.upgradeApp(w[1]); break;
			case "sid": result = String.valueOf(XiyouUc.getSID()); break;
			case "lang": result = XiyouUc.getCurrentLanguage(); break;
			case "deviceid": result = String.valueOf(XiyouUc.getDeviceId_2()); break;
			case "ok":
			case "cancel":
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				// Clicks only while the latest dialog is showing; otherwise ok or cancel does
				// nothing.
				if (dialog != null && dialog.isShowing())
					dialog.getButton("ok".equals(w[0]) ? AlertDialog.BUTTON_POSITIVE
							: AlertDialog.BUTTON_NEGATIVE).performClick();
				break;
			// Runs the rest of the lifecycle so destroy-time calls get logged; the loop breaks
			// after the report below.
			case "quit": controller.pause().stop().destroy(); break;
			default: System.out.println("unknown call: " + line);
			}
			// The download runs on XiyouUc's own thread: wait for it, then for what it posted.
			for (Thread thread : Thread.getAllStackTraces().keySet())
				if (thread.getClass().getName().startsWith(XiyouUc.class.getName() + "$"))
					thread.join();
			ShadowLooper.idleMainLooper();
			if (result != null)
				System.out.println("returned: " + result);
			report();
			if ("quit".equals(w[0]))
				break;
		}
	}

	private void show(String what, String now) {
		// Map.put returns the previous value, so a first value (null before) or a changed one is
		// printed and a repeat is not.
		if (!now.equals(shown.put(what, now)))
			System.out.println(what + ": " + now);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private void report() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		// Starts from where the previous report stopped and leaves logLines at the list's end.
		for (; logLines < logs.size(); logLines++)
			if (TAGS.contains(logs.get(logLines).tag))
				System.out.println("log " + logs.get(logLines).tag + ": " + logs.get(logLines).msg);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null) {
			List<CharSequence> buttons = new ArrayList<>();
			// The constants run from BUTTON_NEUTRAL (-3) through BUTTON_NEGATIVE (-2) to
			// BUTTON_POSITIVE (-1); missing or hidden buttons are left out.
			for (int which = AlertDialog.BUTTON_NEUTRAL; which <= AlertDialog.BUTTON_POSITIVE; which++) {
				Button button = dialog.getButton(which);
				if (button != null && button.getVisibility() == View.VISIBLE)
					buttons.add(button.getText());
			}
			// A closed dialog prints "closed" once, since show() drops repeats.
			show("dialog", !dialog.isShowing() ? "closed" : shadowOf(dialog).getTitle() + " | "
					+ shadowOf(dialog).getMessage() + " | " + buttons);
		}
		if (ShadowToast.getLatestToast() != toast) {
			toast = ShadowToast.getLatestToast();
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		List<Notification> notifications = shadowOf((NotificationManager) game
				.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		for (Notification notification : notifications) {
			// Inflates each notification's RemoteViews to read its title and progress text; all
			// share one key, so only changes print.
			View view = notification.contentView.apply(game, null);
			show("notification", text(view, R.id.notificationTitle) + " "
					+ text(view, R.id.notificationProgressText));
		}
		// Drains every activity the game started, adding the data path when there is one, such as
		// the downloaded apk's file.
		for (Intent started; (started = shadowOf(game).getNextStartedActivity()) != null;)
			System.out.println("started: " + started
					+ (started.getData() != null ? " " + started.getData().getPath() : ""));
	}
}
