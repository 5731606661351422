// Stand-in for the Baidu map SDK: what is drawn on the map, a plain value.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
