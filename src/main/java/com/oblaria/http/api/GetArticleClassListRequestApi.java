/*
 * Requests the article_getclasslist action for a class id and turns the reply into a list of
 * article classes, each with optional children. getPostStr creates the static HttpApi that
 * isRequestSuccessful, headMessage and responseBody read later, so it must run first for each
 * request. After a good head status the body is logged, parsed and stored in static fields, which
 * getRecordCount and getArticleClassList return.
 */
package com.oblaria.http.api;

import com.oblaria.http.AjaxParams;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GetArticleClassListRequestApi {

	
	public static String getAction(){
		return "article_getclasslist";
	}

	private static HttpApi	mHttpApi;

	public static String getPostStr(int ClassId,String bodyStr) {
		mHttpApi = new HttpApi();
		return mHttpApi.headString().appendAction(getAction()).append(ClassId).getPostString(bodyStr);
	}

	public static AjaxParams getRequestParams(String postStr) {
		AjaxParams params = new AjaxParams();
		params.put("arg", postStr);
		return params;
	}

	public static String getRequestBody(int ClassId) {
		String body = "{\"ClassId\":"+ClassId+"}";
		return body;
	}

	public static boolean isRequestSuccessful(Object response) {
		boolean ret = mHttpApi.requestStatus((String) response);
		if (ret) {
			// The parse result is dropped, so true here does not mean the list was filled.
			responseBody();
		}
		return ret;
	}

	public static String headMessage() {
		return mHttpApi.headMessage();
	}

	private static List<ArticleClassEntity> mArticleClassList;
	
	/**
	 * Held as text because RecordCount is read with getString.
	 */
	private static String mRecordCount;

	private static boolean responseBody() {
		String body = mHttpApi.body();

		if (body == null || body.equals("")) {
			return false;
		}

		// Logs the whole body at error level through xUtils on every response that reaches
		// parsing.
		LogUtils.e(body);
		
		// Created before parsing, so an exception partway through leaves the classes read so far
		// in the new list.
		mArticleClassList = new ArrayList<ArticleClassEntity>();
		JSONTokener jsonParser = new JSONTokener(body);

		try {
			JSONObject jsonString = (JSONObject) jsonParser.nextValue();
			mRecordCount = jsonString.getString("RecordCount");

			JSONArray Items = jsonString.getJSONArray("Items");
			for (int i = 0; i < Items.length(); i++) {

				ArticleClassEntity entity = new ArticleClassEntity();
				JSONObject item = Items.getJSONObject(i);

				entity.ClassId = item.getInt("ClassId");
				entity.Title = item.getString("Title");
				entity.PicUrl = item.getString("PicUrl");
				entity.ArticleId = item.getInt("ArticleId");
				entity.ChildCount = item.getInt("ChildCount");
				entity.LinkUrl = item.getString("LinkUrl");
				
				// Children are gathered in a local list and copied into entity.Child in one step;
				// entity.Child must already be a non-null list, or addAll throws.
				ArrayList<ArticleClassEntity> list = new ArrayList<ArticleClassEntity>();
				JSONArray child = item.optJSONArray("Child");
				// "Child" is optional
				if (child != null) {
					for(int j=0;j<child.length();j++){
						ArticleClassEntity childEntity = new ArticleClassEntity();
						JSONObject childItem = child.getJSONObject(j);
						// Children are read with optString, so a missing Title or LinkUrl becomes
						// an empty string instead of failing the whole parse.
						childEntity.Title = childItem.optString("Title");
						childEntity.LinkUrl = childItem.optString("LinkUrl");
						list.add(childEntity);
					}
				}
				entity.Child.addAll(list);
				
				mArticleClassList.add(entity);
			}

		} catch (JSONException e) {
			return false;
		}

		return true;
	}

	public static String getRecordCount() {
		return mRecordCount;
	}
	


	public static List<ArticleClassEntity> getArticleClassList() {
		return mArticleClassList;
	}
	
}
