/*
 * Runs the app under Robolectric from its start, without the expansion file, to the downloader
 * screen, and has that screen fetch a file from a local HTTP server built in setup. The server
 * sends the first half of the file, then waits on a latch before sending the rest, so a test can
 * see the download partway. The tests swap the static download URL, and stop puts it back from the
 * copy kept at construction. Each test adds the screens it opens to a list.
 */
package com.alvivex.hijackerjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.PreferenceManager;

import com.alvivex.hijackerjack.activity.DownloaderActivity;
import com.alvivex.hijackerjack.activity.GameActivity;
import com.alvivex.hijackerjack.model.GameManager;
import com.alvivex.hijackerjack.view.DownloaderView;
import com.alvivex.hijackerjack.view.GameView;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.welvaren.jjbase.filejoiner.MultiFileManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Without the expansion file the intro's end opens the downloader, which fetches the file from a
 * server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.SCREEN)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloaderTest {

	/**
	 * Kept so stop can restore the static URL that each test overwrites; without it the local
	 * server's address would stay set for later tests in the same process.
	 */
	private final String address = DownloaderActivity.downloadUrl;
	private final List<Activity> screens = new ArrayList<>();
	/**
	 * One count, so the single countDown in a test or in stop opens it for good, and later
	 * countDowns do nothing.
	 */
	private final CountDownLatch secondHalf = new CountDownLatch(1);
	private HttpServer server;
	private File obb;

	/** Serves the expansion file, its second half only once the test lets it */
	@Before
	public void serve() throws Exception {
		obb = File.createTempFile("expansion", ".obb");
		MultiFileManager.main(new String[] { Host.OBB_MEMBERS.getPath(), obb.getPath() });
		// These bytes are exactly what the server sends, so the installed file is checked against
		// obb.length().
		final byte[] bytes = Files.readAllBytes(obb.toPath());
		// Port 0 lets the system pick a free port, which the tests read back through
		// server.getAddress().
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/" + Host.OBB_NAME, exchange -> {
			// The header announces the full length while only half is written first; for 1001
			// bytes the first write sends 500 and the second sends 501 from offset 500.
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes, 0, bytes.length / 2);
				out.flush();
				// The wait ends after 10 seconds even without a countDown, and its result is
				// ignored, so the second half is sent either way and the handler thread does not
				// hang.
				secondHalf.await(10, TimeUnit.SECONDS);
				out.write(bytes, bytes.length / 2, bytes.length - bytes.length / 2);
			} catch (InterruptedException e) {
				// Restores the interrupt flag that await cleared when it threw.
				Thread.currentThread().interrupt();
			}
		});
		server.start();
	}

	@After
	public void stop() {
		// Released before the server stops so a handler still waiting sends its rest and ends,
		// instead of waiting out the timeout.
		secondHalf.countDown();
		Host.destroy(Host.SHOWN);
		server.stop(0);
		obb.delete();
		DownloaderActivity.downloadUrl = address;
	}

	@Test
	public void downloadShowsProgressThenStartOpensFirstPlay() {
		// Uses the port the system chose in serve.
		DownloaderActivity.downloadUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/" + Host.OBB_NAME;
		DownloaderView view = downloader();
		Host.run(500);
		// the bar moves towards the part received a step each frame, as the view's timer redraws
		for (int i = 0; i < 10; i++) {
			Host.frame(view);
		}
		String progress = Host.texts(view).toString();
		// One or two digits with a non-zero first digit, so only 1% to 99% match: the download has
		// started but is not finished.
		assertTrue(progress, progress.matches(".*DOWNLOADING\\.\\.\\.[1-9]\\d?%.*"));

		// Lets the server send the second half.
		secondHalf.countDown();
		Host.run(500);
		assertTrue(Host.texts(view).contains("START"));
		File installed = new File(RuntimeEnvironment.getApplication().getObbDir(), Host.OBB_NAME);
		// Equal lengths show the whole file arrived.
		assertEquals(obb.length(), installed.length());
		Host.tap(view, 1200, 680);
		Activity game = Host.next((Activity) view.getContext());
		assertTrue(game instanceof GameActivity);
		screens.add(game);
		assertEquals("hjj_rooftop_o", GameManager.getInstance().getGame().getCurrentVideo().id);
	}

	@Test
	public void failedDownloadSaysSo() {
		// A path other than the served one, so the download fails.
		DownloaderActivity.downloadUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/missing.obb";
		DownloaderView view = downloader();
		Host.run(500);
		List<String> texts = Host.texts(view);
		assertTrue(texts.toString(), texts.contains("Download failed!"));
		assertTrue(texts.contains("EXIT"));
		// A failed download leaves no file where a finished one goes.
		assertFalse(new File(RuntimeEnvironment.getApplication().getObbDir(), Host.OBB_NAME).exists());
		Host.tap(view, 1200, 680);
		assertTrue(((Activity) view.getContext()).isFinishing());
	}

	/** From the program's start without the expansion file: the intro, skipped by a tap, ends */
	private DownloaderView downloader() {
		// commit writes synchronously, so these values are stored before the splash reads them.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("pref_lang_selected", true).putBoolean("pref_intro_played", true).commit();
		// false starts the app without the expansion file.
		Activity splash = Host.start(false);
		screens.add(splash);
		Activity intro = Host.next(splash);
		screens.add(intro);
		// Taps the middle of a 1280 by 720 area to skip the intro.
		Host.tap(Host.find(intro, GameView.class), 640, 360);
		Activity downloader = Host.next(intro);
		assertTrue(downloader instanceof DownloaderActivity);
		screens.add(downloader);
		return Host.find(downloader, DownloaderView.class);
	}
}
