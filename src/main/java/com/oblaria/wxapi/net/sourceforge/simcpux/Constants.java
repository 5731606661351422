/*
 * Holds the WeChat app id, merchant number, API key and an intent action name; AppRegister reads
 * APP_ID when registering the app.
 */
package com.oblaria.wxapi.net.sourceforge.simcpux;

public class Constants {

	public static final String APP_ID = "YOUR_APP_ID";//填写自己应用的
	
	public static final String MCH_ID = "YOUR_MCH_ID";  //商户号，填写自己的微信交易平台的商户号
	
	public static final String API_KEY = "YOUR_API_KEY"; //API密钥，在商户平台设置
	
	public static final String INTENT_WX_ACTION = "WEIXIN";
	
}
