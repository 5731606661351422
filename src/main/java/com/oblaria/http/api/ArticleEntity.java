/*
 * Holds an article summary: id, titles, picture address, info text and creation time.
 */
package com.oblaria.http.api;

public class ArticleEntity {
	/**创建时间**/
	public String CreateTime;
    /**Id**/
    public int Id;
    public String Info; 
    /**图片连接**/
    public String PicUrl;
    /**副标题**/
    public String SubTitle;
    /**标题**/
    public String Title;
}
