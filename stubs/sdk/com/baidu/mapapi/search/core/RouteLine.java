// Stand-in for Baidu map search SDK: a planned route, from its start to its end.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class RouteLine {
	public final LatLng start;
	public final LatLng terminal;

	public RouteLine(LatLng start, LatLng terminal) {
		this.start = start;
		this.terminal = terminal;
	}
}
