package com.oblaria.util;

import java.io.File;

public class Settings {
	/**
	 * 打开调试
	 */
	public static final boolean DEBUG = true;
	/**
	 * 当无法获取网络数据时，是否显示内部模拟数据
	 */
	public static final boolean FakeData = true;
	
	/**
	 * 图片文件存放根路径
	 */
	private static String IMAGE_PATH = "/data/data/com.oblaria";
	
	/**
	 * 图片目录路径获取，如果该目录不存在时，创建目录
	 * @param parent 图片父目录
	 * @return 图片文件的地址
	 */
	public static String getImageDocDirectoryPath(String parent) {
		
		// Builds /data/data/com.oblaria/image/<parent> and creates the directory on demand, so even a
		// lookup can touch the filesystem.
		StringBuilder subPath = new StringBuilder(IMAGE_PATH);
		subPath.append("/image/").append(parent);
		
		String ret = subPath.toString();
		
		File docPath = new File(ret);
		
		if(!docPath.exists() || !docPath.isDirectory()){
			docPath.mkdirs();
		}
		
		return ret;
	}
}
