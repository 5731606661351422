/*
 * Process-wide static holders for one response string and a list of strings. getFakeDataJSON hands
 * out the live list, so the callers' additions and clears all act on one shared instance.
 */
package com.oblaria.util;

import java.util.ArrayList;
import java.util.List;

public class JsonUtil {
	private static String m_oResponseJson;
	private static List<String> FakeDataJSON = new ArrayList<String>();

	public static void setResponseJson(String s) {
		m_oResponseJson = s;
	}

	public static String getResponseJson() {
		return m_oResponseJson;
	}

	public static List<String> getFakeDataJSON() {
		return FakeDataJSON;
	}
	
	public static void addFakeDataJSON(String fakeDataJSON) {
		FakeDataJSON.add(fakeDataJSON);
	}
	
	public static void clearFakeDataJSON() {
		FakeDataJSON.clear();
	}
}
