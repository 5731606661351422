/*
 * Holds full article details: the summary fields plus update date, author and content.
 */
package com.oblaria.http.api;

public class ArticleInfoEntity {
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
    
    public String UpdateDate;
    
    public String Author;
    
    public String Content;
}
