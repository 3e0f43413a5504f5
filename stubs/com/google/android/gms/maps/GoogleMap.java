// Stand-in for Google Maps' GoogleMap (a renderer and its service, which can't be had here). It
// draws nothing: it keeps the markers, the camera, the my-location switch and the listeners the app
// hands it; moving the camera tells the camera-change listener, as a map does, and tapInfoWindow
// acts as a user's tap.
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface OnMyLocationChangeListener {
		void onMyLocationChange(Location location);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);
		View getInfoContents(Marker marker);
	}

	private final Context context;
	private final List<Marker> markers = new ArrayList<Marker>();
	private CameraPosition cameraPosition;
	private OnCameraChangeListener cameraChangeListener;
	private OnInfoWindowClickListener infoWindowClickListener;
	private InfoWindowAdapter infoWindowAdapter;
	private boolean myLocationEnabled;

	GoogleMap(Context context) {
		this.context = context;
	}

	public Context getContext() { return context; }

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		return marker;
	}

	public void clear() {
		markers.clear();
	}

	/**
	 * Runs the listener before returning; on a device it is called later, after the map redraws.
	 */
	public void moveCamera(CameraUpdate update) {
		cameraPosition = update.position;
		if (cameraChangeListener != null) {
			cameraChangeListener.onCameraChange(cameraPosition);
		}
	}

	public CameraPosition getCameraPosition() { return cameraPosition; }

	/** No device location here: the my-location layer is only switched on or off. */
	public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }
	public boolean isMyLocationEnabled() { return myLocationEnabled; }

	public void setOnCameraChangeListener(OnCameraChangeListener listener) { cameraChangeListener = listener; }
	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) { infoWindowClickListener = listener; }
	public void setInfoWindowAdapter(InfoWindowAdapter adapter) { infoWindowAdapter = adapter; }
	public InfoWindowAdapter getInfoWindowAdapter() { return infoWindowAdapter; }

	/** The markers now on the map, in the order they were added. */
	public List<Marker> getMarkers() { return new ArrayList<Marker>(markers); }

	/** A user's tap on the marker's info window. */
	public void tapInfoWindow(Marker marker) {
		if (infoWindowClickListener != null) {
			infoWindowClickListener.onInfoWindowClick(marker);
		}
	}
}
