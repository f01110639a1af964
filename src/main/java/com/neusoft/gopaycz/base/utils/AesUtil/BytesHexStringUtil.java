/*
 * Converts between byte arrays and hex text: each byte becomes two lowercase hex digits, and hex
 * pairs in either case are parsed back into bytes.
 */
package com.neusoft.gopaycz.base.utils.AesUtil;

public class BytesHexStringUtil {
	
	/**
	 * bytes类型转为hex(小写)String
	 * @param b 输入bytes数组
	 * @return String
	 */
	public static String bytesToHexString(byte[] b){
		StringBuilder stringBuilder = new StringBuilder("");
		if (b == null || b.length <= 0) {
			return null;
		}
		for (int i = 0; i < b.length; i++) {
			// Masking drops sign extension, so byte -1 becomes 255 and prints as ff.
			int v = b[i] & 0xFF;
			String hv = Integer.toHexString(v);
			// Pads single digits, e.g. 10 gives a, which is written as 0a.
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv);
		}
		return stringBuilder.toString();
	}
	
	/**
	 * hexString转为byte
	 * @param hexString 输入hex String,大小写均可
	 * @return bytes
	 */
	public static byte[] hexStringToBytes(String hexString){
		if(hexString == null || hexString.equals("")){
			return null;
		}
		hexString = hexString.toUpperCase();
		// An odd-length string loses its last character: abc yields one byte.
		int length = hexString.length()/2;
		char[] hexChars = hexString.toCharArray();
		byte[] d = new byte[length];
		for(int i = 0;i < length;i++){
			int pos = i*2;
			int h1 = (charToByte(hexChars[pos]))<<4;
			d[i] = (byte)(h1 | charToByte(hexChars[pos+1]));
		}
		return d;
	}

	/**
	 * Convert char to byte
	 * @param c char
	 * @return byte
	 */
	private static byte charToByte(char c){
		return (byte)"0123456789ABCDEF".indexOf(c);
	}
}
