/*
 * Encrypts a string with DES and returns it as Base64, and reverses that, with both directions
 * deriving the key from the same static secret. Neither method throws: on any exception the stack
 * trace is printed and the input comes back unchanged, so callers cannot tell a failed call from a
 * successful one by the type of the result.
 */
package com.privodor.wallpaper.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 密码加密解密工具类
 *
 */
public class EncryptUtils {
    /**
     * Key bytes shared by both methods; a value encrypted here decrypts only with the same secret.
     */
    private static final String PASSWORD_ENC_SECRET="";


    /**
     *  加密,使用DES算法
     * @param message 要加密的内容
     */
    public static String encryptPassword(String message){

        // Stays the return value if any step below throws.
        String result_encrypt=message;
        try {
            DESKeySpec dks = new DESKeySpec(PASSWORD_ENC_SECRET.getBytes(StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey key = keyFactory.generateSecret(dks);
            // The bare "DES" name leaves mode and padding to the provider default; both methods
            // use the same name so that decrypt reverses encrypt.
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] encryptData = cipher.doFinal(message.getBytes(StandardCharsets.UTF_8));
            // Base64.DEFAULT inserts line breaks into long output, and Base64.decode in
            // decryptPassword accepts them.
            result_encrypt = Base64.encodeToString(encryptData, Base64.DEFAULT);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result_encrypt;
    }


    /**
     * DES 解密
     * @param encryptedContent 待解密的内容
     */
    public static String decryptPassword(String encryptedContent){

        String result_decrypt=encryptedContent;
        try {
            DESKeySpec desKeySpec = new DESKeySpec(PASSWORD_ENC_SECRET.getBytes(StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = factory.generateSecret(desKeySpec);
            byte[] decrypt = Base64.decode(encryptedContent, Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            byte[] decryptData = cipher.doFinal(decrypt);
            // new String(byte[]) uses the platform default charset, which is UTF-8 on Android and
            // so matches the UTF-8 bytes that were encrypted.
            result_decrypt = new String(decryptData);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result_decrypt;
    }

}
