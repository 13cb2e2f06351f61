/*
 * Stand-in for the Baidu map SDK's MapView: a plain View with no tiles. It projects linearly around the map status
 * target (the view's centre) at 256 * 2^zoom / 360 pixels per degree (x grows with longitude, y falls with latitude),
 * draws the location dot and each marker's icon with the icon's bottom centre on the marker's position, and a tap
 * (ACTION_UP) inside a marker's icon calls the map's marker click listener. Without a status the first marker is the centre.
 * onDestroy has nothing to release.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {
	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onDestroy() {
	}

	private PointF project(double latitude, double longitude) {
		LatLng target = map.status != null && map.status.target != null ? map.status.target
				: map.markers.isEmpty() ? new LatLng(latitude, longitude) : map.markers.get(0).position;
		float zoom = map.status != null ? map.status.zoom : 12;
		double scale = 256 * Math.pow(2, zoom) / 360;
		return new PointF((float) (getWidth() / 2 + (longitude - target.longitude) * scale),
				(float) (getHeight() / 2 - (latitude - target.latitude) * scale));
	}

	private RectF iconRect(Marker marker, Bitmap icon) {
		PointF p = project(marker.position.latitude, marker.position.longitude);
		return new RectF(p.x - icon.getWidth() / 2f, p.y - icon.getHeight(), p.x + icon.getWidth() / 2f, p.y);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xFFEDE9E1);
		for (Marker marker : map.markers) {
			Bitmap icon = marker.icon.getBitmap(getResources());
			canvas.drawBitmap(icon, null, iconRect(marker, icon), paint);
		}
		if (map.myLocationEnabled && map.myLocationData != null) {
			PointF p = project(map.myLocationData.latitude, map.myLocationData.longitude);
			paint.setColor(0xFFFFFFFF);
			canvas.drawCircle(p.x, p.y, 12, paint);
			paint.setColor(0xFF2A7BF4);
			canvas.drawCircle(p.x, p.y, 9, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			for (int i = map.markers.size() - 1; i >= 0; i--) {
				Marker marker = map.markers.get(i);
				if (iconRect(marker, marker.icon.getBitmap(getResources())).contains(event.getX(), event.getY())) {
					map.markerClicked(marker);
					break;
				}
			}
		}
		return true;
	}
}
