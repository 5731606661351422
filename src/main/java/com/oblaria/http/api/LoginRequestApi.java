/*
 * Sends the user_userlogin request and, on success, keeps the returned user in static fields. Call
 * getRequestBody, pass its result to getPostStr, wrap the envelope with getRequestParams under
 * "arg", and after the reply call isRequestSuccessful. headMessage and the getters read what that
 * call stored. Every method uses the one static HttpApi left by the latest getPostStr, so
 * overlapping logins share it.
 */
package com.oblaria.http.api;

import com.oblaria.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LoginRequestApi {
	private static final int ClientType = 1;

	private static int UserId;
	private static String Mobile;
	private static String CName;
	private static HttpApi mHttpApi;
    private static String getAction() {
        return "user_userlogin";
    }

    /**
     * The signed text ends with the action, then Mobile and VCode joined with no separator.
     */
    public static String getPostStr(String Mobile, String VCode, String bodyStr) {
        mHttpApi = new HttpApi();
        return mHttpApi.headString()
                .appendAction(getAction())
                .append(Mobile)
                .append(VCode)
                .getPostString(bodyStr);
    }

    public static AjaxParams getRequestParams(String postStr) {
        AjaxParams params = new AjaxParams();
        params.put("arg", postStr);
        return params;
    }

    /**
     * Example: mobile "m1" and VCode "42" give {"Mobile":"m1","VCode":"42","ClientType":1}; both
     * strings are placed between literal quotes as given.
     */
    public static String getRequestBody(String mobile, String VCode) {

        String postBody = "{\"Mobile\":\"" + mobile
                + "\",\"VCode\":\"" + VCode
                + "\",\"ClientType\":" + ClientType
                + "}";

        return postBody;
    }

    /**
     * Throws NullPointerException if getPostStr has not run. Returns true only when MessageCode is
     * 100 and the decrypted body's Succeed is exactly "True".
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
                // The comparison is case-sensitive. UserId, Mobile and CName change only on this
                // path, so a failed login leaves the previous values readable.
                if (Succeed.equals("True")) {
                    UserId = jsonString.getInt("UserId");
                    Mobile = jsonString.getString("Mobile");
                    CName = jsonString.getString("CName");
                    isSuccess = true;
                }

            } catch (JSONException e) {
            }
        }

        return isSuccess;
    }

    public static int getUserId() {
        return UserId;
    }

    public static String getMobile() {
        return Mobile;
    }

    public static String getCName() {
        return CName;
    }
}
