/*
 * Holds a draft's category id, id, title, content and type; clone returns a shallow field-by-field
 * copy, or null if cloning throws.
 */
package com.oblaria.entity;

public class DraftsEntity implements Cloneable {
	public String catid = "";
	public String id = "";
	public String title = null;
	public String content = null;
	public String type = null;
	
	public DraftsEntity clone(){
		DraftsEntity entity = null;
		try{
			entity = (DraftsEntity)super.clone();
		}
		catch(CloneNotSupportedException e){
			e.printStackTrace();
		}
		return entity;
	}
}
