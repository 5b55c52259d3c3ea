// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.Marker): a point on the map with a title,
// drawn as a solid circle with the title beside it.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

	private final LatLng position;
	private final String title;

	Marker(LatLng position, String title) {
		this.position = position;
		this.title = title;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	@Override
	void draw(Canvas canvas, MapView view) {
		PointF p = view.toScreen(position);
		float density = view.getResources().getDisplayMetrics().density;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.rgb(230, 60, 50));
		canvas.drawCircle(p.x, p.y, 10 * density, paint);
		if (title != null) {
			paint.setColor(Color.rgb(50, 50, 50));
			paint.setTextSize(14 * density);
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(title, p.x, p.y - 16 * density, paint);
		}
	}
}
