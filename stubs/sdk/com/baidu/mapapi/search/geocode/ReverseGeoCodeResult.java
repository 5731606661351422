// Stand-in for Baidu map search SDK: reverse geocoding result (never requested by the app).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
	public LatLng getLocation() {
		return null;
	}
}
