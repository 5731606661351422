// Stand-in for Baidu's overlayutil sample code: a group of overlays put on a map together (the map is not rendered here).
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
	public OverlayManager(BaiduMap baiduMap) {
	}

	public void addToMap() {
	}

	public void zoomToSpan() {
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}
}
