package com.oblaria.http.api;

/**
 * Point defaults to 0, and the string fields stay null until assigned.
 */
public class CustomerPointEntity {
	/**创建时间**/
	public String CreateOn;
    /**获取或设置积分的数量**/
    public int Point;
    /**获取或设置积分类型**/
    public String PointType; 
    /**获取或设置 备注**/
    public String Remark;
    /**获取或设置 最近上车站点**/
    public String UpStation;
    /**获取或设置 最近下车站点**/
    public String DownStation;
    /**获取或设置 标题**/
    public String Title;
}
