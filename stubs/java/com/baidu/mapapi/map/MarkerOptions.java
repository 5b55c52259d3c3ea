// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MarkerOptions): position and title of a
// marker to add.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {

	private LatLng position;
	private String title;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	@Override
	Overlay createOverlay() {
		// Only the position is checked; the SDK also refuses a marker that has no icon.
		if (position == null) {
			throw new IllegalArgumentException("marker's position not set");
		}
		return new Marker(position, title);
	}
}
