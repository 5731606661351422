/*
 * Static helpers that move data between streams, files, strings and zip archives. Text reading
 * goes through toLines, which decodes as GBK unless told otherwise and splits on line ends.
 * toString and toStringWithLineBreak then join those lines, so the original terminators are lost.
 * The two file writers create missing parent directories, write UTF-8 and close the writer in
 * finally.
 */
package com.oblaria.util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class IOUtils {

	/**
	 * Copies the stream in 1024-byte chunks. If reading throws, the trace is printed and null is
	 * returned instead of bytes. The stream is closed in every case, and an exception from close
	 * propagates.
	 */
	public static byte[] toBytes(InputStream input) throws Exception {
		byte[] data = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len = 0;
			while ((len = input.read(buf)) > 0) {
				baos.write(buf, 0, len);
			}
			data = baos.toByteArray();
		} catch (Exception e) {
		      	e.printStackTrace();
		} finally {
		  	 input.close();
		}
		return data;
	}

	/**
	 * The FileInputStream opened here is closed by toLines once every line has been read.
	 */
	public static String toString(File file) throws Exception {
		return toString(new FileInputStream(file));
	}

	/**
	 * With a null separator, lines are joined with nothing between them, so "a\nb" becomes "ab".
	 */
	public static String toString(InputStream input) throws Exception {
		return toStringWithLineBreak(input, null);
	}

	public static List<String> toLines(InputStream input, String encoding) throws Exception {
		// The encoding must name a charset the runtime supports, otherwise constructing the reader
		// throws.
		InputStreamReader insreader = new InputStreamReader(input, encoding);
		BufferedReader bin = new BufferedReader(insreader);
		List<String> lines = new ArrayList<String>();
		while (true) {
			String line = bin.readLine();
			if (line == null) {
				break;
			}
			lines.add(line);
		}
		// Closing the buffered reader also closes the caller's input stream.
		bin.close();
		insreader.close();
		return lines;
	}

	public static List<String> toLines(InputStream input) throws Exception {
		return toLines(input, "GBK");
	}

	/**
	 * 文件流转为字符串
	 * 
	 * @param input
	 * @param lineBreak
	 *            换行字符串
	 * @return
	 * @throws Exception
	 */
	public static String toStringWithLineBreak(InputStream input, String lineBreak) throws Exception {
		// The separator follows every line, the last one included: lines "a" and "b" with "\n"
		// give "a\nb\n".
		List<String> lines = toLines(input);
		StringBuilder sb = new StringBuilder(1024 * 20);
		for (String line : lines) {
			sb.append(line);
			if (lineBreak != null) {
				sb.append(lineBreak);
			}
		}
		return sb.toString();
	}

	/**
	 * 将字符串转成文件保存
	 * @Title: toFileFromString   
	 * @Description: TODO(将字符串转成文件保存)   
	 * @param @param saveFile 要保存的文件
	 * @param @param content 要保存的json字符串
	 * @return void     
	 * @throws
	 */
	public static void toFileFromString(final File saveFile,
			final String content) throws IOException {
		File parent = saveFile.getParentFile();
		if (!parent.exists()) {
			parent.mkdirs();
		}
		OutputStreamWriter writer = null;
		try {
			// FileOutputStream truncates an existing file, so earlier content is replaced, not
			// appended.
			writer = new OutputStreamWriter(new FileOutputStream(saveFile),
					"utf-8");
			writer.write(content);
			writer.flush();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void toFileFromList(final File saveFile, final ArrayList<StringBuilder> exportJsonList) throws IOException {
		File parent = saveFile.getParentFile();
		if (!parent.exists()) {
			parent.mkdirs();
		}
		OutputStreamWriter writer = null;
		//用来换行的
		StringBuilder txt = new StringBuilder();
		txt.append("\r\n");
		try {
			writer = new OutputStreamWriter(new FileOutputStream(saveFile), "utf-8");

			// Entries are separated by CRLF with none after the last, so an empty list produces an
			// empty file.
			for(int i=0;i<exportJsonList.size();i++){
				writer.write(exportJsonList.get(i).toString());
				//输入换行
				if(i!=exportJsonList.size()-1){
					writer.write(txt.toString());
				}
			}
			writer.flush();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 压缩文件
	 * 
	 * @param srcFiles
	 *            :待压缩文件列表
	 * @param targetFileName
	 *            :压缩后名称
	 */
	public static void filesToZip(List<File> srcFiles, String targetFileName) throws IOException {
		// ".zip" is always appended, and a relative name resolves against the process working
		// directory.
		String fileOutName = targetFileName + ".zip";
		byte[] buf = new byte[1024];
		FileInputStream in = null;
		FileOutputStream fos = null;
		ZipOutputStream out = null;
		
		try {
			fos = new FileOutputStream(fileOutName);
			out = new ZipOutputStream(fos);

			for (File file : srcFiles) {
				in = new FileInputStream(file);
				// Entries are named by the bare file name. Two sources with the same name make
				// putNextEntry throw; the catch prints it and throws it on to the caller.
				out.putNextEntry(new ZipEntry(file.getName()));
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
				in.close();
			}
			
		} catch (Exception ex){
			ex.printStackTrace();
			throw ex;
		} finally{
			if (in != null) {
				in.close();
			}
			// the zip stream must be finished before the underlying file stream is closed
			if(out != null){
				out.closeEntry();
				out.close();
			}
			if(fos != null){
				fos.close();
			}
		}
	}

	/**
	 * string转换成InputStream
	 * 
	 * @param s
	 *            待转换的字符串
	 * @return 文件流
	 */
	public static InputStream getStringInputStream(String s) {
		// A null or empty string yields null rather than an empty stream. Otherwise the bytes come
		// from the platform default charset.
		if (s != null && !s.equals("")) {
			try {
				ByteArrayInputStream stringInput = new ByteArrayInputStream(
						s.getBytes());
				return stringInput;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}

	public static String inputStream2String(InputStream is) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int i = -1;
		// Reads one byte per call until -1. The result is decoded with the platform default
		// charset, and the stream is left open for the caller.
		while ((i = is.read()) != -1) {
			baos.write(i);
		}
		return baos.toString();
	}
}
