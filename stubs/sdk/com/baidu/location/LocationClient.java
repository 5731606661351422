// Stand-in for the Baidu location SDK: the device is not rebuilt. After start() it reports, on the main thread and
// every scan span (once when the span is under 1000 ms) until stop(), the position and address of the system
// property "bus.location" = "latitude,longitude,city,district,street,streetNumber" (default below).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	public static final String SETTING = "bus.location";
	static final String DEFAULT = "31.230416,121.473701,上海市,黄浦区,南京东路,100号";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			String[] f = System.getProperty(SETTING, DEFAULT).split(",", -1);
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(new BDLocation(Double.parseDouble(f[0]), Double.parseDouble(f[1]), f[2], f[3], f[4], f[5]));
			}
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(report);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	public boolean isStarted() {
		return started;
	}
}
