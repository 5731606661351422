// Stand-in for Baidu map search SDK: place suggestions from the place list, answering on the main thread.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
	private OnGetSuggestionResultListener mListener;

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		mListener = listener;
	}

	/**
	 * Unlike Baidu's SDK, which asks its servers, this stub suggests every local place-list match,
	 * with the place name as the key.
	 */
	public boolean requestSuggestion(SuggestionSearchOption option) {
		final SuggestionResult result = new SuggestionResult();
		List<Places.Place> found = Places.find(option.keyword, option.city);
		if (found.isEmpty()) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			result.suggestions = new ArrayList<SuggestionResult.SuggestionInfo>();
			for (Places.Place p : found) {
				SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
				info.key = p.name;
				info.city = p.city;
				info.district = p.district;
				result.suggestions.add(info);
			}
		}
		Places.answer(new Runnable() {
			public void run() {
				if (mListener != null)
					mListener.onGetSuggestionResult(result);
			}
		});
		return true;
	}

	public void destroy() {
		mListener = null;
	}
}
