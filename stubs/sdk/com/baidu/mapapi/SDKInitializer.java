// Stand-in for the Baidu map SDK's initializer: the map engine is not rebuilt, so there is nothing to start.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static void initialize(Context context) {
	}
}
