// Stand-in for Baidu map search SDK: the place list (stubs/data/places.txt) the search stand-ins answer from, on the main thread.
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class Places {
	/** One line of places.txt: name, address, city, district, latitude, longitude (tab separated). */
	public static final class Place {
		public String name, address, city, district;
		public double latitude, longitude;
	}

	private static List<Place> sPlaces;

	public static synchronized List<Place> all() {
		if (sPlaces == null) {
			sPlaces = new ArrayList<Place>();
			InputStream in = Places.class.getResourceAsStream("/places.txt");
			if (in != null) {
				try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
					String line;
					while ((line = r.readLine()) != null) {
						String[] f = line.split("\t");
						if (f.length < 6 || line.startsWith("#"))
							continue;
						Place p = new Place();
						p.name = f[0];
						p.address = f[1];
						p.city = f[2];
						p.district = f[3];
						p.latitude = Double.parseDouble(f[4]);
						p.longitude = Double.parseDouble(f[5]);
						sPlaces.add(p);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return sPlaces;
	}

	/** True when no city is given or the place lies in it ("北京" matches "北京市"). */
	public static boolean inCity(Place p, String city) {
		return city == null || city.isEmpty() || p.city.startsWith(city) || city.startsWith(p.city);
	}

	/** Places of the city whose name, address or district holds the keyword or is held by it. */
	public static List<Place> find(String keyword, String city) {
		List<Place> found = new ArrayList<Place>();
		if (keyword == null || keyword.trim().isEmpty())
			return found;
		String k = keyword.trim();
		for (Place p : all()) {
			if (inCity(p, city) && (p.name.contains(k) || p.address.contains(k) || p.district.contains(k)
					|| k.contains(p.name) || k.contains(p.address)))
				found.add(p);
		}
		return found;
	}

	/** The SDK answers its listeners on the main thread. */
	public static void answer(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
