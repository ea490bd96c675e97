// Stand-in for the Google Maps SDK (which draws through Google Play services on a device).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
	void onMapReady(GoogleMap googleMap);
}
