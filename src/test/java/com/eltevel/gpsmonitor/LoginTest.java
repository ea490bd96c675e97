/*
 * Robolectric tests of login, logout and IMEI sessions against the local gps server that App.data
 * starts once per run. Most steps go through the drawer and the login dialog, with App.idle
 * waiting for background requests before preferences, toasts and rows are checked. The last two
 * tests also call CarPoint, Login and ValidateUser directly, with no dialog.
 */
package com.eltevel.gpsmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.eltevel.util.CarPoint;
import com.eltevel.util.ValidateUser;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * Row 1 is the first row after the header; tapRow idles, so the dialog already exists when
	 * getLatestDialog reads it.
	 */
	private AlertDialog openLogin(MainActivity activity) {
		App.tapRow(activity, 1);
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private void type(AlertDialog dialog, String user, String pass) {
		((EditText) dialog.findViewById(R.id.user)).setText(user);
		((EditText) dialog.findViewById(R.id.pass)).setText(pass);
	}

	@Test
	public void loginWithRememberedUserSavesSessionAndListsCars() throws Exception {
		// Saved before start so the dialog opens prefilled, as the next two asserts check.
		App.prefs().edit().putString("user", "norte").putString("pass", "norte123").commit();
		MainActivity activity = App.start();
		AlertDialog login = openLogin(activity);
		assertEquals("norte", ((EditText) login.findViewById(R.id.user)).getText().toString());
		assertEquals("norte123", ((EditText) login.findViewById(R.id.pass)).getText().toString());

		login.findViewById(R.id.btnInit).performClick();
		App.idle();
		SharedPreferences prefs = App.prefs();
		// The server's ssid is a UUID with its four dashes removed, 36 - 4 = 32 characters.
		assertEquals(32, prefs.getString("ssid", "").length());
		assertEquals("1", prefs.getString("id", ""));
		assertEquals("Transportes Norte", prefs.getString("usrn", ""));
		assertEquals("norte", prefs.getString("user", ""));
		assertFalse(login.isShowing());
		// A successful login switches the drawer to its four logged-in rows.
		assertEquals(Arrays.asList("Cars", "Car", "Map", "Logout"), App.rows(activity));
		assertEquals(Arrays.asList("Ver Todos", "ABC123", "BCD234", "CDE345"),
				Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()));

		// Item 0 closes the car list; row 4 is then Logout, after which row 1 is Login again.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		App.tapRow(activity, 4);
		login = openLogin(activity);
		type(login, "sur", "sur456");
		login.findViewById(R.id.btnInit).performClick();
		App.idle();
		assertEquals(Arrays.asList("Ver Todos", "XYZ987"),
				Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()));

		// Asking for account 1 and then account 2 on the same CarPoint checks that the second list
		// holds only account 2's cars, with nothing left over from the first.
		CarPoint server = new CarPoint(activity.getString(R.string.url_login), activity);
		server.getVehicleList("1");
		assertEquals(Arrays.asList("Ver Todos", "XYZ987"), Arrays.asList(server.getVehicleList("2")));
	}

	@Test
	public void wrongPasswordOrEmptyFieldIsRefusedAndCloseDismisses() throws Exception {
		AlertDialog login = openLogin(App.start());
		type(login, "norte", "wrong");
		login.findViewById(R.id.btnInit).performClick();
		assertEquals("Usuario y/o Contrasena no validos. Wrong user or password.", ShadowToast.getTextOfLatestToast());
		// A refused login leaves no session saved.
		assertEquals("", App.prefs().getString("ssid", ""));

		type(login, "norte", "");
		login.findViewById(R.id.btnInit).performClick();
		assertEquals("Ingrese usuario y/o contrasena.", ShadowToast.getTextOfLatestToast());

		login.findViewById(R.id.btnClose).performClick();
		assertFalse(login.isShowing());

		// A URL with no scheme, which java.net.URL rejects; the preset success reply must not
		// survive that failed request.
		CarPoint noScheme = new CarPoint("127.0.0.1:8089/", RuntimeEnvironment.getApplication());
		noScheme.setResponse(new JSONObject("{\"success\":true}"));
		new Login().ValidUser("norte", "norte123", noScheme);
		assertFalse(noScheme.isSuccess());
	}

	@Test
	public void logoutClearsSessionAndShowsLoginAlone() throws Exception {
		App.prefs().edit().putString("ssid", "abc").commit();
		MainActivity activity = App.start();
		App.tapRow(activity, 4);
		// The null default shows that ssid is kept with an empty value rather than removed.
		assertEquals("", App.prefs().getString("ssid", null));
		assertEquals(Arrays.asList("Login"), App.rows(activity));
	}

	@Test
	public void imeiRegisteredStoresSessionOnlyWhenKnown() throws Exception {
		String url = RuntimeEnvironment.getApplication().getString(R.string.url_login);
		App.data();
		SharedPreferences prefs = App.prefs();
		CarPoint server = new CarPoint(url, RuntimeEnvironment.getApplication());
		ValidateUser validate = new ValidateUser();
		// An unknown IMEI gives false and writes no session.
		assertFalse(validate.isImeiRegistered("000", url, server, prefs.edit(), prefs));
		assertFalse(prefs.contains("ssid"));
		// This IMEI belongs to account 2 in the data file, so its id and a fresh 32-character ssid
		// are stored.
		assertTrue(validate.isImeiRegistered("356938035643817", url, server, prefs.edit(), prefs));
		assertEquals("2", prefs.getString("id", ""));
		assertEquals(32, prefs.getString("ssid", "").length());

		CarPoint unreachable = new CarPoint("http://127.0.0.1:1/", RuntimeEnvironment.getApplication());
		// With the request to that server failing, even a known IMEI gives false.
		assertFalse(validate.isImeiRegistered("356938035643817", url, unreachable, prefs.edit(), prefs));
	}
}
