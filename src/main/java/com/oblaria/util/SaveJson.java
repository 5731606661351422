/*
 * Stores drafts as a single JSON string, {"data":[{id,title,content,type},...]}, under
 * MyDefaultSharePreferences' drafts key. The constructor calls load so the static preferences
 * exist before any read or write. Writers build the JSON by hand with escaped values and commit at
 * once. getDraftsArrayList parses that string back into mListData, and deleteOneId chains the
 * read, a removal and a rewrite.
 */
package com.oblaria.util;

import android.content.Context;

import com.oblaria.entity.DraftsEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaveJson {
	private JSONObject oJsonObject = null;
	private ArrayList<DraftsEntity> mListData = new ArrayList<DraftsEntity>();
	private Context mContext;

	public SaveJson(Context context) {
		mContext = context;
		MyDefaultSharePreferences.load(mContext);
	}

	// escapes a value for use inside a JSON string literal
	private static String escape(Object value) {
		// JSONObject.quote escapes the text and wraps it in quotes, which the substring strips. A
		// null value becomes the text "null".
		String quoted = JSONObject.quote(String.valueOf(value));
		return quoted.substring(1, quoted.length() - 1);
	}

	/**
	 * Overwrites every stored draft with this single entry.
	 */
	public void saveJsonFile(DraftsEntity entity) {
		StringBuffer sb = new StringBuffer();
		sb.append("{\"data\":[{");
		sb.append("\"id\":\"");
		sb.append(escape(entity.id));
		sb.append("\",\"title\":\"");
		sb.append(escape(entity.title));
		sb.append("\",\"content\":\"");
		sb.append(escape(entity.content));
		sb.append("\",\"type\":\"");
		sb.append(escape(entity.type));
		sb.append("\"}]}");
		MyDefaultSharePreferences.setDrafts(sb.toString());
		MyDefaultSharePreferences.save();
	}

	public String loadJsonFile() {
		String ret = MyDefaultSharePreferences.getDrafts();
		return ret;
	}
	/**
	 * @Title: getDraftsArrayList
	 * @Description: TODO(获取草稿)
	 * @param @return
	 * @return ArrayList<DraftsEntity>
	 * @throws
	 */
	public ArrayList<DraftsEntity> getDraftsArrayList() {
		String drafts=loadJsonFile();
		// The same mListData instance is cleared and returned on each call, so an earlier result
		// changes when this runs again.
		if(mListData != null){
			mListData.clear();
		}
		// Nothing stored yields null, not an empty list, and callers must check for it.
		if(drafts.equals(""))
			return null;
		try {
			oJsonObject = new JSONObject(drafts);
			JSONArray oData = oJsonObject.getJSONArray("data");
			if (oData != null && oData.length() != 0) {
				for (int ind=0;ind<oData.length();ind++) {
					if (!oData.isNull(ind)) {
						JSONObject oDatum = oData.getJSONObject(ind);
						DraftsEntity oNewInfo=new DraftsEntity();
						oNewInfo.id = oDatum.getString("id");
						oNewInfo.title=oDatum.getString("title");
						oNewInfo.content=oDatum.getString("content");
						oNewInfo.type=oDatum.getString("type");
						mListData.add(oNewInfo);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mListData;
	}
	/**
	 * @Title: saveListJsonFile
	 * @Description: TODO(保存草稿，内容可以是空)
	 * @param @param drafts
	 * @return void
	 * @throws
	 */
	public void saveListJsonFile(ArrayList<DraftsEntity> drafts) {

		StringBuffer sb = new StringBuffer();
		sb.append("{\"data\":[");
		boolean hasItems = false;
		if(drafts != null){
			int count=drafts.size();
			if(count>0){
				hasItems = true;
				for (int i=0;i<count;i++) {
					DraftsEntity draft=drafts.get(i);
					sb.append("{");
					sb.append("\"id\":\"");
					sb.append(escape(draft.id));
					sb.append("\",\"title\":\"");
					sb.append(escape(draft.title));
					sb.append("\",\"content\":\"");
					sb.append(escape(draft.content));
					sb.append("\",\"type\":\"");
					sb.append(escape(draft.type));
					sb.append("\"");
					// Every entry but the last closes with "},". The final "}" is added with "]}"
					// below, so two drafts give {"data":[{...},{...}]}, and null or empty input
					// gives {"data":[]}.
					if(i!=count-1){
						sb.append("},");
					}
				}
			}
		}
		sb.append(hasItems ? "}]}" : "]}");
		MyDefaultSharePreferences.setDrafts(sb.toString());
		MyDefaultSharePreferences.save();
	}
	/**
	 * @Title: deleteOneId
	 * @Description: TODO(删除指定ID的草稿)
	 * @param @param id
	 * @return boolean
	 * @throws
	 */
	public boolean deleteOneId(String id){
		boolean retValue=false;

		ArrayList<DraftsEntity> list=getDraftsArrayList();
		if (list == null) {
			return retValue;
		}
		for (DraftsEntity draft : list) {
			// A draft whose id is null throws a NullPointerException here.
			if(draft.id.equals(id)){
				// Only the first matching id is removed. The loop breaks right after, because
				// continuing to iterate a list that was changed during a for-each would throw
				// ConcurrentModificationException.
				list.remove(list.indexOf(draft));
				saveListJsonFile(list);
				retValue=true;
				break;
			}
		}
		return retValue;
	}
}
