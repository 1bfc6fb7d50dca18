/*
 * Checks the installed app's signing certificate against an expected value and ends the app on
 * mismatch. getSignature() takes the package name from the context and passes it to getSign(),
 * which hashes the first non-null certificate to a lowercase hex MD5 string via MD5(byte[]).
 * fishy() compares that string with the plain text decryptDes() recovers from a fixed Base64
 * string. decryptDes() Base64-decodes, then DES-decrypts with the class key. getNewPath() is
 * separate: it sorts a folder's entries by modification time and returns the newest name.
 */
package com.privodor.wallpaper.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.widget.Toast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class SignatureUtil {
	// des加密的解密因子
	private static String PASSWORD_ENC_SECRET = "A1B2C3D4E5F6G7";

	/**
	 * base64数据解密
	 * 
	 * @param data
	 *            base64数据
	 * @return 解密后的数据
	 */
	public static String decryptDes(String data) {
		// Starting from the input means any exception in the try returns the Base64 text unchanged
		// rather than null.
		String decryptedData = data;
		try {
			// DESKeySpec takes only the first 8 bytes of the key bytes as the DES key.
			DESKeySpec dks = new DESKeySpec(PASSWORD_ENC_SECRET.getBytes(StandardCharsets.UTF_8));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey securekey = keyFactory.generateSecret(dks);
			// Base64解码
			byte[] bytesrc = Base64.decode(data, Base64.DEFAULT);
			// A bare "DES" uses the provider's default mode and padding, so the cipher text must
			// have been made with the same defaults.
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, securekey);
			byte[] retByte = cipher.doFinal(bytesrc);
			// Decoded with the platform default charset.
			decryptedData = new String(retByte);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return decryptedData;
	}
	


	/*
	 * 根据 path 获取文件夹下最新的一个文件名称
	 */

	public static String getNewPath(String path) {
		String mpath = null;
		File path1 = new File(path);
		File files[] = path1.listFiles();
		// Ascending by lastModified, so the last element is the newest entry.
		Arrays.sort(files, new LastModifiedComparator());
		// True only for an empty folder, which yields null.
		if (files.length-1 <= -1) {
			mpath = null;
		} else {

			System.out.println(files[files.length-1].getName());

			mpath = files[files.length-1].getName();
		}

		return mpath;
	}

	static class LastModifiedComparator implements Comparator<File> {
		public int compare(File arg0, File arg1) {
			// Only the sign of the long difference is returned, since casting the difference to
			// int could overflow and flip it.
			long result = arg0.lastModified() - arg1.lastModified();
			if (result > 0) {
				return 1;
			} else if (result == 0) {
				return 0;
			} else {
				return -1;
			}
		}

		public boolean equals(Object obj) {
			return true;
		}
	}

	/*
	 * 判断签名md5是否等于给定的md5，不一致则提示并退出
	 */
	public static void fishy(Activity context) {
		// 将des加密的md5签名转换为明文签名
		String applyedSign = SignatureUtil.getSignature(context);
		String fishSign = SignatureUtil.decryptDes("bhVZDGbOM0TKw4rabPRJisJ6eE2tajOPBmTOo/K1ZogZ2jgACRCPWw==");
		// String equality is case sensitive, so the decrypted value must match the lowercase hex
		// produced by MD5(byte[]).
		if (!applyedSign.equals(fishSign)) {
			String errorSign = SignatureUtil.decryptDes(
					"mauUOZ9HInFnZnyWv7n+tog2AmKVUYaSVzCHxCktLNMdD1GDL2lPDQ==");
			Toast.makeText(context, errorSign, Toast.LENGTH_SHORT).show();
			context.finish();
			// Exiting after finish() ends the whole process, not just this activity.
			System.exit(0);
		}
	}

	/**
	 * 获取签名
	 * 
	 * @param context
	 * @return 返回签名
	 */
	public static String getSignature(Context context) {
		return getSign(context, getPackageName(context));
	}

	/**
	 * 获取包名
	 * 
	 * @param context
	 * @return 返回包名
	 */
	public static String getPackageName(Context context) {
		return context.getApplicationInfo().packageName;
	}

	/**
	 * 获取签名
	 * 
	 * @param context
	 * @param packageName
	 * @return 返回签名数据
	 */
	public static String getSign(Context context, String packageName) {
		String sign = "";
		try {
			byte[] cert = null;
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			int i = 0;
			// Stops at the first certificate whose encoded bytes are not null.
			while (i < pinfo.signatures.length) {
				cert = pinfo.signatures[i].toByteArray();
				if (cert != null) {
					break;
				}
				i++;
			}
			sign = MD5(cert);
		} catch (Exception e) {
			return sign;
		}
		return sign;
	}

	/**
	 * 对明文取md5
	 * 
	 * @param result
	 * @return md5结果
	 */
	public static String MD5(String result) {
		try {
			// getBytes() uses the platform default charset, so the hash depends on it for
			// non-ASCII text.
			return MD5(result.getBytes());
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 获取bytes数据的md5结果
	 * 
	 * @param buffer
	 * @return md5结果
	 */
	public static String MD5(byte[] buffer) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(buffer);
			byte[] md = md5.digest();
			StringBuffer md5buffer = new StringBuffer();

			for (int i = 0; i < md.length; i++) {
				// Masking with 0xFF maps the signed byte to 0..255, e.g. byte -1 becomes 255 and
				// "ff"; 10 becomes "a", padded below to "0a", so 16 digest bytes give 32 hex
				// characters.
				String tempStr = Integer.toHexString(md[i] & 0xFF);

				if (tempStr.length() < 2) {
					md5buffer.append(0);
				}
				md5buffer.append(tempStr);
			}
			return md5buffer.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}
