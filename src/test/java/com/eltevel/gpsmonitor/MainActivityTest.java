/*
 * Checks which drawer rows MainActivity shows at start with and without a saved ssid, and that the
 * exit menu item finishes the activity.
 */
package com.eltevel.gpsmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startShowsLoginRowAloneAndExitFinishes() throws Exception {
		MainActivity activity = App.start();
		assertEquals(Arrays.asList("Login"), App.rows(activity)); 
		// Two children because rows leaves the header out: the header and the Login row.
		assertEquals(2, App.drawer(activity).getChildCount());

		shadowOf(activity).clickMenuItem(R.id.action_exit);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void startWithSavedSessionShowsFourRows() throws Exception {
		App.prefs().edit().putString("ssid", "abc").commit();
		assertEquals(Arrays.asList("Cars", "Car", "Map", "Logout"), App.rows(App.start()));
	}
}
