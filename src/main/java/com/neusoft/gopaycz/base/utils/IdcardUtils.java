/*
 * Validates 15- and 18-digit identity numbers and reads birth date, age and gender from valid
 * ones; each reader calls validateCard first and returns 0, null or "N" when it fails.
 */
package com.neusoft.gopaycz.base.utils;

import java.util.Calendar;

/**
 * 身份证号校验与信息读取（15位或18位）
 */
public class IdcardUtils {

	private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

	/**
	 * Indexed by the weighted sum mod 11: remainder 0 gives '1' and remainder 2 gives 'X'.
	 */
	private static final String CHECK_CODES = "10X98765432";

	/**
	 * 18位：格式、出生日期和校验位；15位：全数字
	 */
	public static boolean validateCard(String idCard) {
		if (idCard == null) {
			return false;
		}
		idCard = idCard.trim().toUpperCase();
		if (idCard.length() == 15) {
			return idCard.matches("[0-9]{15}");
		}
		// Any length other than 15 or 18 fails here.
		if (!idCard.matches("[0-9]{17}[0-9X]")) {
			return false;
		}
		// Checks month 1 to 12 and day 1 to 31 only; the day is not compared with the month's
		// length and the year is not checked.
		int month = Integer.parseInt(idCard.substring(10, 12));
		int day = Integer.parseInt(idCard.substring(12, 14));
		if (month < 1 || month > 12 || day < 1 || day > 31) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			// Each of the first 17 digits times its weight; the check character, which may be X,
			// is not part of the sum.
			sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
		}
		return CHECK_CODES.charAt(sum % 11) == idCard.charAt(17);
	}

	/**
	 * 按出生年份计算的周岁年龄（未过生日减一）；号码无效时返回0
	 */
	public static int getAgeByIdCard(String idCard) {
		String birth = birth(idCard);
		if (birth == null) {
			return 0;
		}
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - Integer.parseInt(birth.substring(0, 4));
		int monthDay = (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
		// Compares MMDD as numbers: a birthday of 0815 with today 0301 is still ahead, so one is
		// subtracted.
		if (monthDay < Integer.parseInt(birth.substring(4))) {
			age--;
		}
		return age;
	}

	/**
	 * 性别：M 男，F 女，N 未知
	 */
	public static String getGenderByIdCard(String idCard) {
		if (!validateCard(idCard)) {
			return "N";
		}
		// The gender digit is the 17th character of an 18-digit number or the 15th of a 15-digit
		// one; an odd digit means M.
		char c = idCard.trim().charAt(idCard.trim().length() == 18 ? 16 : 14);
		return (c - '0') % 2 == 1 ? "M" : "F";
	}

	private static String birth(String idCard) {
		if (!validateCard(idCard)) {
			return null;
		}
		idCard = idCard.trim();
		// A 15-digit number carries a 6-digit YYMMDD birth date, read as 19YY.
		return idCard.length() == 18 ? idCard.substring(6, 14) : "19" + idCard.substring(6, 12);
	}
}
