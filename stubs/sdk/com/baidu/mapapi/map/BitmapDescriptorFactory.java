// Stand-in for the Baidu map SDK: makes map icons; needs no Context (the real SDK loads the image lazily too).
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
