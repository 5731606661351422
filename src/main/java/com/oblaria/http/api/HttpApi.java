/*
 * Builds the signed JSON envelope each request sends and reads the envelope the server answers
 * with. A caller makes one HttpApi, calls headString first, then appendAction, then any append
 * calls, and finally getPostString. The chained text is MD5-hashed into the Signed field, and the
 * body is DES3-encrypted and Base64-encoded. requestStatus then parses the reply into static
 * fields that headMessage and body read. Device, channel, timestamp, action and reply state are
 * therefore shared by all instances and hold whatever the most recent call set.
 */
package com.oblaria.http.api;

import android.util.Base64;

import com.oblaria.http.EncryptUtil;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

class HttpApi {
  private static final String KEY = "YOUR_DES3_KEY";
  private static final String SN = "YOUR_SDK_SN";
  private static final String DeviceType = "10";

  private static String DEVICE_IMEI = "";
  /**
   * Generated once when the class loads, so every request from this process carries the same
   * Sequence.
   */
  private static String sequence = UUID.randomUUID().toString();
  private static String timestamp = "";
  private static String action = "";
  private static String ChannelId = "";

  private static String headMessage = "";
  private static String messageCode = "";
  private static String body = "";

  /**
   * Per-instance signing text; only the chain methods add to it, and getPostString hashes it as it
   * stands.
   */
  private StringBuffer result;

  public static void setDeviceIMEI(String deviceIMEI) {
    DEVICE_IMEI = deviceIMEI;
  }
  public static void setChannelId(String channelId) {
    ChannelId = channelId;
  }

  public HttpApi() {
    result = new StringBuffer();
  }

  /**
   * Must run first: it starts the signing text with device number, sequence and SN plus a fresh
   * timestamp, and getPostString writes that same timestamp into the head, so the hashed and sent
   * values agree.
   */
  public HttpApi headString() {
    result.append(DEVICE_IMEI);
    result.append(sequence);
    result.append(SN);
    Date currentTime = new Date();
    // The pattern yields 14 digits, year down to seconds; the field is static, so a later
    // headString on any instance changes the TimeStamp of an envelope not yet built.
    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
    timestamp = formatter.format(currentTime);
    result.append(timestamp);
    return this;
  }

  /**
   * Stores the action both in the signing text and in the static field that becomes the head's
   * Action.
   */
  public HttpApi appendAction(String appendAction) {
    action = appendAction;
    result.append(appendAction);
    return this;
  }

  public HttpApi append(String appendString) {
    result.append(appendString);
    return this;
  }

  /**
   * Numbers are appended as decimal text with no separator, so appending 1 then 5 adds "15".
   */
  public HttpApi append(int appendInt) {
    result.append(appendInt);
    return this;
  }

  public HttpApi append(float appendFloat) {
    result.append(appendFloat);
    return this;
  }

  public String getPostString(String bodyStr) {

    // The signature covers only what the chain appended, never the body.
    byte[] md5_singed = EncryptUtil.MD5(result.toString());
    String signed = "";
    try {
      signed = new String(Base64.encode(md5_singed, Base64.DEFAULT), "UTF-8");
      // Base64.DEFAULT inserts newline characters; removing them keeps the signature a single-line
      // JSON string value.
      signed = signed.replace("\n", "");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }

    String passBody = "";
    // An empty body skips encryption and sends Body as an empty string; bodyStr must not be null
    // because equals is called on it.
    if (!bodyStr.equals("")) {
      byte[] des_passBody = null;
      try {
        des_passBody = EncryptUtil.DES3Encrypt(KEY, bodyStr);
      } catch (InvalidKeyException e) {
        e.printStackTrace();
      } catch (NoSuchAlgorithmException e) {
        e.printStackTrace();
      } catch (NoSuchPaddingException e) {
        e.printStackTrace();
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      } catch (InvalidKeySpecException e) {
        e.printStackTrace();
      } catch (IllegalBlockSizeException e) {
        e.printStackTrace();
      } catch (BadPaddingException e) {
        e.printStackTrace();
      }
      try {
        passBody = new String(Base64.encode(des_passBody, Base64.DEFAULT), "UTF-8");
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
    }

    // Values are concatenated without escaping; Version is fixed at "1" and DeviceType at "10".
    String fullString = "{\"Head\":{" +
            "\"Version\":\"1\"" +
            ",\"IMIE\":\""+DEVICE_IMEI+"\"" +
            ",\"Sequence\":\""+sequence+"\"" +
            ",\"Sn\":\""+SN+"\"" +
            ",\"Signed\":\""+signed+"\"" +
            ",\"TimeStamp\":\""+timestamp+"\"" +
            ",\"Action\":\""+action+"\"" +
            ",\"ChannelId\":\""+ChannelId+"\"" +
            ",\"DeviceType\":\""+DeviceType+"\"" +
            "},\"Body\":\""+passBody+"\"}";

    return fullString;
  }

  /**
   * Succeeds only when Head.MessageCode is exactly "100"; malformed JSON or a missing key returns
   * false. Fields are assigned in the order Body, Message, MessageCode, so a reply without Head
   * still updates body while headMessage keeps the previous reply's text.
   */
  public boolean requestStatus(String responseJson) {
    boolean isSuccess = false;

    JSONTokener jsonParser = new JSONTokener(responseJson);
    // JSONObject是一个JSon对象，使用JSonObject取出json中对应字段的值
    JSONObject jsonString = null;
    try {
      jsonString = new JSONObject(jsonParser);
      body = jsonString.getString("Body");
      JSONObject headJSON  = jsonString.getJSONObject("Head");
      headMessage = headJSON.getString("Message");
      messageCode = headJSON.getString("MessageCode");
      if (messageCode.equals("100")) {
        isSuccess = true;
      }

    } catch (JSONException e) {
    }

    return isSuccess;
  }

  public String headMessage() {
    return headMessage;
  }

  /**
   * Decodes from Base64 the Body saved by the last requestStatus and decrypts it with the same KEY
   * used to encrypt requests.
   */
  public String body() {
    return EncryptUtil.DES3Decrypt(Base64.decode(body, Base64.DEFAULT), KEY);
  }
}
