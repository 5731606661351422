/*
 * Describes an article class node whose Child list holds further nodes, forming a tree; the whole
 * tree serializes together because ArrayList is Serializable.
 */
package com.oblaria.http.api;

import java.io.Serializable;
import java.util.ArrayList;

public class ArticleClassEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public int ClassId;
	public String Title;
	public int ChildCount;
	public String LinkUrl;
	public String PicUrl;
	public int ArticleId;
	public String Items;
	public ArrayList<ArticleClassEntity> Child = new ArrayList<ArticleClassEntity>();
	
}
