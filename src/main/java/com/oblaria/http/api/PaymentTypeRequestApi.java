/*
 * Fetches the user_paymenttype list and keeps it as UserPaymentTypeEntity objects. getRequestBody
 * returns an empty string, so getPostStr sends an envelope whose Body is empty and whose signature
 * covers only the header values and the action. After the reply, isRequestSuccessful parses the
 * items, and getPaymentTypeList returns them.
 */
package com.oblaria.http.api;

import com.oblaria.http.AjaxParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PaymentTypeRequestApi  {
	private static HttpApi mHttpApi;
    private static ArrayList<UserPaymentTypeEntity> mUserPaymentTypeList;
    public static String getAction() {
        return "user_paymenttype";
    }

    public static String getPostStr(String bodyStr) {
        mHttpApi = new HttpApi();
        return mHttpApi.headString()
                .appendAction(getAction())
                .getPostString(bodyStr);
    }

    public static AjaxParams getRequestParams(String postStr) {
        AjaxParams params = new AjaxParams();
        params.put("arg", postStr);
        return params;
    }

    public static String getRequestBody() {

        String postBody = "";
        return postBody;
    }

    /**
     * Returns whether MessageCode is 100; when it is, the decrypted body is parsed into the list.
     */
    public static boolean isRequestSuccessful(Object t) {
        boolean ret = false;
        ret = mHttpApi.requestStatus((String)t);

        if (ret) {
            responseBody();
        }
        return ret;
    }

    public static String headMessage() {
        return mHttpApi.headMessage();
    }

    private static boolean responseBody() {
        boolean isSuccess = false;

        String body = mHttpApi.body();
        if (body != null && !body.equals("")) {
            // A non-empty body replaces the list with a fresh one before parsing, so old items are
            // gone even if parsing then fails. If an item lacks PaymentType or PaymentName, the
            // list keeps only the items before it; for example, items [{1,"A"},{2}] leave one
            // entry.
            mUserPaymentTypeList = new ArrayList<UserPaymentTypeEntity>();
            JSONTokener jsonParser = new JSONTokener(body);
            // JSONObject是一个JSon对象，使用JSonObject取出json中对应字段的值
            JSONObject jsonString = null;
            try {
                jsonString = (JSONObject) jsonParser.nextValue();
                JSONArray Items = jsonString.getJSONArray("Items");
                for (int i = 0; i < Items.length(); i++) {
                    JSONObject item = Items.getJSONObject(i);

                    UserPaymentTypeEntity paymentEntity = new UserPaymentTypeEntity();
                    paymentEntity.PaymentType = item.getInt("PaymentType");
                    paymentEntity.PaymentName = item.getString("PaymentName");

                    mUserPaymentTypeList.add(paymentEntity);
                }
                isSuccess = true;


            } catch (JSONException e) {
            }
        }

        return isSuccess;
    }

    /**
     * Null until a reply with a non-empty body has been processed. The list object itself is
     * returned, so the caller's changes affect what later callers see.
     */
    public static ArrayList<UserPaymentTypeEntity> getPaymentTypeList() {
        return mUserPaymentTypeList;
    }
}
