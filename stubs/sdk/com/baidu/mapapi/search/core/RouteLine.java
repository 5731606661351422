// Stand-in for Baidu map search SDK: a planned route.
package com.baidu.mapapi.search.core;

public class RouteLine {
}
