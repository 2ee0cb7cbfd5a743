/*
 * Drives XiyouUc.upgradeApp against a local HTTP server, checking a good download, a broken one
 * and the refusals for missing storage or room. The download runs off the main thread, so
 * upgradeFrom polls: every 100 ms it idles the main looper to run what the download posted, for at
 * most 100 rounds. Storage is simulated with ShadowEnvironment and ShadowStatFs, so the free-space
 * check sees whatever freeMegabytes registered. Each test builds a fresh XiyouUc with storage
 * mounted before it starts.
 */
package com.lanroza.xiyou.uc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
	private XiyouUc game;

	@Before
	public void startGame() {
		game = Robolectric.buildActivity(XiyouUc.class).setup().get();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private static void freeMegabytes(int megabytes) {
		// With Robolectric's default 4096-byte blocks, 256 available blocks make one megabyte: 100
		// MB registers 25600.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 0,
				megabytes * 256);
	}

	// Upgrades from a local server that answers with the handler, until done or ten seconds.
	private static void upgradeFrom(HttpHandler handler, BooleanSupplier done) throws Exception {
		new File("/sdcard").mkdirs();
		freeMegabytes(100);
		// Port 0 lets the system choose a free port, read back below to build the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/game.apk", handler);
		server.start();
		try {
			XiyouUc.upgradeApp("http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk");
			// Stops as soon as done holds; if it never does, the loop gives up after about ten
			// seconds and the assertions then report what is missing.
			for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
				Thread.sleep(100);
				ShadowLooper.idleMainLooper();
			}
		} finally {
			// stop(0) closes the server at once, without waiting for a handler still running.
			server.stop(0);
		}
	}

	@Test
	public void downloadsTheApkThenOffersItForInstall() throws Exception {
		// 300 KB of varying bytes, so a truncated or misordered write fails the array comparison.
		byte[] apk = new byte[300 * 1024];
		for (int i = 0; i < apk.length; i++)
			apk[i] = (byte) (i * 31);
		upgradeFrom(exchange -> {
			exchange.sendResponseHeaders(200, apk.length);
			exchange.getResponseBody().write(apk);
			exchange.close();
		}, () -> shadowOf(game).peekNextStartedActivity() != null);
		File file = new File("/sdcard/Download/点点西游.apk");
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		file.delete();

		Intent install = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// Built from the same File, so the intent must point at the saved apk itself.
		assertEquals(Uri.fromFile(file), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());

		Notification done = shadowOf((NotificationManager) game
				.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		View view = done.contentView.apply(game, null);
		assertEquals("点点西游下载完成",
				((TextView) view.findViewById(R.id.notificationTitle)).getText().toString());
		assertEquals("100%",
				((TextView) view.findViewById(R.id.notificationProgressText)).getText().toString());
		assertEquals("点点西游升级中", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void closesTheDialogAndSaysSoWhenTheDownloadBreaks() throws Exception {
		upgradeFrom(exchange -> {
			// Length 0 selects chunked transfer; throwing after 64 KB leaves the body unfinished,
			// so the client's read fails part way through.
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write(new byte[64 * 1024]);
			exchange.getResponseBody().flush();
			throw new IOException("connection lost");
		}, () -> ShadowToast.getTextOfLatestToast() != null);
		// Removes the partial file so it cannot affect the other tests.
		new File("/sdcard/Download/点点西游.apk").delete();
		assertEquals("网络故障！，请等待或检查设备连接。", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(shadowOf((NotificationManager) game
				.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
		// A broken download must offer no install.
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void refusesWithoutStorageOrRoom() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// The URL is never served here; the refusal is expected to come from the storage check.
		XiyouUc.upgradeApp("http://127.0.0.1:1/game.apk");
		ShadowLooper.idleMainLooper();
		assertEquals("亲，木有SD卡啊！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 49 MB is expected to be too little, while the 100 MB in upgradeFrom was enough.
		freeMegabytes(49);
		XiyouUc.upgradeApp("http://127.0.0.1:1/game.apk");
		ShadowLooper.idleMainLooper();
		assertEquals("亲，SD卡空间不足啊！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
