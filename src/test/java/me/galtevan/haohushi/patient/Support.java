/*
 * Static helpers used by all the tests, in three groups. The first signs a user in or out: it
 * edits the app's stored preferences through SPutils and posts JSON to the server at
 * HttpInterface.IP over HttpsURLConnection. The second drives Robolectric's main looper, because
 * the app's replies come from background HTTP threads and reach the screen only when queued looper
 * tasks run. The third reads what a screen shows. The class keeps no state of its own.
 */
package me.galtevan.haohushi.patient;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import org.robolectric.RuntimeEnvironment;

import me.galtevan.haohushi.patient.application.BaseApplication;
import me.galtevan.haohushi.patient.http.ApiClientHelper;
import me.galtevan.haohushi.patient.http.HttpInterface;
import me.galtevan.haohushi.patient.utils.SPutils;
import me.galtevan.haohushi.patient.utils.UIUtils;

import me.galtevan.haohushi.patient.server.StubServer;

/** Test helpers: the stand-in server, the main looper and what a screen shows. */
final class Support {
	private Support() {
	}

	static void startServer() throws Exception {
		StubServer.start();
	}

	/**
	 * Signs a user in as the login screen leaves it: asks the server for an SMS code, registers
	 * with it, stores the phone and code as the saved credentials and lets the app's own
	 * ApiClientHelper.getToken fetch and store the token.
	 */
	static void signIn(String phone) throws Exception {
		startServer();
		// The SMS code is read back from StubServer by phone number.
		post("public/U/messageCode", "{\"phoneNumber\":\"" + phone + "\"}");
		String code = StubServer.smsCode(phone);
		// The register call takes "U_" plus the phone as its username and the SMS code as its
		// password.
		post("public/registerOrRefresh", "{\"username\":\"U_" + phone + "\",\"password\":\"" + code + "\"}");
		SPutils.put(UIUtils.getContext(), "username", phone);
		SPutils.put(UIUtils.getContext(), "password", code);
		// Removing the token and clearing is_deadline first means the wait below ends only when
		// this getToken call has fetched a new token.
		SPutils.remove(UIUtils.getContext(), "token");
		BaseApplication.is_deadline = false;
		ApiClientHelper.getToken();
		// is_deadline turning true is taken as the sign that the token is stored; the test fails
		// if that takes more than 20 s.
		if (!waitUntil(() -> BaseApplication.is_deadline)) {
			throw new AssertionError("no token for " + phone);
		}
	}

	/** Signs out as far as the app can tell: no stored credentials, no token. */
	static void signOut() {
		// tokentype goes too, because userPost builds its Authorization header from tokentype and
		// token.
		for (String key : new String[] {"username", "password", "token", "tokentype"}) {
			SPutils.remove(UIUtils.getContext(), key);
		}
		BaseApplication.is_deadline = false;
	}

	private static void post(String path, String json) throws Exception {
		HttpsURLConnection c = (HttpsURLConnection) new URL(
				HttpInterface.IP + "/quhu/accompany/" + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		try (OutputStream out = c.getOutputStream()) {
			out.write(json.getBytes(StandardCharsets.UTF_8));
		}
		// Any status other than 200 fails the test, naming the path and the code.
		if (c.getResponseCode() != 200) {
			throw new AssertionError(path + ": HTTP " + c.getResponseCode());
		}
		c.getInputStream().close();
	}

	/** Posts JSON to a user/ path with the signed-in user's stored token; returns the reply. */
	static String userPost(String path, String json) throws Exception {
		HttpsURLConnection c = (HttpsURLConnection) new URL(
				HttpInterface.IP + "/quhu/accompany/" + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		// The header is the token type followed directly by the token, and it becomes an empty
		// string when signed out.
		c.setRequestProperty("Authorization", SPutils.get(UIUtils.getContext(), "tokentype", "")
				+ "" + SPutils.get(UIUtils.getContext(), "token", ""));
		try (OutputStream out = c.getOutputStream()) {
			out.write(json.getBytes(StandardCharsets.UTF_8));
		}
		// There is no status check; for a status of 400 or above, getInputStream throws an
		// IOException.
		try (java.io.InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Runs the main looper until the condition holds, for at most 20 s; returns the condition. */
	static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
		// 20 s in nanoseconds, measured with the monotonic nanoTime clock.
		long deadline = System.nanoTime() + 20_000_000_000L;
		while (!condition.getAsBoolean() && System.nanoTime() < deadline) {
			// idle runs queued main-looper tasks, and the short sleep gives background request
			// threads time to post their replies.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// One more idle lets tasks posted at the last moment run; after a timeout this returns
		// false instead of throwing.
		shadowOf(Looper.getMainLooper()).idle();
		return condition.getAsBoolean();
	}

	/**
	 * Runs the main looper until no request is out and nothing has reached it for 0.2 s, so that a
	 * late reply or picture of one test does not land in the next test's setup.
	 */
	static void settle() throws InterruptedException {
		// The cast assumes the HTTP client's pool is a ThreadPoolExecutor, so its active request
		// count can be read.
		ThreadPoolExecutor requests = (ThreadPoolExecutor) BaseApplication.getHttpCliennt().getThreadPool();
		long[] quiet = {System.nanoTime()};
		waitUntil(() -> {
			// Any running request or pending looper task moves the start of the quiet period
			// forward; the one-element array lets the lambda update it.
			if (requests.getActiveCount() > 0 || !shadowOf(Looper.getMainLooper()).isIdle()) {
				quiet[0] = System.nanoTime();
			}
			// 200,000,000 ns is the 0.2 s of quiet needed before settle returns.
			return System.nanoTime() - quiet[0] > 200_000_000L;
		});
	}

	/** Runs the main looper until an activity is started; returns its intent, or null after 20 s. */
	static Intent nextStarted() throws InterruptedException {
		Intent[] next = new Intent[1];
		// Once an intent is found, the short-circuit stops reading the queue, which would
		// otherwise remove another started intent.
		waitUntil(() -> next[0] != null
				|| (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	/** The picture an image view shows once loaded, or null while it shows a placeholder resource. */
	static Bitmap loaded(ImageView view) {
		Drawable d = view.getDrawable();
		// A drawable created from a resource records that resource's id; -1 means it was built
		// from a bitmap, meaning a picture has actually been loaded.
		return d instanceof BitmapDrawable && shadowOf(d).getCreatedFromResId() == -1 ? ((BitmapDrawable) d).getBitmap() : null;
	}

	/** The texts of the shown TextViews under the view, in layout order. */
	static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// A view that is not visible is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			// TextViews with empty or null text are left out.
			if (text != null && text.length() > 0) {
				out.add(text.toString());
			}
		}
		// Depth first: a group's own text comes before its children's, so the list follows layout
		// order.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
