// Stand-in for Baidu map search SDK: route planning; the app only registers its listener and destroys the search, and never asks for a route.
package com.baidu.mapapi.search.route;

public class RoutePlanSearch {
	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
	}

	public void destroy() {
	}
}
