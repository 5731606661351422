// Stand-in for Baidu's overlayutil sample code: marks a driving route's start and end on a map.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteOverlay extends OverlayManager {
	private DrivingRouteLine mRouteLine;

	public DrivingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(DrivingRouteLine line) {
		mRouteLine = line;
	}

	@Override
	protected List<OverlayOptions> getOverlayOptions(List<LatLng> points) {
		List<OverlayOptions> list = new ArrayList<OverlayOptions>();
		if (mRouteLine == null)
			return list;
		if (mRouteLine.start != null && getStartMarker() != null) {
			list.add(new MarkerOptions().position(mRouteLine.start).icon(getStartMarker()));
			points.add(mRouteLine.start);
		}
		if (mRouteLine.terminal != null && getTerminalMarker() != null) {
			list.add(new MarkerOptions().position(mRouteLine.terminal).icon(getTerminalMarker()));
			points.add(mRouteLine.terminal);
		}
		return list;
	}

	public BitmapDescriptor getStartMarker() {
		return null;
	}

	public BitmapDescriptor getTerminalMarker() {
		return null;
	}
}
