package com.allemex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allemex.media.PlayerService;
import com.allemex.ui.container.MainContainer;
import com.allemex.ui.layout.ContentLayout;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.ServicesServer;

/**
 * Does the host's part for the start and the tests: runs the services stand-in, points the JVM's
 * http proxy at it, starts MainContainer, lets the main looper run, and runs the player service
 * that the app starts.
 */
public final class Host {

	private static ServicesServer sServices;

	public static synchronized ServicesServer services() throws Exception {
		if (sServices == null) {
			sServices = ServicesServer.start(new File("stubs/data"));
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(sServices.getPort()));
		}
		return sServices;
	}

	/**
	 * Starts the app as its launcher would; the loading screen shows.
	 */
	public static MainContainer start() throws Exception {
		services();
		return Robolectric.buildActivity(MainContainer.class).setup().get();
	}

	/**
	 * Starts the app and waits for the main screen.
	 */
	public static MainContainer launch() throws Exception {
		final MainContainer activity = start();
		idleUntil("the main screen", () -> !find(activity.getWindow().getDecorView(), ContentLayout.class).isEmpty());
		return activity;
	}

	/**
	 * Lets the main looper run, its clock moving with real time, until the condition holds.
	 */
	public static void idleUntil(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			runStartedServices();
		}
	}

	/**
	 * Robolectric only records startService: build each started service and run its start.
	 */
	public static void runStartedServices() {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			Robolectric.buildService(PlayerService.class, intent).create().startCommand(0, 1);
		}
	}

	public static <T> List<T> find(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(find(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}

	/**
	 * @return the texts shown under root, in screen order
	 */
	public static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		for (TextView view : find(root, TextView.class)) {
			if (view.getText().length() > 0) {
				texts.add(view.getText().toString());
			}
		}
		return texts;
	}

	public static TextView withText(View root, String text) {
		for (TextView view : find(root, TextView.class)) {
			if (view.getText().toString().equals(text)) {
				return view;
			}
		}
		fail("no view shows " + text + " in " + texts(root));
		return null;
	}

	public static void touch(View view, int action) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
	}
}
