/*
 * Groups the advertisements for one ad code with a "more" link and title; AdvList starts empty
 * rather than null.
 */
package com.oblaria.http.api;

import java.util.ArrayList;
import java.util.List;

public class AppAdvertiseListEntity {
	/**广告类型代码**/
    public String Code = "";
    /**跳转连接**/
    public String MoreLink = "";
    /**名称**/
    public String MoreTitle = "";
    /**广告信息列表**/
    public List<AppAdvertiseEntity> AdvList = new ArrayList<AppAdvertiseEntity>();
}
