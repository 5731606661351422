// Stand-in for the Baidu map SDK: a point of interest tapped on the map (never produced, as nothing is drawn).
package com.baidu.mapapi.map;

public class MapPoi {
}
