package com.oblaria.http.api;

/**
 * The two upload flags are true only when the server sends the integer 1. Any other value gives
 * false.
 */
public class AppSysConfigerEntity {
	/**数据版本号**/
	public int Version;
	/**App名称**/
	public String AppName;
	/**App图标**/
	public String AppLogo; 
	/**官网链接**/
	public String SiteUrl;
	/**描述**/
	public String AppDes;
	/**联系电话**/
	public String Phone;
	/**上传司机位置时间**/
	public int UpPostionTimes;
	/**广告显示间隔时间（天）**/
	public int ShowDays; 
	/**延迟时间（小时）**/
	public int CallDelayHours;
	/**是否上传司机位置（true：上传；false：不上传）**/
	public boolean UpLoadDriverPostion; 
	/**是否上传用户位置（true：上传；false：不上传）**/
	public boolean UpLoadMemberPostion; 
	/**注册协议地址**/
	public String RegAgreeUrl;
}
