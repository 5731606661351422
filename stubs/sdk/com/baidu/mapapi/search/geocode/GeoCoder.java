// Stand-in for Baidu map search SDK: geocodes an address from the place list, answering on the main thread.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class GeoCoder {
	private OnGetGeoCoderResultListener mListener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		mListener = listener;
	}

	/**
	 * Unlike Baidu's SDK, which asks its servers, this stub looks the address up in the local
	 * place list and reports the first match's coordinates.
	 */
	public boolean geocode(GeoCodeOption option) {
		final GeoCodeResult result = new GeoCodeResult();
		List<Places.Place> found = Places.find(option.address, option.city);
		if (found.isEmpty()) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			result.location = new LatLng(found.get(0).latitude, found.get(0).longitude);
		}
		Places.answer(new Runnable() {
			public void run() {
				if (mListener != null)
					mListener.onGetGeoCodeResult(result);
			}
		});
		return true;
	}
}
