/*
 * Sends the user_poststar request, which carries a star value and comment for an order, and
 * reports whether the server accepted it. getPostStr signs the action, Mobile, OrderNo, ClientType
 * and StarValue joined without separators, and getRequestBody builds the JSON body.
 * getRequestParams wraps the envelope under "arg". isRequestSuccessful reads the reply through the
 * HttpApi that getPostStr left in the static field.
 */
package com.oblaria.http.api;

import com.oblaria.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PostStarRequestApi {
	private static final int ClientType = 1;

	private static HttpApi mHttpApi;
    public static String getAction() {
        return "user_poststar";
    }

    /**
     * Example: Mobile "m1", OrderNo "O7" and StarValue 5 append "m1", "O7", "1" and "5", so the
     * signed text after the action is "m1O715".
     */
    public static String getPostStr(String Mobile, String OrderNo, int StarValue, String bodyStr) {
        mHttpApi = new HttpApi();
        return mHttpApi.headString()
                .appendAction(getAction())
                .append(Mobile)
                .append(OrderNo)
                .append(ClientType)
                .append(StarValue)
                .getPostString(bodyStr);
    }

    public static AjaxParams getRequestParams(String postStr) {
        AjaxParams params = new AjaxParams();
        params.put("arg", postStr);
        return params;
    }

    /**
     * UserId, ClientType and StarValue go in as bare JSON numbers, so StarValue 5 gives
     * "StarValue":5; Mobile and OrderId are placed between literal quotes as given.
     */
    public static String getRequestBody(int UserId, String Mobile, String OrderId, int StarValue, String Contents) {

        // free text is quoted and escaped so it cannot break out of its JSON value
        String postBody = "{\"UserId\":" + UserId
                + ",\"Mobile\":\"" + Mobile
                + "\",\"OrderId\":\"" + OrderId
                + "\",\"ClientType\":" + ClientType
                + ",\"StarValue\":" + StarValue
                + ",\"Contents\":" + JSONObject.quote(Contents)
                + "}";

        return postBody;
    }

    /**
     * True only when MessageCode is 100 and the body's Succeed is exactly "true". getPostStr must
     * run first, otherwise mHttpApi is null.
     */
    public static boolean isRequestSuccessful(Object t) {
        boolean ret = false;

        ret = mHttpApi.requestStatus((String)t);

        if (ret) {
            ret = responseBody();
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
            JSONTokener jsonParser = new JSONTokener(body);
            // JSONObject是一个JSon对象，使用JSonObject取出json中对应字段的值
            JSONObject jsonString = null;
            try {
                jsonString = (JSONObject) jsonParser.nextValue();
                String Succeed = jsonString.getString("Succeed");
                if (Succeed.equals("true")) {
                    isSuccess = true;
                }

            } catch (JSONException e) {
            }
        }

        return isSuccess;
    }
}
