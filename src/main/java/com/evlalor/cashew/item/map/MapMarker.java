/*
 * Map overlay item that adds an image URL, a link and an extra string to the point, title and
 * snippet. BalloonView and MarkerOverlay read these to fill balloons and open details.
 */
package com.evlalor.cashew.item.map;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

public final class MapMarker extends OverlayItem {

	private String imageUrl, link, extra;
	private int kind;

	public MapMarker(int kind, GeoPoint point, String title, String snippet,
			String imageUrl, String link, String extra) {
		super(point, title, snippet);
		this.kind = kind;
		this.imageUrl = imageUrl;
		this.link = link;
		this.extra = extra;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getLink() {
		return link;
	}

	public String getExtra() {
		return extra;
	}
}
