/*
 * Reads the SMS content provider to pull a six-digit code out of the newest message received in
 * the last ten minutes.
 */
package com.oblaria.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsObject {  
    private static Uri SMS_INBOX = Uri.parse("content://sms/");
    /**
     * 短信数据库的地址
     * @return
     */
    public static Uri getUri() {
        return SMS_INBOX;
    }
    /**
     * 这是短信内容，读取收件箱的内容
     * @param ctx
     * @return
     */
    public static String getSmsFromPhone(Context ctx) {
    	ContentResolver cr = ctx.getContentResolver();
    	String[] projection = new String[] { "body","address","person"};
    	// 10 * 60 * 1000 = 600000 ms, so only rows dated within the past ten minutes match.
    	String where = " date >  " + (System.currentTimeMillis() - 10 * 60 * 1000);
    	Cursor cur = cr.query(SMS_INBOX, projection, where, null, "date desc");
    	if (null == cur)
    		return "";
    	// With the rows sorted by date descending, only the newest message is examined.
    	if (cur.moveToNext()) {
    		String number = cur.getString(cur.getColumnIndex("address"));//手机号
    		String name = cur.getString(cur.getColumnIndex("person"));//联系人姓名列表
    		String body = cur.getString(cur.getColumnIndex("body"));
    		System.out.println(">>>>>>>>>>>>>>>>手机号："+number);
    		System.out.println(">>>>>>>>>>>>>>>>联系人姓名列表："+name);
    		//获取短信中的6位验证码
    		Pattern p = Pattern.compile("[0-9]{6}");
    		if (p != null) {
    			Matcher m = p.matcher(body);
    			if (m != null) {
    				boolean b=m.find();
    				if(b) {
    					cur.close();
    					return m.group().substring(0, 6);
    				}
    			}
    		}
    	}
    	// No rows, or no six-digit run in the newest body, gives an empty string.
    	cur.close();
    	return "";
    }
    }
