// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MapView): instead of map tiles it draws a
// plain background with the overlays placed around the map's centre.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;

public class MapView extends View {

	private final BaiduMap map;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		SDKInitializer.checkInitialized();
		map = new BaiduMap(this);
		setBackgroundColor(Color.rgb(242, 239, 233));
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
		setWillNotDraw(false);
		invalidate();
	}

	/** A paused map stops drawing its overlays. */
	public void onPause() {
		setWillNotDraw(true);
	}

	public void onDestroy() {
		setWillNotDraw(true);
		map.clear();
	}

	/** Screen point of a position: 256 px per world width at zoom 0, doubling per zoom level. */
	PointF toScreen(LatLng p) {
		MapStatus s = map.getMapStatus();
		double pxPerDegree = 256 * Math.pow(2, s.zoom) / 360.0 * getResources().getDisplayMetrics().density;
		float x = (float) (getWidth() / 2.0 + (p.longitude - s.target.longitude) * pxPerDegree);
		// Latitude is scaled linearly like longitude, while the SDK's map uses a Mercator
		// projection, so points far from the centre are placed off.
		float y = (float) (getHeight() / 2.0 - (p.latitude - s.target.latitude) * pxPerDegree);
		return new PointF(x, y);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Overlay o : map.overlays()) {
			o.draw(canvas, this);
		}
	}
}
