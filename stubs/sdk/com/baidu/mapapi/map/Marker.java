// Stand-in for the Baidu map SDK: a marker drawn on the map (never produced, as nothing is drawn).
package com.baidu.mapapi.map;

public class Marker {
}
