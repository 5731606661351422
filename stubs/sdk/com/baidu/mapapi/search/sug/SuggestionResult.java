// Stand-in for Baidu map search SDK: suggested places for a typed text.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class SuggestionResult extends SearchResult {
	public static class SuggestionInfo {
		public String key;
		public String city;
		public String district;
	}

	List<SuggestionInfo> suggestions;

	/** null when nothing matched */
	public List<SuggestionInfo> getAllSuggestions() {
		return suggestions;
	}
}
