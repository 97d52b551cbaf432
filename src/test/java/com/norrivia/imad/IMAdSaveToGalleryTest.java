/*
 * Drives the saveToGallery link end to end against a local HTTP server that serves the close.png
 * bytes at /img/offer.png and a 404 for any other path. The link carries the image URL,
 * URL-encoded, in its url parameter. A confirm dialog names the file, and Yes downloads it into
 * the public Pictures directory, broadcasts a media scan of it and toasts the result. AsyncTask
 * work runs inline unless a test swaps in another executor.
 */
package com.norrivia.imad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class IMAdSaveToGalleryTest extends AdTestBase {
	private HttpServer server;
	private byte[] image;

	@Before
	public void serveImage() throws IOException {
		image = IMAdUIHelper.class.getResourceAsStream("close.png").readAllBytes();
		// Port 0 lets the system pick a free port, which is read back through getAddress.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			boolean found = exchange.getRequestURI().getPath().equals("/img/offer.png");
			// A length of -1 tells the server there is no body, as with the 404.
			exchange.sendResponseHeaders(found ? 200 : 404, found ? image.length : -1);
			exchange.getResponseBody().write(found ? image : new byte[0]);
			exchange.close();
		});
		server.start();
		// Runs the download on the test thread, so its result is ready once idle returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private Dialog askToSave(String path) {
		String imageUrl = "http://127.0.0.1:" + server.getAddress().getPort() + path;
		// The image URL is encoded so that its ':' and '/' survive inside the query parameter.
		follow("appsploration://saveToGallery?url=" + URLEncoder.encode(imageUrl, StandardCharsets.UTF_8));
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void savesTheImageIntoPicturesOnYes() throws IOException {
		AlertDialog confirm = (AlertDialog) askToSave("/img/offer.png");
		// The file name is the last segment of the URL's path.
		assertEquals("Save offer.png to gallery?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);

		File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "offer.png");
		assertArrayEquals(image, Files.readAllBytes(saved.toPath()));
		List<Intent> broadcasts = shadowOf(activity.getApplication()).getBroadcastIntents();
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, broadcasts.get(0).getAction());
		assertEquals(Uri.fromFile(saved), broadcasts.get(0).getData());
		assertEquals("offer.png saved to gallery.", ShadowToast.getTextOfLatestToast());
		// The progress dialog shown during the download is dismissed once it ends.
		assertFalse(((ProgressDialog) ShadowDialog.getLatestDialog()).isShowing());
	}

	@Test
	public void failedDownloadToastsAnError() {
		Dialog confirm = askToSave("/img/missing.png");
		((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		assertEquals("Error saving to gallery.", ShadowToast.getTextOfLatestToast());
		// A failed download sends no media scan broadcast.
		assertTrue(shadowOf(activity.getApplication()).getBroadcastIntents().isEmpty());
	}

	@Test
	public void malformedUrlToastsFromTheMainThread() {
		// the task runs on a worker thread without a looper, as on a device
		ShadowPausedAsyncTask.overrideExecutor(command -> {
			Thread worker = new Thread(command);
			worker.start();
			try {
				worker.join();
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		});
		// The non-numeric port makes the URL malformed, and the test expects that toast to reach
		// the main thread from the worker.
		follow("appsploration://saveToGallery?url=" + URLEncoder.encode("http://127.0.0.1:port/offer.png", StandardCharsets.UTF_8));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		// showedToast searches every toast, so the malformed-URL toast is shown first and the
		// general error last.
		assertTrue(ShadowToast.showedToast("Unable to perform download. URL Malformed."));
		assertEquals("Error saving to gallery.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noOrInvalidUrlAsksNothing() {
		// A link with no url, with one that is not a URL, or with a file URL opens no dialog.
		follow("appsploration://saveToGallery?name=offer.png");
		follow("appsploration://saveToGallery?url=not%20a%20url");
		follow("appsploration://saveToGallery?url=file%3A%2F%2F%2Fdata%2Fdata%2Fcom.norrivia.imad%2Ffiles%2Fprivate.png");
		assertNull(ShadowDialog.getLatestDialog());
	}
}
