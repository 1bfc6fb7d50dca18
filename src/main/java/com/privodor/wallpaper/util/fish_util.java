/*
 * Static helpers for files and package info. unzip() writes each entry of a zip stream under an
 * existing folder. deleteFile() removes the files of a tree, and copyFile() copies one file. The
 * private text helpers append to or read .txt files; writeTxtToFile() calls makeFilePath(), which
 * first calls makeRootDirectory(). The package queries return install time, APK size and version
 * name. Apart from unzip(), which throws IOException, these methods log or print exceptions and
 * return a default such as 0 or an empty string.
 */
package com.privodor.wallpaper.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 文件管理器静态工具类
 */

public class fish_util {

	/*
	 * 文件解压,解压前后文件路径均自定义
	 */

	public static void unzip(final InputStream src, final String dstFolder) throws IOException {

		File dstFolderFile = new File(dstFolder);
		// The destination must already exist as a folder; it is not created here.
		if (!dstFolderFile.isDirectory()) {
			throw new IOException("Invalid Unzip destination " + dstFolderFile);
		}

		if (src == null) {
			throw new IOException("InputStream is null");
		}

		ZipInputStream zipInputStream = new ZipInputStream(src);
		while (true) {
			// getNextEntry() returns null once the last entry has been read.
			ZipEntry zipEntry = zipInputStream.getNextEntry();
			if (zipEntry == null) {
				break;
			}

			String entryFullPath = dstFolderFile.getAbsolutePath() + File.separator
					+ zipEntry.getName();
			// reject entries whose path leads outside the destination folder
			String canonicalDst = dstFolderFile.getCanonicalPath();
			// Canonical paths resolve ".." and links, so with destination /data/out an entry
			// "../x" becomes /data/x and fails both checks; appending the separator keeps
			// /data/out2 from passing as inside /data/out.
			String canonicalEntry = new File(entryFullPath).getCanonicalPath();
			if (!canonicalEntry.equals(canonicalDst) && !canonicalEntry.startsWith(canonicalDst + File.separator)) {
				throw new IOException("Invalid zip entry " + zipEntry.getName());
			}
			// A name ending in the separator is taken as a directory entry and only creates
			// folders.
			if (zipEntry.getName().charAt(zipEntry.getName().length() - 1) == File.separatorChar) {
				File file2 = new File(entryFullPath);
				if (!file2.exists() && !file2.mkdirs()) {
					throw new IOException("Unable to create folder " + file2);
				}
			} else {
				// The parent folder is not created here, so a file entry relies on its directory
				// entry having come earlier in the stream.
				OutputStream out = new FileOutputStream(entryFullPath);
				byte[] buffer = new byte[1024];
				int size = 0;
				while (true) {
					// read() returns -1 at the end of the current entry, not of the whole stream.
					size = zipInputStream.read(buffer);
					if (size == -1) {
						break;
					}
					out.write(buffer, 0, size);
				}
				// Closing the entry positions the stream for the next getNextEntry(); the source
				// stream itself stays open for the caller to close.
				zipInputStream.closeEntry();
				out.close();
			}
		}
	}

