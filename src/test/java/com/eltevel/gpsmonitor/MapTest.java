/*
 * Map tests run logged in, since a saved ssid and account id 1 give the four-row drawer. Row 1
 * loads all cars' markers, row 2 opens a car list, and row 3 opens the map types. Markers are
 * counted as the ImageViews in the map's view, and refreshes are driven by advancing the main
 * looper's clock.
 */
package com.eltevel.gpsmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

	private MainActivity activity;

	@Before
	public void loggedIn() throws Exception {
		// Account 1 owns three cars in the data file: ABC123, BCD234 and CDE345.
		App.prefs().edit().putString("ssid", "abc").putString("id", "1").commit();
		activity = App.start();
	}

	/**
	 * Taps a drawer row, clicks an item of the dialog it opened, then idles so the fetch started
	 * by that click finishes.
	 */
	private void choose(int row, int item) {
		App.tapRow(activity, row);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		App.idle();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pickCarShowsItsMarkerThenVerTodosShowsAll() throws Exception {
		choose(2, 2);
		assertEquals(1, App.markers(activity).size());
		// The expected icon is the marker layout rendered with the plate split over two lines;
		// native graphics mode gives the bitmaps real pixels to compare.
		TextView plate = (TextView) activity.getLayoutInflater().inflate(R.layout.custom_marker_layout, null);
		plate.setText("BCD\n234");
		assertTrue(MainActivity.createDrawableFromView(activity, plate)
				.sameAs(((BitmapDrawable) App.markers(activity).get(0).getDrawable()).getBitmap()));
		assertEquals(-12.060123, App.map(activity).getCameraPosition().target.latitude, 1e-9);

		choose(2, 0);
		assertEquals(3, App.markers(activity).size());
	}

	@Test
	public void allCarsShowOneMarkerEachOnceFetchedOffTheUiThread() {
		// tap without idle: the fetch runs on a background thread, so no marker exists until
		// App.idle joins it and runs what it posted.
		App.tap(activity, 1);
		assertEquals(0, App.markers(activity).size());
		App.idle();
		assertEquals(3, App.markers(activity).size());
	}

	@Test
	public void carListWithoutNetworkOrAccountLeavesNoDialogOpen() {
		ConnectivityManager cm = (ConnectivityManager) activity.getBaseContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network, hasConnection reports false.
		shadowOf(cm).setActiveNetworkInfo(null);
		App.tapRow(activity, 2);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		shadowOf(cm).setActiveNetworkInfo(network);
		// An id that matches no account, for which the server answers with failure.
		App.prefs().edit().putString("id", "9").commit();
		App.tapRow(activity, 2);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void markerClickShowsItsDetails() {
		App.tapRow(activity, 1);
		// Index 1 is the second marker drawn, and its details fill the text views.
		App.markers(activity).get(1).performClick();
		assertEquals("Date: 2026-12-17", text(R.id.tv_date));
		assertEquals("Time: 08:14:05", text(R.id.tv_time));
		assertEquals("Speed: 0", text(R.id.tv_vel));
		// The server sends km as a parsed double, hence the trailing .0.
		assertEquals("Km: 8421.0", text(R.id.tv_km));

		// The 20-second refresh leaves the camera at -12.060123, the latitude the pick test
		// expects for BCD234.
		App.idleFor(20);
		assertEquals(-12.060123, App.map(activity).getCameraPosition().target.latitude, 1e-9);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void mapKindSetsTheMapType() {
		int[] types = { GoogleMap.MAP_TYPE_NORMAL, GoogleMap.MAP_TYPE_SATELLITE, GoogleMap.MAP_TYPE_TERRAIN,
				GoogleMap.MAP_TYPE_HYBRID };
		// Runs from hybrid down, so every pick changes the type; starting at index 0 would leave
		// the default normal type unchanged and prove nothing.
		for (int i = types.length - 1; i >= 0; i--) {
			choose(3, i);
			assertEquals(types[i], App.map(activity).getMapType());
		}
	}

	@Test
	public void refreshRedrawsEvery20sAndRetries5sWithoutNetwork() throws Exception {
		Path data = App.data();
		// The server reads this file on each request, so editing it changes the next reply; the
		// finally block restores it for the tests that share it.
		String original = new String(Files.readAllBytes(data), "UTF-8");
		try {
			App.tapRow(activity, 1);
			Files.write(data, original.replace("-12.121908", "-12.5").getBytes("UTF-8"));
			App.idleFor(20);
			// One 20-second refresh is enough for the edited latitude to reach the camera.
			assertEquals(-12.5, App.map(activity).getCameraPosition().target.latitude, 1e-9);

			ConnectivityManager cm = (ConnectivityManager) activity.getBaseContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			android.net.NetworkInfo network = cm.getActiveNetworkInfo();
			shadowOf(cm).setActiveNetworkInfo(null);
			App.idleFor(20);
			// Without network the refresh shows this toast instead of fetching.
			assertEquals("Sin conexion, volviendo a intentar.", ShadowToast.getTextOfLatestToast());

			shadowOf(cm).setActiveNetworkInfo(network);
			Files.write(data, original.getBytes("UTF-8"));
			// The retry comes after 5 seconds, not 20, and draws the restored data.
			App.idleFor(5);
			assertEquals(-12.121908, App.map(activity).getCameraPosition().target.latitude, 1e-9);
		} finally {
			Files.write(data, original.getBytes("UTF-8"));
		}
	}
}
