/*
 * Builds a paged, keyword-filtered request for the article_getlist action and parses the returned
 * page of article summaries. getPostStr creates the static HttpApi and must be called before
 * isRequestSuccessful or headMessage. Here isRequestSuccessful returns true only when both the
 * head status and the body parse succeed. After that, getRecordCount and getArticleList expose the
 * page.
 */
package com.oblaria.http.api;

import com.oblaria.http.AjaxParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GetArticleListRequestApi {

	
	public static String getAction(){
		return "article_getlist";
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
	//ClassId":4,"PageSize":10,"PageIndex":1,"Key":""}
	public static String getRequestBody(int ClassId,int PageSize,int PageIndex,String Key) {
		// Key is quoted and escaped as a JSON string, so an empty search yields "Key":"". The three
		// numbers are written bare.
		String body = "{\"ClassId\":"+ClassId+",\"PageSize\":"+PageSize+",\"PageIndex\":"+PageIndex+",\"Key\":"+JSONObject.quote(Key)+"}";
		return body;
	}

	public static boolean isRequestSuccessful(Object response) {
		boolean ret = mHttpApi.requestStatus((String) response);
		if (ret) {
			// Combining both results means false can come from a malformed body even when the head
			// status reported success.
			ret = responseBody();
		}
		return ret;
	}

	public static String headMessage() {
		return mHttpApi.headMessage();
	}

	private static List<ArticleEntity> mArticleList;
	
	/**
	 * Holds RecordCount as text, exactly as getString returns it.
	 */
	private static String mRecordCount;

	private static boolean responseBody() {
		String body = mHttpApi.body();

		if (body == null || body.equals("")) {
			return false;
		}

		
		// A fresh list is created for each response; an empty body returns before this line and
		// keeps the previous page.
		mArticleList = new ArrayList<ArticleEntity>();
		JSONTokener jsonParser = new JSONTokener(body);

		try {
			JSONObject jsonString = (JSONObject) jsonParser.nextValue();
			mRecordCount = jsonString.getString("RecordCount");

			JSONArray Items = jsonString.getJSONArray("Items");
			for (int i = 0; i < Items.length(); i++) {

				ArticleEntity entity = new ArticleEntity();
				JSONObject item = Items.getJSONObject(i);

				// Each item must carry all six keys read below; one missing key in any item fails
				// the whole page.
				entity.Id = item.getInt("Id");
				entity.Title = item.getString("Title");
				entity.SubTitle = item.getString("SubTitle");
				entity.Info = item.getString("Info");
				entity.PicUrl = item.getString("PicUrl");
				entity.CreateTime = item.getString("CreateTime");
				mArticleList.add(entity);
			}

		} catch (JSONException e) {
			return false;
		}

		return true;
	}

	public static String getRecordCount() {
		return mRecordCount;
	}
	


	public static List<ArticleEntity> getArticleList() {
		return mArticleList;
	}
	
}
