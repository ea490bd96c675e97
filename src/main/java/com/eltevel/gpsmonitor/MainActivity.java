/*
 * Shows vehicle positions on a map, fetched through a shared CarPoint and kept in step with values
 * stored in SharedPreferences. The drawer menu holds only a login entry until a non-empty "ssid"
 * is stored. Logging in runs Login.ValidUser, saves the session in SavePreferences and opens the
 * car list, whose choice is stored as "placa". ShowMap fetches markers on a worker thread,
 * DrawPoint draws them on the UI thread, and tmrBlink repeats ShowMap. ipAllMarkers links each
 * drawn marker's id back to its InfoPoint, which the info window adapter uses.
 */
package com.eltevel.gpsmonitor;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources.NotFoundException;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter;
import com.google.android.gms.maps.GoogleMap.OnCameraChangeListener;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.eltevel.util.CarPoint;
import com.eltevel.util.InfoPoint;
import com.eltevel.util.Timer;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class MainActivity extends ActionBarActivity implements LocationListener,
		OnMapReadyCallback {

	// Variables
	private Context cnt;
	/**
	 * Shared by Login (which writes its params and response), ShowCarDialog and ShowMap; logout
	 * replaces it with a new instance so earlier session state is dropped.
	 */
	private CarPoint appController = null;
	/**
	 * Set from getMap in onCreate and again in onMapReady; stays null if getMap failed and the map
	 * has not become ready yet.
	 */
	private GoogleMap mMap;

	/**
	 * Index preselected in the car dialog, restored from the "selected" preference each time the
	 * dialog opens.
	 */
	private int selected = 0;
	private static final int DIALOG_LOGIN = 1;
	private ProgressDialog progDialog = null;
	/**
	 * Kept current by the camera listener so each redraw reuses the user's zoom; DrawPoint resets
	 * it to 16 when it is 3 or less.
	 */
	private float currentZoom = 16;
	/**
	 * Replaced as a whole by ShowMap's worker thread; DrawPoint stamps each entry with its marker
	 * id, and the info window adapter looks entries up by that id.
	 */
	private ArrayList<InfoPoint> ipAllMarkers = new ArrayList<InfoPoint>();
	/**
	 * Set when an info window opens; DrawPoint then centres the camera on the marker whose getvId
	 * matches.
	 */
	private String selectedCar = "Undefined";
	
	/**
	 * Polling delays in milliseconds: 5000 to retry after no connection, 20000 after a fetch
	 * attempt.
	 */
	private final static int TIMER_MIN_INTERVAL = 5000;
	private final static int TIMER_MAX_INTERVAL = 20000;
	/**
	 * Its Runnable shows progDialog and calls ShowMap; ShowMap stops it first and the worker
	 * thread restarts it, so polling resumes only once a fetch attempt has ended.
	 */
	private Timer tmrBlink;

	/**
	 * Last list from getVehicleList; when isVehicleList is false the previous list, or null, is
	 * reused.
	 */
	private CharSequence[] items;
	private Login login;
	/**
	 * The "Finding cars" dialog; ShowCarDialog dismisses it on its failure paths and ShowMap right
	 * after starting its thread.
	 */
	private ProgressDialog progress = null;
	
	private SharedPreferences settings;
	/**
	 * One Editor shared by every method; values written with put only persist at the next commit.
	 */
	private Editor editor;
	
	private TelephonyManager tm;
	
	// The minimum distance to change Updates in meters
	private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 70;
	// The minimum time between updates in milliseconds
	private static final long MIN_TIME_BW_UPDATES = 1000 * 30;
	private LocationManager locationManager;
	// Our current Location Provider
	private String provider;
	
	private LatLng latlngMyLocation, latlngTarget;
	
	private Double org_lat = 0.0;
	private Double org_lon = 0.0;
	private Double des_lat = 0.0;
	private Double des_lon = 0.0;

	private int i = 0;

	// Declaring a Toolbar.
	private Toolbar toolbar;

	RecyclerView mRecyclerView; // Declaring RecyclerView

	RecyclerView.Adapter mAdapter; // Declaring Adapter For Recycler View

	RecyclerView.LayoutManager mLayoutManager; // Declaring Layout Manager as a
												// linear layout manager

	DrawerLayout Drawer; // Declaring DrawerLayout

	ActionBarDrawerToggle mDrawerToggle; // Declaring Action Bar Drawer Toggle

	/**
	 * Parallel to ICONS: entry n of TITLES is drawn with icon n. Starts as the login-only menu.
	 */
	private String[] TITLES = { "Login" };

	private int[] ICONS = { R.drawable.ic_login };

	String NAME = "Gps Monitor";
	String EMAIL = "info@company.example";
	int PROFILE = R.drawable.ic_launcher;

	/**
	 * Setup runs in separate try blocks, so a failure in map, preferences/location or drawer setup
	 * shows a toast and the later blocks still run.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map);
		// Both the async callback and the synchronous getMap are used; getMap may give null before
		// the map is ready, in which case the camera listener is not set.
		mapFragment.getMapAsync(this);

		try {
			mMap = mapFragment.getMap();
			mMap.setOnCameraChangeListener(new OnCameraChangeListener() {

				@Override
				public void onCameraChange(CameraPosition position) {
					// Recording the zoom lets DrawPoint redraw at the user's zoom instead of a
					// fixed one.
					if (position.zoom != currentZoom) {
						currentZoom = position.zoom;
					}
				}
			});
		} catch (Exception ex) {

		}

		// Attached only when getMap already returned a map.
		if (mMap != null) mMap.setInfoWindowAdapter(new InfoWindowAdapter() {
			// Use default InfoWindow frame
			@Override
			public View getInfoWindow(Marker arg0) {
				// Returning null keeps the default frame; getInfoContents supplies only the
				// content.
				return null;
			}

			@Override
			public View getInfoContents(Marker mark) {
				// Getting view from the layout file info_window_layout
				View v = getLayoutInflater().inflate(
						R.layout.info_window_layout, null);

				TextView tvDate = (TextView) v.findViewById(R.id.tv_date);
				TextView tvTime = (TextView) v.findViewById(R.id.tv_time);
				TextView tvVel = (TextView) v.findViewById(R.id.tv_vel);
				TextView tvKm = (TextView) v.findViewById(R.id.tv_km);
				// Marker ids come from DrawPoint; with no match the layout is returned with its
				// texts unset.
				for (InfoPoint ip : ipAllMarkers) {
					if (ip.getId().equals(mark.getId())) {
						tvDate.setText(getResources()
								.getString(R.string.mrk_date)
								+ ": "
								+ ip.getDtDate());
						tvTime.setText(getResources()
								.getString(R.string.mrk_time)
								+ ": "
								+ ip.getTmTime());
						tvVel.setText(getResources()
								.getString(R.string.mrk_speed)
								+ ": "
								+ ip.getMxVel());
						tvKm.setText(getResources()
								.getString(R.string.mrk_distan)
								+ ": "
								+ ip.getKm());
						// Opening an info window also selects that vehicle and target for later
						// redraws.
						selectedCar = ip.getvId();
						latlngTarget = new LatLng(ip.getLat(), ip.getLng());
						break;
					}
				}
				return v;
			}
		});
		try {
			settings = getSharedPreferences(getString(R.string.PREFS_NAME), 0);
			editor = settings.edit();
			editor.putInt("selected", 0);

			// Get the location manager
			locationManager = (LocationManager)
					getSystemService(Context.LOCATION_SERVICE);
			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_FINE);
			criteria.setCostAllowed(false);

			tmrBlink = new Timer(TIMER_MAX_INTERVAL, new Runnable() {

				@Override
				public void run() {
					if (settings.getString("placa", "") != null) {
						// uiCallback dismisses this dialog when ShowMap's worker thread finishes.
						progDialog = ProgressDialog.show(MainActivity.this,
								"Processing...", "Finding Location...", true,
								false);
						ShowMap();
					}
				}
			});

			// Built with the login URL and base context; the logout menu entry builds a new one
			// the same way.
			appController = new CarPoint(getString(R.string.url_login),
					getBaseContext());

			// Get the best Provider based on the criteria created above.
			// Set false to get the best Provider (Enable or disable doesn't
			// matter)
			provider = locationManager.getBestProvider(criteria, false);

			settings = getSharedPreferences(getString(R.string.PREFS_NAME), 0);
			editor = settings.edit();
			editor.putInt("selected", 0);

			// This activity receives the updates, at most every 30 s or 70 m.
			locationManager.requestLocationUpdates(provider,
					MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);

			tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		} catch (NotFoundException e) {
			Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG)
					.show();
		} catch (Exception e) {
			Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG)
					.show();
		}
		try {
			toolbar = (Toolbar) findViewById(R.id.tool_bar); // Attaching the
															// layout to the
															// toolbar object
			setSupportActionBar(toolbar); // Setting toolbar as the ActionBar
											// with setSupportActionBar() call

			mRecyclerView = (RecyclerView) findViewById(R.id.RecyclerView); // Assigning
																			// the
																			// RecyclerView
																			// Object
																			// to
																			// the
																			// xml
																			// View

			// Setting the RecyclerView
			mRecyclerView.setHasFixedSize(true);

			// Menu starts login-only; the block after the drawer setup swaps in the full menu when
			// a session is stored.
			mAdapter = new MyAdapter(TITLES, ICONS, NAME, EMAIL,
					PROFILE); // Creating the Adapter of MyAdapter class
			// And passing the titles,icons,header view name, header view email,
			// and header view profile picture

			mRecyclerView.setAdapter(mAdapter); // Setting the adapter to
												// RecyclerView

			final GestureDetector mGestureDetector = new GestureDetector(this,
					new GestureDetector.SimpleOnGestureListener() {

						// Returning true only for a single tap means drags and scrolls over the
						// list run no menu action.
						@Override
						public boolean onSingleTapUp(MotionEvent e) {
							return true;
						}
					});

			mRecyclerView
					.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {

						@Override
						public boolean onInterceptTouchEvent(
								RecyclerView recyclerView, MotionEvent motionEvent) {

							View child = recyclerView
									.findChildViewUnder(motionEvent.getX(),
											motionEvent.getY());

							// Positions from 1 on are menu entries: with at most two children the
							// list holds only the login entry, otherwise 1 to 4 follow the full
							// TITLES order.
							int selectedItem = recyclerView
									.getChildPosition(child);

							if (child != null
									&& mGestureDetector
											.onTouchEvent(motionEvent)) {
								Drawer.closeDrawers();

								// For example the login-only list has 2 children, so tapping
								// position 1 opens the login dialog; in the full list of 5 the
								// same position stores "-1" and redraws the map.
								if (recyclerView.getChildCount() <= 2
										&& selectedItem == 1) {
									showDialog(DIALOG_LOGIN);
								} else if (selectedItem == 1) {
									// "-1" is the placa ShowMap sends to getIpMarkers, as opposed
									// to an entry chosen in ShowCarDialog.
									editor.putString("placa", "-1");
									editor.commit();
									ShowMap();
								} else if (selectedItem == 2) {
									ShowCarDialog();
								} else if (selectedItem == 3) {
									MapKind();
								} else if (selectedItem == 4) {
									// Logout clears only "ssid", which alone decides the menu at
									// the next start; "id" and any remembered credentials stay
									// stored.
									editor.putString("ssid", "");
									editor.commit();
									appController = new CarPoint(getString(R.string.url_login),
											getBaseContext());

									String[] TITLES = { getResources()
											.getString(R.string.mnu_login) };
									int[] ICONS = { R.drawable.ic_login };

									mAdapter = new MyAdapter(TITLES, ICONS,
											NAME, EMAIL, PROFILE);

									mRecyclerView.setAdapter(mAdapter);
									toolbar.refreshDrawableState();
								}
								// Consuming the tap stops it from reaching the item views.
								return true;
							}
							return false;
						}

						@Override
						public void onTouchEvent(RecyclerView arg0,
								MotionEvent arg1) {
						}

						@Override
						public void onRequestDisallowInterceptTouchEvent(
								boolean arg0) {
						}
					});

			mLayoutManager = new LinearLayoutManager(this); // Creating a layout
															// Manager

			mRecyclerView.setLayoutManager(mLayoutManager); // Setting the
															// layout Manager

			Drawer = (DrawerLayout) findViewById(R.id.DrawerLayout); // Drawer
																		// object
																		// Assigned
																		// to
																		// the
																		// view

			mDrawerToggle = new ActionBarDrawerToggle(this, Drawer, toolbar,
					R.string.openDrawer, R.string.closeDrawer) {

				@Override
				public void onDrawerOpened(View drawerView) {
					// code here will execute once the drawer is opened
					super.onDrawerOpened(drawerView);
				}

				@Override
				public void onDrawerClosed(View drawerView) {
					// Code here will execute once drawer is closed
					super.onDrawerClosed(drawerView);
				}
			}; // Drawer Toggle Object Made
			Drawer.setDrawerListener(mDrawerToggle); // Drawer Listener set to
														// the Drawer toggle
			mDrawerToggle.syncState(); // Finally we set the drawer toggle sync
										// State

			// An active session shows the full menu
			if (!settings.getString("ssid", "").isEmpty()) {
				// Same full menu that a successful login installs.
				String[] TITLES = { getResources().getString(R.string.mnu_cars),
						getResources().getString(R.string.mnu_car), getResources().getString(R.string.mnu_map),
						getResources().getString(R.string.mnu_logout) };

				int[] ICONS = { R.drawable.ic_cars, R.drawable.ic_car, R.drawable.ic_map, R.drawable.ic_closesession };

				mAdapter = new MyAdapter(TITLES, ICONS, NAME, EMAIL, PROFILE);

				mRecyclerView.setAdapter(mAdapter);
				toolbar.refreshDrawableState();
			}
		} catch (Exception ex) {
			Toast.makeText(getApplicationContext(), ex.toString(),
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Exit closes the activity; other items go to the superclass.
		if (item.getItemId() == R.id.action_exit) {
			finish();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/**
	 * Stopping the timer first keeps it from calling ShowMap again; System.exit then ends the
	 * process, and any exception is ignored.
	 */
	@Override
	public void onDestroy() {
		try {
			tmrBlink.stop();
			super.onDestroy();
			System.exit(0);
		} catch (Exception ex) {
		}
	}

	/**
	 * Map types are picked by comparing the chosen label, so the order of items only affects
	 * display; the traffic label selects the hybrid type.
	 */
	private void MapKind() {
		final CharSequence[] items = { getString(R.string.menu_mapas_normal),
				getString(R.string.menu_mapas_satelite),
				getString(R.string.menu_mapas_terreno),
				getString(R.string.menu_mapas_trafico) };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Make your selection");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if (items[item].equals(getString(R.string.menu_mapas_normal))) {
					mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				} else if (items[item].equals(getString(R.string.menu_mapas_trafico))) {
					mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
				} else if (items[item].equals(getString(R.string.menu_mapas_satelite))) {
					mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
				} else if (items[item].equals(getString(R.string.menu_mapas_terreno))) {
					mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Shows a progress dialog, fetches the vehicle list when a connection exists and offers it as
	 * a single-choice list; picking one stores it and calls ShowMap.
	 */
	private void ShowCarDialog() {

		try {
			progress = ProgressDialog.show(this, "Loading.", "Finding cars.",
					true);

			if (appController.hasConnection()) {

				// When no list is available, items keeps the previous fetch, so an old list may be
				// shown.
				if (appController.isVehicleList()) {
					items = appController.getVehicleList(settings.getString(
							"id", ""));
				}

				ContextThemeWrapper cw = new ContextThemeWrapper(this,
						R.style.AlertDialog_AppCompat);
				AlertDialog.Builder builder = new AlertDialog.Builder(cw);
				builder.setCancelable(false);
				builder.setIcon(R.drawable.ic_launcher);
				// Preselects the last choice saved on selection.
				selected = settings.getInt("selected", 0);
				builder.setTitle(R.string.dlg_vehic).setSingleChoiceItems(items,
						selected, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialogInterface,
									int item) {
								// Dismissed later by uiCallback once ShowMap's thread ends.
								progDialog = ProgressDialog.show(
										MainActivity.this, "Processing...",
										"Finding Location...", true, false);
								dialogInterface.dismiss();
								editor.putInt("selected", item);
								// The chosen label becomes the "placa" ShowMap sends with "id" to
								// getIpMarkers.
								editor.putString("placa", (String) items[item]);
								editor.commit();
								ShowMap();
							}
						});
				AlertDialog dialog = builder.create();
				// A null list means no dialog, so the progress dialog is closed instead.
				if (items != null)
					dialog.show();
				else
					progress.dismiss();
			} else {
				progress.dismiss();
			}
		} catch (Exception ex) {
			// The progress dialog may not exist if show itself threw.
			if (progress != null)
				progress.dismiss();
			Toast.makeText(getBaseContext(),
					"Sin conexion. " + ex.toString(), Toast.LENGTH_LONG)
					.show();
		}
	}

	@SuppressLint("DefaultLocale")
	private void ShowMap() {
		tmrBlink.stop();
		Thread thrd = new Thread(new Runnable() {

			@Override
			public void run() {
				if (appController.hasConnection()) {
					try {
						// Assigned off the UI thread; DrawPoint later reads the list on the UI
						// thread.
						ipAllMarkers = appController.getIpMarkers(
								settings.getString("id", ""),
								settings.getString("placa", ""));
						// An empty result leaves the markers already on the map in place.
						if (ipAllMarkers.size() > 0)
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									DrawPoint();
								}
							});
					} catch (MalformedURLException e) {
						// These failures are only printed; the timer is still restarted at 20 s
						// below.
						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

					tmrBlink.setInterval(TIMER_MAX_INTERVAL);
					tmrBlink.start();
				} else {
					tmrBlink.setInterval(TIMER_MIN_INTERVAL);
					tmrBlink.start();
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(getBaseContext(),
									"Sin conexion, volviendo a intentar.",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
				// uiCallback was created on the UI thread, so the dismissal runs there whichever
				// path was taken.
				uiCallback.sendEmptyMessage(0);
			}
		});
		thrd.start();
		// Closed as soon as the thread starts, not when the fetch finishes.
		if (progress != null)
			progress.dismiss();
	}

	/**
	 * Clears the map and adds one labelled marker per InfoPoint, then moves the camera; any
	 * exception ends drawing for the remaining entries.
	 */
	private void DrawPoint() {
		try {
			mMap.clear();

			// A zoom of 3 or less, such as a world view, is replaced by 16 so the vehicle is
			// visible.
			if (currentZoom <= 3) {
				currentZoom = 16;
			}
			boolean onSelected = false;
			for (InfoPoint ip : ipAllMarkers) {
				View marker = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.custom_marker_layout, null);
				TextView numTxt = (TextView) marker.findViewById(R.id.num_txt);
				// The label splits after the third character, e.g. "ABC1234" shows "ABC" over
				// "1234"; a value shorter than three characters throws and the outer catch stops
				// the loop.
				numTxt.setText(ip.getPlaca().substring(0, 3) + "\n"
						+ ip.getPlaca().substring(3));

				Marker carMarker = mMap
						.addMarker(new MarkerOptions()
								.position(new LatLng(ip.getLat(), ip.getLng()))
								.title(ip.getDtDate())
								.snippet("Velocidad: " + ip.getMxVel())
								.alpha(0.60f)
								.icon(BitmapDescriptorFactory
										.fromBitmap(createDrawableFromView(
												this, marker))));
				// The stored id is what the info window adapter matches against.
				ip.setId(carMarker.getId());
				// Worked example with three markers and the second selected: the first moves the
				// camera (nothing selected yet), the second moves it and sets onSelected, and the
				// third is skipped. With no match, every marker moves it and the last wins.
				if (ip.getvId().equals(selectedCar)) {
					onSelected = true;
					mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
							new LatLng(ip.getLat(), ip.getLng()), currentZoom));
				} else if (ipAllMarkers.size() == 1) {
					mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
							carMarker.getPosition(), currentZoom));
				} else if (!onSelected && !ip.getvId().equals(selectedCar)
						&& ipAllMarkers.size() > 1) {
					mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
							carMarker.getPosition(), currentZoom));
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Lays the view out at display size, then draws it into an ARGB_8888 bitmap of its measured
	 * size; context must be an Activity because of the cast.
	 */
	public static Bitmap createDrawableFromView(Context context, View view) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		view.setLayoutParams(new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
		view.layout(0, 0, displayMetrics.widthPixels,
				displayMetrics.heightPixels);
		view.buildDrawingCache();
		Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
				view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);

		return bitmap;
	}

	/**
	 * Created with the activity on the UI thread, so handleMessage runs there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler uiCallback = new Handler() {
		public void handleMessage(Message msg) {
			if (progDialog != null)
				progDialog.dismiss();
		}
	};

	/**
	 * Replaces any map from getMap with the ready one.
	 */
	@Override
	public void onMapReady(GoogleMap googleMap) {
		mMap = googleMap;
		cnt = this;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialogDetails = null;

		switch (id) {
		case DIALOG_LOGIN:
			try {
				LayoutInflater inflater = LayoutInflater.from(this);
				View dialogview = inflater.inflate(R.layout.login, null);
				AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(
						this);
				dialogbuilder.setTitle("Login");
				dialogview.setBackgroundResource(R.drawable.gpsmonitor_login);
				dialogbuilder.setView(dialogview);
				dialogDetails = dialogbuilder.create();
				// Its views must exist in onPrepareDialog, also on a host that prepares before it creates
				dialogDetails.create();
			} catch (Exception ex) {

			}
			break;
		}
		return dialogDetails;
	}

	/**
	 * Runs on every showDialog, so fields are refilled from preferences and listeners rebound each
	 * time.
	 */
	@SuppressLint("ParserError")
	@Override
	protected void onPrepareDialog(int id, final Dialog dialog) {

		switch (id) {
		case DIALOG_LOGIN:
			try {
				final AlertDialog alertDialog;
				alertDialog = (AlertDialog) dialog;
				
				Button loginbutton = (Button) alertDialog
						.findViewById(R.id.btnInit);
				Button cancelbutton = (Button) alertDialog
						.findViewById(R.id.btnClose);
				final EditText userName = (EditText) alertDialog
						.findViewById(R.id.user);
				final EditText password = (EditText) alertDialog
						.findViewById(R.id.pass);
				final CheckBox chkRecordar = (CheckBox) alertDialog
						.findViewById(R.id.chbRemember);

				// Empty when remembering was off, since SavePreferences then stored empty strings.
				userName.setText(settings.getString("user", ""));
				password.setText(settings.getString("pass", ""));
				chkRecordar.setChecked(settings.getBoolean("recordar", true));

				loginbutton.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						login = new Login();
						try {
							// The request is only sent when both fields have text.
							if (userName.length() > 0
									&& password.length() > 0) {
								// Runs on the UI thread; the result is read back from
								// appController rather than returned.
								login.ValidUser(userName.getText().toString(), password.getText()
										.toString(), appController);
								if (appController.isSuccess()) {
									// On success: dismiss, save the session, switch to the full
									// menu, then open the car list.
									alertDialog.dismiss();
									SavePreferences(userName.getText().toString(), password.getText().toString(),
											chkRecordar.isChecked());
									
									String[] TITLES = { getResources().getString(R.string.mnu_cars),
											getResources().getString(R.string.mnu_car), getResources().getString(R.string.mnu_map),
											getResources().getString(R.string.mnu_logout) };
									
									int[] ICONS = { R.drawable.ic_cars, R.drawable.ic_car, R.drawable.ic_map, R.drawable.ic_closesession };

									mAdapter = new MyAdapter(TITLES, ICONS,
											NAME, EMAIL, PROFILE);
			
									mRecyclerView.setAdapter(mAdapter);
									toolbar.refreshDrawableState();
				
									ShowCarDialog();
								} else {
									// getMessage from appController is appended to explain the
									// failure.
									Toast.makeText(
											MainActivity.this,
											"Usuario y/o Contrasena no validos." + appController.getMessage(),
											Toast.LENGTH_LONG).show();
								}
							} else {
								Toast.makeText(
										getBaseContext(),
										"Ingrese usuario y/o contrasena.",
										Toast.LENGTH_LONG).show();
							}
						} catch (Exception ei) {
							Toast.makeText(getBaseContext(), "Login: " + ei.toString(), Toast.LENGTH_LONG)
						.show();
								}
						}
					});

				// Cancel only dismisses; nothing is saved.
				cancelbutton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							alertDialog.dismiss();
						} catch (Exception ex) {
						}
					}
				});
			} catch (Exception ex) {
				Toast.makeText(getBaseContext(), ex.toString(),
						Toast.LENGTH_LONG).show();
			}

			break;
		}
	}
	
	/**
	 * Stores the session values from appController whatever the checkbox says; credentials are
	 * stored only when remembering, otherwise blanked, and a single commit writes everything.
	 */
	private void SavePreferences(String user, String password, Boolean chkRemember) {
		try {
			editor.putString("ssid", appController.getSsid());
			editor.putString("id", appController.getId());
			editor.putString("usrn", appController.getUsername());
			if (!chkRemember) {
				editor.putString("user", "");
				editor.putString("pass", "");
				editor.putBoolean("recordar", false);
			} else {
				editor.putString("pass", password);
				editor.putString("user", user);
				editor.putBoolean("recordar", true);
			}
			editor.commit();
		} catch (Exception e) { 
			Toast.makeText(getBaseContext(), "SavePreferences: " + e.toString(), Toast.LENGTH_LONG).show();
		}
	}
}
