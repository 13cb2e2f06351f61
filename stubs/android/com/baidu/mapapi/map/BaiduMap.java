/*
 * Stand-in for the Baidu map SDK's BaiduMap: the state of one MapView (location dot, status, markers, marker click
 * listeners). Like the SDK, setOnMarkerClickListener adds a listener; a tap asks each until one returns true.
 */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BaiduMap {
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView view;
	boolean myLocationEnabled;
	MyLocationData myLocationData;
	MapStatus status;
	final List<Marker> markers = new ArrayList<Marker>();
	private final List<OnMarkerClickListener> markerClickListeners = new ArrayList<OnMarkerClickListener>();

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		view.invalidate();
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
		view.invalidate();
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update.status;
		view.invalidate();
	}

	public void clear() {
		markers.clear();
		view.invalidate();
	}

	public Overlay addOverlay(OverlayOptions options) {
		Marker marker = new Marker((MarkerOptions) options);
		markers.add(marker);
		Collections.sort(markers, new Comparator<Marker>() {
			@Override
			public int compare(Marker a, Marker b) {
				return a.zIndex - b.zIndex;
			}
		});
		view.invalidate();
		return marker;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListeners.add(listener);
	}

	void markerClicked(Marker marker) {
		for (OnMarkerClickListener listener : new ArrayList<OnMarkerClickListener>(markerClickListeners)) {
			if (listener.onMarkerClick(marker)) {
				return;
			}
		}
	}
}
