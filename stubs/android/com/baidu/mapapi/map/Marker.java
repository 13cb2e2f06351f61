/* Stand-in for the Baidu map SDK's Marker: an icon at a position on the map. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
	final LatLng position;
	final int zIndex;
	final BitmapDescriptor icon;

	Marker(MarkerOptions options) {
		this.position = options.position;
		this.zIndex = options.zIndex;
		this.icon = options.icon;
	}
}
