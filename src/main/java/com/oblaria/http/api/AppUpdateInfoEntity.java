/*
 * Holds update information: version number and label, urgency level, download address and change
 * text.
 */
package com.oblaria.http.api;

public class AppUpdateInfoEntity {
	/**APP当前版本号**/
	public int Version;
	/**APP版本号描述**/
    public String VersionNumber;
    /**更新紧急等级**/
    public int Level; 
    /**APP更新链接**/
    public String DownUrl;
    /**更新内容**/
    public String Content;
}
