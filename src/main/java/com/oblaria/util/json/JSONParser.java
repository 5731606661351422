/*
 * Parses a server response string once, at construction: the top-level object holds "type" and a
 * "parameter" object, and the parameter object holds "rspCode" and "msg". The getters return these
 * cached values, and the parseParameter methods read named children of the parameter object. Null
 * or empty input raises DataException, malformed JSON raises RuntimeException, and an exception
 * while reading the fields is printed, leaving the fields not yet set as null.
 */
package com.oblaria.util.json;

import com.oblaria.util.DataException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

	private JSONObject mJSONAncestors;// 祖先对象
	private JSONObject mJSONParameters;//接口返回的参数对象
	private String mJSON;// 要解析的json串	
	private String mRspCode;// 结果码	
	private String mMsg;
	private String mJsonType;
	
	/**
	 * 获得最上层对象。type存在于该对象内。
	 * 该对象之内是parameter对象，rspCode/msg存在于parameter对象内。
	 * @return JSONObject 最上层对象
	 */
	public JSONObject getJSONAncestors() {
		return this.mJSONAncestors;
	}
	/**
	 * 服务器返回的提示消息，rspCode为非0时候需要提示用户的信息。一般直接通过Toast显示给用户即可。
	 */
	public String getMsg() {
		return mMsg;
	}
	/**
	 * JSON串的类型,一般用该字符串来区分当前所解析json串的类型。<br>
	 * @return 
	 */
	public String getJsonType() {
		return mJsonType;
	}	
	/**
	 * 服务器返回的结果码。每次解析前应该先看看返回码是不是0；<br>
	 * 返回码非0的时候：需要做用户提示；<br>
	 *　返回码是0才能继续解析。
	 * @return 结果码
	 */
	public String getRspCode() {
		return mRspCode;
	}
	
	public JSONParser(String json) throws DataException{
		if (json == null || "".equals(json)) {
			// Empty input is reported with code -1 and an empty ErrorJSON.
			DataException ex = new DataException(
					-1, "网络连接超时");
			ex.ErrorJSON = "";
			throw ex;
		}

		this.mJSON = json;
		mJSONAncestors = createJsonObject(mJSON);
		try {
			// optString returns "" when the key is absent.
			mJsonType=mJSONAncestors.optString("type");
			mJSONParameters=JSONHelper.parseJsonObject(this.mJSONAncestors, "parameter");
			mRspCode=mJSONParameters.optString("rspCode");
			mMsg=mJSONParameters.optString("msg");
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	public JSONObject getJSONParameters() {
		return this.mJSONParameters;
	}
	/**
	 * 根据名称，获取参数对象中该名称的子json对象。
	 * 如果没有参数对象则返回null。
	 * @param parameter json名称
	 * @return 子json对象
	 */
	public JSONObject parseParameter(String parameter){
		if (mJSONParameters==null) {
			return null;
		}
		
		return JSONHelper.parseJsonObject(mJSONParameters, parameter);
	}
	/**
	 * 根据名称，获取参数对象中该名称的JSONArray、
	 * 如果没有参数对象则返回null。
	 * @param parameter json名称
	 * @return JSONArray
	 */
	public JSONArray parseParameterArray(String parameter){
		if (mJSONParameters==null) {
			return null;
		}
		
		return JSONHelper.ParseJsonArray(mJSONParameters, parameter);
	}
	public String parseParameterString(String parameter){
		String parameterString=null;
		try {
			// A missing key makes getString throw a JSONException, which is printed, and the
			// method then returns null.
			parameterString=mJSONParameters.getString(parameter);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return parameterString;
	}
	/**
	 * 根据json串拼装json对象
	 * @param json json串
	 * @return 拼装的json最上层对象
	 */
	private JSONObject createJsonObject(String json) {
		if (json == null || json.equals("")) {
			return null;
		}

		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(json);
		} catch (JSONException e) {
			// Wraps the error as unchecked, so constructor callers see a RuntimeException for
			// malformed JSON rather than a DataException.
			throw new RuntimeException(e);
		}

		return jsonObject;
	}
}
