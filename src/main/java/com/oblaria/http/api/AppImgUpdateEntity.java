/*
 * Holds an image update: version, validity start and end, and the image addresses.
 */
package com.oblaria.http.api;

import java.util.ArrayList;
import java.util.List;

public class AppImgUpdateEntity {
	//版本号
	public String Version;
	//生效开始时间
	public String BeginDate;
	//生效结束时间
	public String EndDate;
	//图片数组
	public List<String> Items = new ArrayList<String>();
}
