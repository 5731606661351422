package com.oblaria.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lidroid.xutils.util.LogUtils;

import org.apache.commons.lang.StringUtils;

/**
 * Static wrapper around the default SharedPreferences. load must run before any getter or setter,
 * because both fields start null. Setters only stage values in the shared editor, and nothing is
 * persisted until save().
 */
public class MyDefaultSharePreferences {

    private static SharedPreferences mPreferences;
    private static SharedPreferences.Editor mEditor;

    /**
     * user_id
     */
    private static final String USER_ID = "user_id";
    /**
     * 用户手机号
     */
    private static final String MOBILE = "mobile";
    /**
     * 用户真实姓名
     */
    private static final String CNAME = "cname";
    /**
     * VERSION
     */
    private static final String VERSION = "version";

    /**
     * These strings are the stored key names. Renaming one makes previously saved values
     * unreadable.
     */
    private static String ISFIRSTLOGIN = "isFirstLogin";
    /**
     * Public because SaveJson keeps its whole draft JSON under this key.
     */
    public static final String DRAFTS = "drafts";//草稿

    private static String ShowDays = "ShowDays";//可查看的天数
    private static String CallDelayHours = "CallDelayHours";//点击查看联系方式的延时
    private static String UpPostionTimes = "UpPostionTimes";//记录上传定位次数
    private static final String INVITECODE = "InviteCode";//邀请码
    private static final String UPLOAD_DRIVER_POSITION = "UpLoadDriverPostion";//是否开启上传定位
    private static final String UPLOAD_MEMBER_POSITION = "UpLoadMemberPostion";//是否开启上传定位
    private static final String RegAgreeUrl = "RegAgreeUrl";//服务协议

    /**
     * load shared
     *
     * @param context
     *            %
     */
    public static void load(Context context) {
        try{
        // Each call replaces the editor, so values staged but not yet saved on the previous one
        // are dropped. A failure is only logged and leaves the fields unchanged.
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        mEditor = mPreferences.edit();
        }catch (Exception ex){
            LogUtils.e(" load :"+ex);
        }

    }
    /**
     * @Title: save
     * @Description: TODO(保存到SharedPreference中)
     * @param @return
     * @return boolean
     * @throws
     */
    public static boolean save() {
        // commit writes synchronously and returns false if the write fails.
        return mEditor.commit();
    }


    public static int getUserID() {
        // -1 means no user id has been stored.
        return mPreferences.getInt(USER_ID, -1);

    }

    /**
     * @Title: setUserID
     * @Description: TODO(设置用户ID)
     * @param @param user_id
     * @return void
     * @throws
     */
    public static void setUserID(int user_id) {
        mEditor.putInt(USER_ID, user_id);
    }

    /**
     * @Title: setMobile
     * @Description: TODO(用户手机号)
     * @param @param mobile
     * @return void
     * @throws
     */
    public static void setMobile(String mobile) {
        mEditor.putString(MOBILE, mobile);
    }

    public static String getMobile() {
        // Never returns null; an absent value comes back as "".
        String mobile = mPreferences.getString(MOBILE, "");
        if (StringUtils.isEmpty(mobile)) {
            mobile = "";
        }
        return mobile;
    }

    /**
     * @Title: setCName
     * @Description: TODO(设置用户真实名称)
     * @param @param cname
     * @return void
     * @throws
     */
    public static void setCName(String cname) {
        mEditor.putString(CNAME, cname);
    }

    public static String getCName() {
        String cname = mPreferences.getString(CNAME, "");
        if (StringUtils.isEmpty(cname)) {
            cname = "";
        }
        return cname;
    }

    public static void setVersion(String version) {
        mEditor.putString(VERSION, version);
    }

    public static String getVersion() {
        // "0" when no version has been stored.
        return mPreferences.getString(VERSION, "0");
    }

    /**
     * @Title: getDrafts
     * @Description: TODO(获取草稿)
     * @param @return
     * @return String
     * @throws
     */
    public static String getDrafts(){
        return  mPreferences.getString(DRAFTS, "");
    }

    /**
     * @Title: setDrafts
     * @Description: TODO(//保存草稿)
     * @param @param drafts
     * @return void
     * @throws
     */
    public static void setDrafts(String drafts){
        // Replaces the entire draft string; SaveJson always writes every draft at once.
        mEditor.putString(DRAFTS, drafts);
    }

    /**
     * @Title: isFirstLogin
     * @Description: TODO(是否第一次登陆)
     * @param @return
     * @return String
     * @throws
     */
    public static String isFirstLogin() {
        // Stored as a string, not a boolean; "" means it was never set.
        return mPreferences.getString(ISFIRSTLOGIN, "");
    }

