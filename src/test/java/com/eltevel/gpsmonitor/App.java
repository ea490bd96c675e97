package com.eltevel.gpsmonitor;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Drives MainActivity as a user does. */
class App {

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(
				RuntimeEnvironment.getApplication().getString(R.string.PREFS_NAME), 0);
	}

	static MainActivity start() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return activity;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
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
}
