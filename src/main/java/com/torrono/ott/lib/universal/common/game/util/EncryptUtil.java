/*
 * Hashes strings to hex digests with MessageDigest (MD5, SHA, SHA-256, SHA-512), and encrypts or
 * decrypts strings with single DES in ECB mode, writing the cipher text as hex. Digests go through
 * Encode and the lowercase byteArrayToHexString. DES goes through getKey for an 8-byte key,
 * zero-fills the plain text itself, and pairs the uppercase bytesToHexString with hexStringToByte,
 * so decryptDES reads exactly what encryptDES writes.
 */
package com.torrono.ott.lib.universal.common.game.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtil {

	  public EncryptUtil(){}
	  
	public static void main(String[] args){
		try {
			new EncryptUtil();
            System.out.println(EncryptUtil.md5Encode("13900000000111111"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	private String validate(String params, String sign){
		if(params.equals(sign)){
			return "通过验证";
		}else{
			return "未通过验证";
		}
	}
	 //用来将字节转换成 16 进制表示的字符
	private static final String[] hexDigits = { "0", "1", "2", "3", "4", "5", "6", "7", "8","9", "a", "b", "c", "d", "e", "f" };
	
	private static String byteArrayToHexString(byte[] b) {
		StringBuffer resultSb = new StringBuffer();
		for (int i = 0; i < b.length; i++)
			resultSb.append(byteToHexString(b[i]));
		return resultSb.toString();
	}

	//转换字节为 16 进制字符串
	private static String byteToHexString(byte b) {
		// Java bytes are signed, so negative values are shifted into 0..255; byte -1 becomes 255,
		// giving digits 15 and 15, that is "ff".
		int n = b;
		if (n < 0)
			n += 256;
		int d1 = n / 16;
		int d2 = n % 16;
		return hexDigits[d1] + hexDigits[d2];
	}

	//返回形式为数字与英文字母
	private static String Encode(String algorithm, String origin) {
		String resultString = null;
		try {
			resultString = new String(origin);
			MessageDigest md = MessageDigest.getInstance(algorithm);
			// getBytes uses the platform default charset, so results depend on it; an unknown
			// algorithm name yields null instead of an exception.
			resultString = byteArrayToHexString(md.digest(resultString
					.getBytes()));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			resultString = null;
		}
		return resultString;
	}

	//MD5加密
	public static String md5Encode(String origin){
		return Encode("MD5", origin);
	}

	//安全哈希算法（Secure Hash Algorithm）
	public static String shaEncode(String origin){
		return Encode("SHA",origin);
	}

      //(SHA-256)
	public static String sha256Encode(String origin){
		return Encode("SHA-256",origin);
	}

	public static String sha512Encode(String origin){
		return Encode("SHA-512",origin);
	}

	public static String encryptDES(String strMing, String strKey)
			throws Exception {

		byte[] byteKey = getKey(strKey);

		SecretKeySpec key = new SecretKeySpec(byteKey, "DES");
		Cipher c = Cipher.getInstance("DES/ECB/NoPadding");
		c.init(Cipher.ENCRYPT_MODE, key);
		byte[] data = strMing.getBytes();
		// NoPadding needs whole 8-byte blocks, so the input is zero-filled up to the next block:
		// 13 bytes become (13+7)/8*8 = 16.
		byte[] byteMi = c.doFinal(Arrays.copyOf(data, (data.length + 7) / 8 * 8));
		return bytesToHexString(byteMi);
	}
	private static final String bytesToHexString(byte[] bArray) {
		if (bArray == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer(bArray.length);
		String sTemp;
		for (int i = 0; i < bArray.length; i++) {
			// Masking with 0xFF stops sign extension, and one-digit results get a leading 0, so
			// each byte gives exactly two uppercase characters.
			sTemp = Integer.toHexString(0xFF & bArray[i]);
			if (sTemp.length() < 2)
				sb.append(0);
			sb.append(sTemp.toUpperCase());
		}
		return sb.toString();
	}
	
	public static String decryptDES(String strMi, String strKey)
			throws Exception
	{

		byte[] byteKey = getKey(strKey);

		SecretKeySpec key = new SecretKeySpec(byteKey, "DES");
		Cipher c = Cipher.getInstance("DES/ECB/NoPadding");
		c.init(Cipher.DECRYPT_MODE, key);
		byte[] byteMing = c.doFinal(hexStringToByte(strMi));
		// The zero bytes appended by encryptDES are decrypted as well and stay at the end of the
		// returned string.
		return new String(byteMing);
	}
	private static byte[] hexStringToByte(String hex)
	{
		// Two characters make one byte; an odd trailing character is ignored.
		int len = hex.length() / 2;
		byte result[] = new byte[len];
		char achar[] = hex.toCharArray();
		for (int i = 0; i < len; i++) {
			int pos = i * 2;
			result[i] = (byte) (toByte(achar[pos]) << 4 | toByte(achar[pos + 1]));
		}
		return result;
	}
	private static byte toByte(char c)
	{
		// Only uppercase hex digits map to 0..15, matching bytesToHexString.
		byte b = (byte) "0123456789ABCDEF".indexOf(c);
		return b;
	}
	private static byte[] getKey(String strKey)
	{
		// Keeps the first 8 bytes of the key text and zero-fills the rest, so "abc" gives 3 key
		// bytes then 5 zeros, and keys sharing their first 8 bytes behave the same.
		byte[] byteKey = strKey.getBytes();
		byte[] byteKeys = new byte[8];
		for (int i = 0; i < byteKeys.length && i < byteKey.length; i++) {
			byteKeys[i] = byteKey[i];
		}
		SecretKeySpec key = new SecretKeySpec(byteKeys, "DES");
		return key.getEncoded();
	}
}
