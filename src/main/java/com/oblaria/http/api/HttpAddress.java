/*
 * Keeps the server endpoint and passes the device number and channel id into the header fields
 * that HttpApi shares across every request.
 */
package com.oblaria.http.api;

public class HttpAddress {
  // 服务器地址
  public static final String SERVER_URL = "http://api.bus-service.example/hyservices/hypc.ashx";

  //设备号
  public static void setDeviceIMEI(String deviceIMEI) {
    HttpApi.setDeviceIMEI(deviceIMEI);
  }
  //渠道ID
  public static void setChannelId(String channelId) {
    HttpApi.setChannelId(channelId);
  }
}
