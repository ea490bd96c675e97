// Stand-in for the Google Maps SDK (which draws through Google Play services on a device): each
// marker shows in the map's view as its icon, and a click on it shows its info window there.
package com.google.android.gms.maps;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;
	public static final int MAP_TYPE_TERRAIN = 3;
	public static final int MAP_TYPE_HYBRID = 4;

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	private final FrameLayout view;
	private int mapType = MAP_TYPE_NORMAL;
	private int markerCount;
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
	private OnCameraChangeListener cameraListener;
	private InfoWindowAdapter infoWindowAdapter;
	private View infoWindow;

	GoogleMap(FrameLayout view) {
		this.view = view;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public int getMapType() {
		return mapType;
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void clear() {
		view.removeAllViews();
		infoWindow = null;
	}

	public Marker addMarker(MarkerOptions options) {
		final Marker marker = new Marker("m" + markerCount++, options.getPosition());
		ImageView icon = new ImageView(view.getContext());
		icon.setImageBitmap(options.getIcon().getBitmap());
		icon.setAlpha(options.getAlpha());
		icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showInfoWindow(marker);
			}
		});
		view.addView(icon, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		return marker;
	}

	private void showInfoWindow(Marker marker) {
		view.removeView(infoWindow);
		infoWindow = null;
		// With no adapter, or both adapter methods giving null, this stub shows nothing, unlike
		// the Maps SDK, which falls back to its default info window.
		if (infoWindowAdapter != null) {
			infoWindow = infoWindowAdapter.getInfoWindow(marker);
			if (infoWindow == null)
				infoWindow = infoWindowAdapter.getInfoContents(marker);
		}
		if (infoWindow != null)
			view.addView(infoWindow, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	/**
	 * The camera moves at once and the listener runs inside this call in this stub, unlike the
	 * Maps SDK, which animates the move over time.
	 */
	public void animateCamera(CameraUpdate update) {
		camera = update.position;
		if (cameraListener != null)
			cameraListener.onCameraChange(camera);
	}
}
