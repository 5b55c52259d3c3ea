// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.BaiduMap): the map's status (centre, zoom)
// and its overlays, shown by MapView.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BaiduMap {

	private final MapView view;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	/** Until set, the map shows Beijing. */
	private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f);

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update.applyTo(status);
		view.invalidate();
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		overlays.add(overlay);
		view.invalidate();
		return overlay;
	}

	/** The markers on the map, in the order they were added. */
	public List<Marker> getMarkers() {
		List<Marker> markers = new ArrayList<Marker>();
		for (Overlay o : overlays) {
			if (o instanceof Marker) {
				markers.add((Marker) o);
			}
		}
		return Collections.unmodifiableList(markers);
	}

	List<Overlay> overlays() {
		return overlays;
	}

	/**
	 * Package-private here, so app code cannot call it, while BaiduMap.clear() in the SDK is
	 * public.
	 */
	void clear() {
		overlays.clear();
		view.invalidate();
	}
}
