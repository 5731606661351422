/*
 * Writes a file, a directory tree or a list of files into a zip archive, and extracts an archive
 * into a directory. Each public zip overload wraps its target in a ZipOutputStream, passes it to
 * one of two private writers that build entry names from a base prefix plus each child name, then
 * closes the stream. The file writer recurses through directories. UnZip reads entries one at a
 * time, checks that each resolved path stays inside the output directory, then creates a directory
 * or copies the entry's bytes.
 */
package com.oblaria.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtil {
	/**
	 * 将文件或目录压缩为zipFileName指定的zip文件
	 */
	public static void zip(String zipFileName, File inputFile) throws Exception {
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(
				zipFileName));
		// A single file becomes one entry named after the file. A directory gets an empty base, so
		// its children are named by their own names at the top of the archive.
		zip(out, inputFile, inputFile.isDirectory() ? "" : inputFile.getName());
		out.closeEntry();
		out.close();
	}

	public static void zip(String zipFileName, List inputFileList) throws Exception {
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(
				zipFileName));
		// With an empty base, each listed file or directory is named by its own name at the top of
		// the archive.
		zip(out, inputFileList, "");
		out.closeEntry();
		out.close();
	}
	
	/**
	 * 将文件或目录压缩后写入输出流
	 * 
	 * @param os
	 * @param inputFile
	 * @throws Exception
	 */
	public static void zip(OutputStream os, File inputFile) throws Exception {
		ZipOutputStream out = new ZipOutputStream(os);
		// Closing the ZipOutputStream also closes the caller's os.
		zip(out, inputFile, inputFile.isDirectory() ? "" : inputFile.getName());
		out.closeEntry();
		out.close();
	}

	/**
	 * 将文件列表压缩后写入输出流
	 * 
	 * @param os
	 * @param inputFileList
	 * @throws Exception
	 */
	public static void zip(OutputStream os, List inputFileList)	throws Exception {
		ZipOutputStream out = new ZipOutputStream(os);
		zip(out, inputFileList, "");
		out.closeEntry();
		out.close();
	}

	/**
	 * 将文件列表写入ZIP输出流
	 * 
	 * @param out
	 * @param fileList
	 * @param base
	 * @throws Exception
	 */
	private static void zip(ZipOutputStream out, List fileList, String base)
			throws Exception {
		out.putNextEntry(new ZipEntry(base + "/"));
		// An empty prefix stays empty so child names do not begin with "/".
		base = (base.length() == 0) ? "" : base + "/";
		for (int i = 0; i < fileList.size(); i++) {
			zip(out, (File)fileList.get(i), base + ((File)fileList.get(i)).getName());
		}
	}
	
	/**
	 * 将文件或目录（递归）写入ZIP输出流
	 * 
	 * @param out
	 * @param file
	 * @param base
	 * @throws Exception
	 */
	private static void zip(ZipOutputStream out, File file, String base)
			throws Exception {
		if (file.isDirectory()) {
			File[] fl = file.listFiles();
			// Directory entries end in "/", which is how ZipEntry.isDirectory in UnZip recognises
			// them.
			out.putNextEntry(new ZipEntry(base + "/"));
			// For example, base "docs" becomes "docs/", and a child a.txt becomes the entry
			// "docs/a.txt".
			base = (base.length() == 0) ? "" : base + "/";
			for (int i = 0; i < fl.length; i++) {
				zip(out, fl[i], base + fl[i].getName());
			}
		} else {
			out.putNextEntry(new ZipEntry(base));
			FileInputStream in = new FileInputStream(file);
			int b;
			byte[] buffer=new byte[1024];
			// read may return fewer than 1024 bytes, so only b bytes are written, and -1 ends the
			// copy.
			while ( (b = in.read(buffer,0,1024)) != -1) {
				out.write(buffer,0,b);
			}
			in.close();
		}
	}
	
	/**
	 * 解压文件
	 * @param zipFileName
	 *            //源文件
	 * @param outputDirectory
	 *            //输出文件目录
	 * @throws IOException
	 */
	public static void UnZip(String zipFileName, String outputDirectory)
			throws IOException {
		UnZip(new File(zipFileName), outputDirectory);
	}

	/**
	 * 解压文件
	 * @param zipFile
	 *            //源文件
	 * @param outputDirectory
	 *            //输出文件目录
	 * @throws IOException
	 */
	public static void UnZip(File zipFile, String outputDirectory)
			throws IOException {
		// A missing archive or an empty output directory makes the method return silently, with no
		// exception.
		if (!(zipFile != null && zipFile.exists())) {
			return;
		}

		if (outputDirectory == null || "".equals(outputDirectory)) {
			return;
		}

		// 保证目录以"/"结尾
		if (!outputDirectory.endsWith("/")) {
			outputDirectory = outputDirectory + "/";
		}

		File fOutputDir = new File(outputDirectory);
		if (!fOutputDir.exists()) {
			fOutputDir.mkdirs();
		}
		
		FileInputStream fin = new FileInputStream(zipFile);
		ZipInputStream in = new ZipInputStream(fin);
		ZipEntry z;
		// The trailing separator keeps a sibling such as "out2" from matching the prefix "out".
		String outputPath = fOutputDir.getCanonicalPath() + File.separator;

		while ((z = in.getNextEntry()) != null) {
			System.out.println("   ...   Now   unziping   :   " + z.getName());
			// 条目路径不得离开输出目录
			if (!(new File(outputDirectory + z.getName()).getCanonicalPath() + File.separator).startsWith(outputPath)) {
				in.close();
				throw new IOException("Zip entry outside the output directory: " + z.getName());
			}

			if (z.isDirectory()) {
				String name = z.getName();
				// Drops the trailing "/", and mkdir creates only the last level of the path.
				name = name.substring(0, name.length() - 1);
				File f = new File(outputDirectory + name);
				f.mkdir();
			} else {
				File f = new File(outputDirectory + z.getName());
				// Parent directories are created here because a file entry may come before its
				// directory entry.
				f.getParentFile().mkdirs();
				f.createNewFile();
				FileOutputStream out = new FileOutputStream(f);
				
				int b;
				byte[] buffer=new byte[1024];
				// ZipInputStream.read returns -1 at the end of the current entry, so this loop
				// copies just one entry.
				while ( (b = in.read(buffer,0,1024)) != -1) {
					out.write(buffer,0,b);
				}
				out.close();
			}
		}
		in.close();
		
	}
	
	public static void main(String[] args){

		try {
			zip("D:/auto/war/2011-08-31/upload__18518431_1321f08c0a3__8000_00000000.tmp.zip", new File("D:/auto/war/2011-08-31/upload__18518431_1321f08c0a3__8000_00000000.tmp"));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
}
