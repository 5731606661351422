// Stand-in for Baidu's overlayutil sample code: a group of overlays put on a map together.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
	protected final BaiduMap mBaiduMap;
	private final List<LatLng> mPoints = new ArrayList<LatLng>();

	public OverlayManager(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
	}

	/** The overlays to draw, with the points they cover. */
	protected abstract List<OverlayOptions> getOverlayOptions(List<LatLng> points);

	public void addToMap() {
		mPoints.clear();
		for (OverlayOptions o : getOverlayOptions(mPoints))
			mBaiduMap.addOverlay(o);
	}

	/** Centres the map on the overlays. */
	public void zoomToSpan() {
		if (mPoints.isEmpty())
			return;
		LatLngBounds.Builder b = new LatLngBounds.Builder();
		for (LatLng p : mPoints)
			b.include(p);
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(b.build().getCenter()));
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}
}
