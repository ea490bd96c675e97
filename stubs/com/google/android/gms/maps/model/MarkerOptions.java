// Stand-in for the Google Maps SDK (which draws through Google Play services on a device).
package com.google.android.gms.maps.model;

public final class MarkerOptions {
	private LatLng position;
	private float alpha = 1;
	private BitmapDescriptor icon;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		return this;
	}

	public MarkerOptions alpha(float alpha) {
		this.alpha = alpha;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public LatLng getPosition() {
		return position;
	}

	public float getAlpha() {
		return alpha;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}
}
