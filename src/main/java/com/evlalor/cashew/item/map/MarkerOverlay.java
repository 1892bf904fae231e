/*
 * Holds the map markers and shows one reused balloon for the tapped marker. addItem appends to the
 * list and calls populate, which reads items back through size and createItem. onTap fills the
 * balloon, anchors it at the marker's point, hides balloons of other MarkerOverlays on the map and
 * pans there. Tapping the same marker again, or a touch the overlay leaves unhandled, hides it.
 * selectedIndex holds the shown marker, with -1 meaning none.
 */
package com.evlalor.cashew.item.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.evlalor.cashew.item.LinkHandler;
import com.evlalor.hillrom.R;

import java.util.ArrayList;
import java.util.List;

public final class MarkerOverlay extends ItemizedOverlay<MapMarker> {
	private ArrayList<MapMarker> items;

	private BalloonView balloon;
	private View balloonView;

	private Context context;
	private String tabKey;
	private MapView mapView;
	private int markerHeight;

	private MapController mapController;
	private int selectedIndex;

	public MarkerOverlay(Context context, String tabKey, Drawable marker,
			MapView mapView) {
		super(marker);
		this.context = context;
		this.tabKey = tabKey;
		this.mapView = mapView;
		// BalloonView pads its bottom by this height so the balloon sits above the marker image.
		markerHeight = marker.getIntrinsicHeight();

		mapController = mapView.getController();
		selectedIndex = -1;

		items = new ArrayList<MapMarker>();
	}

	protected MapMarker createItem(int i) {
		return getMarker(i);
	}

	protected MapMarker getMarker(int i) {
		return items.get(i);
	}

	public int size() {
		return items.size();
	}

	protected boolean openItemDetails(int index) {
		MapMarker marker = getMarker(index);
		LinkHandler.openUriWithOptions(context, tabKey, marker.getLink(),
				"details", marker.getExtra(), false);
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e, MapView view) {
		boolean handled = super.onTouchEvent(e, view);
		if (!handled)
			hideBalloon();
		return handled;
	}

	protected boolean onTap(int index) {
		if (selectedIndex == index) {
			hideBalloon();
			return true;
		}

		selectedIndex = index;

		MapMarker item = getMarker(index);
		GeoPoint point = item.getPoint();

		boolean exists = true;
		// The balloon is built once; exists records whether it is already a child of mapView,
		// which chooses below between updating its layout params and adding it.
		if (balloon == null) {
			exists = false;
			balloon = new BalloonView(mapView.getContext(), markerHeight);
			balloonView = (View) balloon
					.findViewById(R.id.LinearLayout_Balloon);
		}

		balloon.setVisibility(View.GONE);

		{
			List<Overlay> overlays = mapView.getOverlays();
			// When other MarkerOverlays share the map, their balloons are hidden so only this one
			// shows.
			if (overlays.size() > 1) {
				for (Overlay overlay : overlays) {
					if (overlay instanceof MarkerOverlay && overlay != this) {
						((MarkerOverlay) overlay).hideBalloon();
					}
				}
			}
		}

		balloon.setData(getMarker(index));
		MapView.LayoutParams params = new MapView.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, point,
				MapView.LayoutParams.BOTTOM_CENTER);
		// MODE_MAP with BOTTOM_CENTER pins the balloon's bottom middle to the marker's point, so
		// it moves with the map.
		params.mode = MapView.LayoutParams.MODE_MAP;

		// A new listener per tap carries the current index, so touching the balloon opens this
		// marker's details.
		balloonView.setOnTouchListener(new BalloonTouchListener(this, index));
		balloon.setVisibility(View.VISIBLE);

		if (exists) {
			balloon.setLayoutParams(params);
		} else {
			mapView.addView(balloon, params);
		}

		mapController.animateTo(point);
		return true;
	}

	private void hideBalloon() {
		// A hidden balloon has no selected marker, so the next tap on any marker shows it.
		selectedIndex = -1;
		if (balloon != null)
			balloon.setVisibility(View.GONE);
	}

	public void removeBalloon() {
		if (balloon != null) {
			hideBalloon();
			mapView.removeView(balloon);
			mapView.invalidate();
			balloon = null;
		}
	}

	public void addItem(MapMarker item) {
		items.add(item);
		// populate must follow every change to items so the overlay sees the new marker.
		populate();
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// The shadow flag is replaced by false, so every draw pass paints markers without a
		// shadow.
		super.draw(canvas, mapView, false);
	}
}
