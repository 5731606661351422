// Stand-in for the Baidu map SDK: a change of the map status (a whole new status, or a new centre keeping the zoom).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
	private final MapStatus status;
	private final LatLng center;

	MapStatusUpdate(MapStatus status, LatLng center) {
		this.status = status;
		this.center = center;
	}

	MapStatus applyTo(MapStatus current) {
		return status != null ? status : new MapStatus(center, current.zoom);
	}
}
