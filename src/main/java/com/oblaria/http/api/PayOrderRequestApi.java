/*
 * Sends the user_payorder request and keeps the OrderId the server returns. Callers build the body
 * with getRequestBody and pass it to getPostStr, which creates the static HttpApi and signs the
 * action, Mobile and OrderId. They wrap the result with getRequestParams and, after the reply,
 * call isRequestSuccessful before headMessage or getOrderId.
 */
package com.oblaria.http.api;

import com.oblaria.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PayOrderRequestApi {
	private static HttpApi mHttpApi;
    private static String OrderId = "";
    public static String getAction() {
        return "user_payorder";
    }

    public static String getPostStr(String Mobile, String OrderId, String bodyStr) {
        mHttpApi = new HttpApi();
        return mHttpApi.headString()
                .appendAction(getAction())
                .append(Mobile)
                .append(OrderId)
                .getPostString(bodyStr);
    }

    public static AjaxParams getRequestParams(String postStr) {
        AjaxParams params = new AjaxParams();
        params.put("arg", postStr);
        return params;
    }

    /**
     * Example: TotalFee 12.5f and Persons 2 appear as "TotalFee":12.5 and "Persons":2, using
     * Java's decimal text for floats. CName and Remark go through JSONObject.quote, which supplies
     * their quotes and escaping, so the template puts no quotes around them. The other strings sit
     * between literal quotes as given.
     */
    public static String getRequestBody(int UserId, String Mobile, String CName, String OrderId,
                                        float TotalFee, float PayFee, int TotalPoint, String CouponCode,
                                        int PaymentType, String PaymentAccount, String Remark, int Persons) {

        String postBody = "{\"UserId\":" + UserId
                + ",\"Mobile\":\"" + Mobile
                + "\",\"CName\":" + JSONObject.quote(CName)
                + ",\"OrderId\":\"" + OrderId
                + "\",\"TotalFee\":" + TotalFee
                + ",\"PayFee\":" + PayFee
                + ",\"TotalPoint\":" + TotalPoint
                + ",\"CouponCode\":\"" + CouponCode
                + "\",\"PaymentType\":" + PaymentType
                + ",\"PaymentAccount\":\"" + PaymentAccount
                + "\",\"Remark\":" + JSONObject.quote(Remark)
                + ",\"Persons\":" + Persons
                + "}";

        return postBody;
    }

    /**
     * Returns true only when MessageCode is 100 and the decrypted body has Succeed equal to
     * lowercase "true" and an OrderId. getPostStr must run first so that mHttpApi is set.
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
                // OrderId keeps its previous value, initially empty, unless this check passes and
                // the OrderId is read.
                if (Succeed.equals("true")) {
                    OrderId = jsonString.getString("OrderId");
                    isSuccess = true;
                }

            } catch (JSONException e) {
            }
        }

        return isSuccess;
    }

    public static String getOrderId() {
        return OrderId;
    }

}