    /**
     * @Title: setFirstLogin
     * @Description: TODO(设置第一次登陆)
     * @param @param isFirstLogin
     * @return void
     * @throws
     */
    public static void setFirstLogin(String isFirstLogin) {
        mEditor.putString(ISFIRSTLOGIN, isFirstLogin);
    }

    /**
     * @Title: setShowDays
     * @Description: TODO(设置可查询天数)
     * @param @param days
     * @return void
     * @throws
     */
    public static void setShowDays(int days) {
        mEditor.putInt(ShowDays, days);
    }
    /**
     * @Title: getShowDays
     * @Description: TODO(获取可查询天数)
     * @param @return
     * @return int
     * @throws
     */
    public static int getShowDays() {
        // 0 when never set.
        return  mPreferences.getInt(ShowDays, 0);
    }

    /**
     * @Title: setCallDelayHours
     * @Description: TODO(设置延时点击时间)
     * @param @param callDelayHours
     * @return void
     * @throws
     */
    public static void setCallDelayHours(int callDelayHours) {
        mEditor.putInt(CallDelayHours, callDelayHours);
    }

    /**
     * @Title: getCallDelayHours
     * @Description: TODO((获取延时点击时间))
     * @param @return
     * @return int
     * @throws
     */
    public static int getCallDelayHours() {
        return  mPreferences.getInt(CallDelayHours, 0);
    }

    /**
     * @Title: setUpPostionTimes
     * @Description: TODO(记录第N次上传定位)
     * @param @param upPostionTimes
     * @return void
     * @throws
     */
    public static void setUpPostionTimes(int upPostionTimes) {
        mEditor.putInt(UpPostionTimes, upPostionTimes);
    }

    /**
     * @Title: getUpPostionTimes
     * @Description: TODO((记录第N次上传定位))
     * @param @return
     * @return int
     * @throws
     */
    public static int getUpPostionTimes() {
        // Defaults to 9, not 0, when nothing has been stored.
        return  mPreferences.getInt(UpPostionTimes, 9);
    }
    /**
     * @Title: setInviteCode
     * @Description: TODO(邀请码)
     * @param @param inviteCode
     * @return void
     * @throws
     */
    public static void setInviteCode(String inviteCode) {
        mEditor.putString(INVITECODE, inviteCode);
    }

    public static String getInviteCode() {
        return mPreferences.getString(INVITECODE, "");
    }

    /**
     * @Title: setUpLoadDriverPostion
     * @Description: TODO(设置是否开启上传定位)
     * @param @param upLoadDriverPostion
     * @return void
     * @throws
     */
    public static void setUpLoadDriverPostion(boolean upLoadDriverPostion) {
        // The driver and member flags live under separate keys, and both default to false.
        mEditor.putBoolean(UPLOAD_DRIVER_POSITION,upLoadDriverPostion);
    }

    /**
     * @Title: getUpLoadDriverPostion
     * @Description: TODO(获取业务员是否开启开启上传定位)
     * @param @return
     * @return boolean
     * @throws
     */
    public static boolean getUpLoadDriverPostion() {
        return mPreferences.getBoolean(UPLOAD_DRIVER_POSITION, false);
    }

    /**
     * @Title: setUpLoadMemberPostion
     * @Description: TODO(设置是否开启上传定位)
     * @param @param upLoadMemberPostion
     * @return void
     * @throws
     */
    public static void setUpLoadMemberPostion(boolean upLoadMemberPostion) {
        mEditor.putBoolean(UPLOAD_MEMBER_POSITION,upLoadMemberPostion);
    }

    /**
     * @Title: getUpLoadMemberPostion
     * @Description: TODO(获取会员是否开启开启上传定位)
     * @param @return
     * @return boolean
     * @throws
     */
    public static boolean getUpLoadMemberPostion() {
        return mPreferences.getBoolean(UPLOAD_MEMBER_POSITION, false);
    }

    /**
     * @Title: setRegAgreeUrl
     * @Description: TODO(设置服务协议地址)
     * @param @param regAgreeUrl
     * @return void
     * @throws
     */
    public static void setRegAgreeUrl(String regAgreeUrl) {
        mEditor.putString(RegAgreeUrl,regAgreeUrl);
    }

    /**
     * @Title: getRegAgreeUrl
     * @Description: TODO(获取服务协议地址)
     * @param @return
     * @return String
     * @throws
     */
    public static String getRegAgreeUrl() {
        return mPreferences.getString(RegAgreeUrl, "");
    }
}
