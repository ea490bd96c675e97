package com.eltevel.gpsmonitor;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import gpsserver.GpsServer;

/** Drives MainActivity as a user does, against the gps server stand-in started once a run. */
class App {

	/** The copy of the stand-in's data file that the server of this run reads. */
	static Path data() throws Exception {
		String path = System.getProperty("gpsserver.data");
		if (path == null) {
			Path copy = Files.createTempFile("gps-data", ".txt");
			Files.copy(Paths.get("stubs/gpsserver/gps-data.txt"), copy, StandardCopyOption.REPLACE_EXISTING);
			GpsServer.start(new URL(RuntimeEnvironment.getApplication().getString(R.string.url_login)).getPort(), copy);
			System.setProperty("gpsserver.data", path = copy.toString());
		}
		return Paths.get(path);
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(
				RuntimeEnvironment.getApplication().getString(R.string.PREFS_NAME), 0);
	}

	static MainActivity start() throws Exception {
		data();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return activity;
	}

	/** Runs what is due on the main thread, waits for the map fetches that it started, runs what they posted. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread.getName().startsWith("Thread-")) {
				try {
					thread.join();
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
				idle();
				return;
			}
	}

	static void idleFor(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		idle();
	}

	static RecyclerView drawer(MainActivity activity) {
		return (RecyclerView) activity.findViewById(R.id.RecyclerView);
	}

	/** The drawer's row titles, header left out. */
	static List<String> rows(MainActivity activity) {
		List<String> titles = new ArrayList<String>();
		RecyclerView drawer = drawer(activity);
		for (int i = 0; i < drawer.getChildCount(); i++) {
			TextView title = (TextView) drawer.getChildAt(i).findViewById(R.id.rowText);
			if (title != null)
				titles.add(title.getText().toString());
		}
		return titles;
	}

	static void tapRow(MainActivity activity, int position) {
		tap(activity, position);
		idle();
	}

	/** A press and a release on the drawer row at position (0 is the header), a second after the last. */
	static void tap(MainActivity activity, int position) {
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		RecyclerView drawer = drawer(activity);
		View row = drawer.findViewHolderForAdapterPosition(position).itemView;
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		drawer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		drawer.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	static GoogleMap map(MainActivity activity) {
		return fragment(activity).getMap();
	}

	/** The markers' icons shown in the map's view. */
	static List<ImageView> markers(MainActivity activity) {
		List<ImageView> icons = new ArrayList<ImageView>();
		FrameLayout view = (FrameLayout) fragment(activity).getView();
		for (int i = 0; i < view.getChildCount(); i++)
			if (view.getChildAt(i) instanceof ImageView)
				icons.add((ImageView) view.getChildAt(i));
		return icons;
	}

	private static SupportMapFragment fragment(MainActivity activity) {
		return (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map);
	}
}
