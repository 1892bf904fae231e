package com.evlalor.cashew.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import server.ContentServer;

/**
 * Host side of the start and the tests: runs the content server stand-in, starts activities as
 * Android would (following the ones they start, turning the screen when one asks), lets the main
 * looper and the app's background tasks run, and reads what the screen shows.
 */
public final class AppHost {
	public static final File SAMPLE_APP = new File("stubs/server/app");
	private static ContentServer server;
	/** The activities started for the running test, in order. */
	private static final List<ActivityController<? extends Activity>> started = new ArrayList<>();

	public static synchronized ContentServer server() throws IOException {
		if (server == null) {
			server = ContentServer.start(SAMPLE_APP, 80);
		}
		return server;
	}

	public static synchronized void stopServer() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	/** Starts the launcher activity and every activity it starts in turn; returns the last one. */
	public static Activity launch(Class<? extends Activity> launcher) {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), launcher);
		return follow(start(intent));
	}

	public static ActivityController<? extends Activity> start(Intent intent) {
		// A device with its storage card in.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// As on Android, an activity that finishes in onCreate is neither started nor resumed.
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).create();
			started.add(controller);
			if (!controller.get().isFinishing()) {
				controller.start().postCreate(null).resume().visible();
				turnScreen(controller);
			}
			return controller;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Ends what the test started, so that nothing of it reaches a later test: the app's background
	 * work finishes and what it posts runs, then its activities are destroyed (with the screens of
	 * their tabs) as when the user leaves the app, and the server stops.
	 */
	public static void end() {
		settle();
		for (int i = started.size() - 1; i >= 0; i--) {
			if (!started.get(i).get().isDestroyed()) {
				started.get(i).close();
			}
		}
		started.clear();
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// what the closed app started is gone with it
		}
		settle();
		stopServer();
	}

	/** Runs the main looper until no other thread runs the app's code. */
	private static void settle() {
		if (!idleUntil(() -> busyThread() == null, 20000)) {
			throw new IllegalStateException("still running after the test: " + busyThread());
		}
		idle(50);
	}

	/** A thread other than this one that runs the app's code (or a stand-in's), not waiting, or null. */
	private static Thread busyThread() {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			Thread.State state = thread.getKey().getState();
			if (thread.getKey() == Thread.currentThread() || (state != Thread.State.RUNNABLE && state != Thread.State.BLOCKED)) {
				continue;
			}
			for (StackTraceElement frame : thread.getValue()) {
				if (frame.getClassName().matches("(com\\.evlalor|com\\.box|com\\.salesforce|com\\.a\\.a)\\..*")) {
					return thread.getKey();
				}
			}
		}
		return null;
	}

	/** Follows the activities started from the given one, until one starts nothing more. */
	public static Activity follow(ActivityController<? extends Activity> controller) {
		Application app = RuntimeEnvironment.getApplication();
		Activity current = controller.get();
		for (int i = 0; i < 20; i++) {
			idle(200);
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next == null || next.getComponent() == null) {
				break;
			}
			if (current.isFinishing()) {
				controller.pause().stop().destroy();
			}
			controller = start(next);
			current = controller.get();
		}
		return current;
	}

	/** Turns the screen while the activity asks for the other orientation. */
	private static void turnScreen(ActivityController<? extends Activity> controller) {
		for (int i = 0; i < 4 && !controller.get().isFinishing(); i++) {
			int requested = controller.get().getRequestedOrientation();
			int orientation = RuntimeEnvironment.getApplication().getResources().getConfiguration().orientation;
			String qualifier;
			if (requested == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && orientation != Configuration.ORIENTATION_LANDSCAPE) {
				qualifier = "+land";
			} else if (requested == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && orientation != Configuration.ORIENTATION_PORTRAIT) {
				qualifier = "+port";
			} else {
				return;
			}
			RuntimeEnvironment.setQualifiers(qualifier);
			controller.configurationChange();
			idle(50);
		}
	}

	/** Runs the main looper for about the given time, letting background tasks post to it. */
	public static void idle(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(10);
		} while (System.currentTimeMillis() < end);
	}

	/** Runs the main looper until the condition holds or the time runs out. */
	public static boolean idleUntil(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			sleep(20);
		}
		return condition.getAsBoolean();
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** The texts of the visible text views under the view, in drawing order. */
	public static List<String> visibleTexts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			String text = ((TextView) view).getText().toString().trim();
			if (!text.isEmpty()) {
				texts.add(text);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	/** Draws the activity's window into a PNG file. */
	public static void screenshot(Activity activity, File file) throws IOException {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getAbsoluteFile().getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
