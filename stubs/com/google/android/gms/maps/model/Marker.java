// Stand-in for Google Maps' Marker. Showing its info window asks the map's InfoWindowAdapter for
// the window's view; the window counts as shown once that view is made, as on a device.
package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
	private final GoogleMap map;
	private final MarkerOptions options;
	private View infoWindow;

	public Marker(GoogleMap map, MarkerOptions options) {
		this.map = map;
		this.options = options;
	}

	public LatLng getPosition() { return options.position; }
	public String getTitle() { return options.title; }
	public String getSnippet() { return options.snippet; }

	public void showInfoWindow() {
		infoWindow = null;
		View view = map.getInfoWindowAdapter() == null ? null : map.getInfoWindowAdapter().getInfoWindow(this);
		// getInfoContents is never asked, though Maps asks it when getInfoWindow gives null.
		infoWindow = view != null ? view : new View(map.getContext());
	}

	public void hideInfoWindow() {
		infoWindow = null;
	}

	public boolean isInfoWindowShown() {
		return infoWindow != null;
	}

	/** The view of the shown info window, or null. */
	public View getInfoWindow() {
		return infoWindow;
	}
}
