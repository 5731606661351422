/*
 * Fetches one article by id through the article_getinfo action and maps the reply's top-level
 * fields onto a single ArticleInfoEntity. getPostStr creates the static HttpApi, so it must come
 * before isRequestSuccessful and headMessage. On a good head status, the body is parsed into the
 * static entity that getArticleInfo returns.
 */
package com.oblaria.http.api;

import com.oblaria.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GetArticleInfoRequestApi {

	
	public static String getAction(){
		return "article_getinfo";
	}

	private static HttpApi	mHttpApi;

	public static String getPostStr(int ArticleId,String bodyStr) {
		mHttpApi = new HttpApi();
		return mHttpApi.headString().appendAction(getAction()).append(ArticleId).getPostString(bodyStr);
	}

	public static AjaxParams getRequestParams(String postStr) {
		AjaxParams params = new AjaxParams();
		params.put("arg", postStr);
		return params;
	}

	public static String getRequestBody(int ArticleId) {
		// Example: ArticleId 42 gives {"ArticleId":42}.
		String body = "{\"ArticleId\":"+ArticleId+"}";
		return body;
	}

	public static boolean isRequestSuccessful(Object response) {
		boolean ret = mHttpApi.requestStatus((String) response);
		if (ret) {
			// The parse result is ignored, so the return value reflects only the head status.
			responseBody();
		}
		return ret;
	}

	public static String headMessage() {
		return mHttpApi.headMessage();
	}

	private static ArticleInfoEntity mArticleInfo;
	
	private static boolean responseBody() {
		String body = mHttpApi.body();

		if (body == null || body.equals("")) {
			return false;
		}

		// Assigned before parsing, so if a required key is missing, getArticleInfo returns an
		// entity with only the fields set before the failure.
		mArticleInfo = new ArticleInfoEntity();
		JSONTokener jsonParser = new JSONTokener(body);

		try {
			JSONObject jsonString = (JSONObject) jsonParser.nextValue();

			// Every field uses a get method, so each of these nine keys must be present or the
			// whole parse returns false.
			mArticleInfo.Id = jsonString.getInt("Id");
			mArticleInfo.Title = jsonString.getString("Title");
			mArticleInfo.SubTitle = jsonString.getString("SubTitle");
			mArticleInfo.Info = jsonString.getString("Info");
			mArticleInfo.Content = jsonString.getString("Content");
			mArticleInfo.PicUrl = jsonString.getString("PicUrl");
			mArticleInfo.CreateTime = jsonString.getString("CreateTime");
			mArticleInfo.Author = jsonString.getString("Author");
			mArticleInfo.UpdateDate = jsonString.getString("UpdateDate");

		} catch (JSONException e) {
			return false;
		}

		return true;
	}


	public static ArticleInfoEntity getArticleInfo() {
		return mArticleInfo;
	}

	
}