	/*
	 * 递归删除路径下的所有文件，目录本身保留
	 */
	public static void deleteFile(File file) {
		// Directories are recursed into but never deleted, so the folder structure remains.
		if (file.isDirectory()) {
			File files[] = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				deleteFile(files[i]);
			}
		} else {
			if (file.exists()) {
				file.delete();
			}
		}
	}

	/*
	 * 拷贝文件
	 */
	/*
	 * 规定传入路径
	 */
	public static void copyFile(String oldPath, String newPath) {
		try {
			int bytesum = 0;
			int byteread = 0;
			File oldfile = new File(oldPath);
			// A missing source file is silently skipped.
			if (oldfile.exists()) {
				InputStream inStream = new FileInputStream(oldPath);
				// Creates or truncates the target file.
				FileOutputStream fs = new FileOutputStream(newPath);
				byte[] buffer = new byte[1024];
				while ((byteread = inStream.read(buffer)) != -1) {
					// Running total, printed after each chunk of up to 1024 bytes.
					bytesum += byteread;
					System.out.println(bytesum);
					fs.write(buffer, 0, byteread);
				}
				inStream.close();
				fs.close();
			}
		} catch (Exception e) {
			System.out.println("复制单个文件操作出错");
			e.printStackTrace();
		}
	}

	private void writeTxtToFile(String strcontent, String strFilePath, String strFileName) {

		makeFilePath(strFilePath, strFileName);

		String strContent = strcontent;
		// Path and name are concatenated directly, so the path needs a trailing separator, e.g.
		// "/a/" + "b.txt".
		String strFilePath1 = strFilePath + strFileName;
		try {
			File fileDir = new File(strFilePath1);
			if (!fileDir.exists()) {
				Log.d("TestFile", "Create the file:" + strFilePath1);
				fileDir.getParentFile().mkdirs();
				fileDir.createNewFile();
			}
			// Mode "rwd" writes content through to storage; seeking to the current length makes
			// each write an append.
			RandomAccessFile raf = new RandomAccessFile(fileDir, "rwd");
			raf.seek(fileDir.length());
			raf.write(strContent.getBytes());
			raf.close();
		} catch (Exception e) {
			Log.e("TestFile", "Error on write File:" + e);
		}
	}

	/**
	 * Returns the File even when creating it failed, or null if constructing it threw.
	 */
	private File makeFilePath(String filePath, String fileName) {
		File file = null;
		makeRootDirectory(filePath);
		try {
			file = new File(filePath + fileName);
			if (!file.exists()) {
				file.createNewFile();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return file;
	}

	public static void makeRootDirectory(String filePath) {
		File file = null;
		try {
			file = new File(filePath);
			if (!file.exists()) {
				file.mkdirs();
			}

		} catch (Exception e) {
			Log.i("error:", e + "");
		}
	}

	private String getFileContent(File file) {
		String content = "";
		if (!file.isDirectory()) {
			// Only names ending in "txt" are read; anything else returns an empty string.
			if (file.getName().endsWith("txt")) {
				try {
					InputStream instream = new FileInputStream(file);
					if (instream != null) {
						InputStreamReader inputreader = new InputStreamReader(instream, "UTF-8");
						BufferedReader buffreader = new BufferedReader(inputreader);
						String line = "";
						while ((line = buffreader.readLine()) != null) {
							// Each line, the last included, gets a trailing "\n".
							content += line + "\n";

						}
						instream.close();
					}
				} catch (FileNotFoundException e) {
					Log.d("TestFile", "The File doesn't not exist.");
				} catch (IOException e) {
					Log.d("TestFile", e.getMessage());
				}
			}
		}
		return content;
	}

	// 获取app 安装时间
	public static long getAppTime(Context context, String packageName) {
		// Stays 0 when the package is not installed.
		long firstInstallTime = 0;
		try {
			PackageInfo packinfo = context.getPackageManager().getPackageInfo(packageName, 0);
			firstInstallTime = packinfo.firstInstallTime;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return firstInstallTime;
	}

	public static String FormetFileSize(long fileS) {
		// "#.00" always shows two decimals but no forced leading zero: 1536 gives 1536/1024 = 1.5,
		// so "1.50KB", and 0 gives ".00B".
		DecimalFormat df = new DecimalFormat("#.00");
		String  fileSizeString = "";
		// Thresholds are powers of 1024: 1024, 1024² and 1024³.
		if (fileS < 1024) {
			fileSizeString = df.format((double) fileS) + "B";
		} else if (fileS < 1048576) {
			fileSizeString = df.format((double) fileS / 1024) + "KB";
		} else if (fileS < 1073741824) {
			fileSizeString = df.format((double) fileS / 1048576) + "MB";
		} else {
			fileSizeString = df.format((double) fileS / 1073741824) + "G";
		}
		return fileSizeString;
	}

	// 获取app 安装大小
	public static long getAppSize(Context context, String packageName) {
		long appSize = 0;
		try {
			ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
			String dir = applicationInfo.sourceDir;
			File f = new File(dir);
			// Measures only the file at sourceDir; 0 if the package is not found.
			appSize = f.length();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appSize;
	}
	
	public static String getVersionName(Context context){ 
	    String versionName = "" ;
	    try 
	    {  
	        // ---get the package info---   
	       PackageManager pm = context.getApplicationContext().getPackageManager();   
	       // Queries the context's own package, not an arbitrary one.
	       PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);   
	       versionName = pi.versionName;   
	     }  
	    catch (PackageManager.NameNotFoundException e) 
	     {   
	         e.printStackTrace();   
	    } 
	    return versionName;  
	}
}
