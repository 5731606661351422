// Stand-in for Baidu map search SDK: keyword search in a city over the place list, answering on the main thread.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiSearch {
	private static final int PAGE_SIZE = 10;
	private OnGetPoiSearchResultListener mListener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		mListener = listener;
	}

	/**
	 * Unlike Baidu's SDK, which searches on its servers, this stub pages through local place-list
	 * matches ten at a time, so page 1 holds matches 10 to 19.
	 */
	public boolean searchInCity(PoiCitySearchOption option) {
		final PoiResult result = new PoiResult();
		List<Places.Place> found = Places.find(option.keyword, option.city);
		for (int i = option.pageNum * PAGE_SIZE; i < found.size() && i < (option.pageNum + 1) * PAGE_SIZE; i++) {
			Places.Place p = found.get(i);
			PoiInfo info = new PoiInfo();
			info.name = p.name;
			info.address = p.address;
			info.city = p.city;
			info.location = new LatLng(p.latitude, p.longitude);
			result.pois.add(info);
		}
		if (result.pois.isEmpty())
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		Places.answer(new Runnable() {
			public void run() {
				if (mListener != null)
					mListener.onGetPoiResult(result);
			}
		});
		return true;
	}

	public void destroy() {
		mListener = null;
	}
}
