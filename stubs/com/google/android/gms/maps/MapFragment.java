// Stand-in for Google Maps' MapFragment (a framework Fragment). It shows a plain placeholder in
// place of the rendered map, and getMap() gives its GoogleMap stand-in.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {
	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View placeholder = new View(inflater.getContext());
		placeholder.setBackgroundColor(Color.rgb(170, 211, 223));
		return placeholder;
	}

	public GoogleMap getMap() {
		if (map == null && getActivity() != null) {
			map = new GoogleMap(getActivity());
		}
		return map;
	}
}
