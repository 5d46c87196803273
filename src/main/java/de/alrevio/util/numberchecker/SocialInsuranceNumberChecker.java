package de.alrevio.util.numberchecker;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.commons.lang.ArrayUtils;
import org.ralsarix.util.StringUtil;

/**
 * Checker for the German Social Insurance Number
 * 
 */
public class SocialInsuranceNumberChecker {
	private final static int[] AREA_NUMBERS = { 2, 3, 4, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 23, 24, 25, 26, 28, 29, 38, 39, 40, 80, 81, 82, 89 };
	private final static int[] FACTORS = { 2, 1, 2, 5, 7, 1, 2, 1, 2, 1, 2, 1 };

	/**
	 * Checks a social insurance number
	 * 
	 * @param socialNumber
	 *                the social insurance number
	 * @param birthday
	 *                the birthday of the person
	 * @param male
	 *                true for male, false for female
	 * @param birthname
	 *                the birthname
	 * @param lastname
	 *                the last name
	 * @return true, if the check succeeds
	 */
	public static boolean checkSocialNumber(String socialNumber, Date birthday, Boolean male, String birthname, String lastname) {
		final String socialNumber2 = StringUtil.removeWhiteSpace(socialNumber);
		try {
			if (socialNumber2.length() != 12)
				return false;
			final String area = socialNumber2.substring(0, 2);
			final int areaInt = Integer.parseInt(area);
			if (!ArrayUtils.contains(AREA_NUMBERS, areaInt)) {
				if (areaInt < 42 || areaInt > 79) {
					return false;
				}
			}
			boolean birthdayChecksOut = true;
			if (birthday != null) {
				final int day = Integer.parseInt(socialNumber2.substring(2, 4));
				final int month = Integer.parseInt(socialNumber2.substring(4, 6)) - 1;
				final int year = Integer.parseInt(socialNumber2.substring(6, 8));
				final GregorianCalendar gc = new GregorianCalendar();
				gc.setTime(birthday);
				birthdayChecksOut = day == gc.get(Calendar.DAY_OF_MONTH) && month == gc.get(Calendar.MONTH) && gc.get(Calendar.YEAR) % 100 == year;
			}
			if (!birthdayChecksOut)
				return false;
			final char c = socialNumber2.charAt(8);
			if (!checkNameLetter(c, birthname, lastname)) {
				return false;
			}
			final int sex = Integer.parseInt(socialNumber2.substring(9, 11));
			if (male != null && ((sex < 0 || sex > 49 || !male) && (sex < 50 || sex > 99 || male)))
				return false;
			return checkSum(socialNumber2);

		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Checks, if the given character is a proper letter derived from birthname or
	 * lastname
	 * 
	 * @param c
	 *                the character
	 * @param birthname
	 *                the birthname
	 * @param lastname
	 *                the lastname
	 * @return true, if the character is a proper letter derived from the name
	 */
	private static boolean checkNameLetter(char c, String birthname, String lastname) {
		if (!Character.isLetter(c) || !Character.isUpperCase(c)) {
			return false;
		}
		final String name = StringUtil.isBlank(birthname) ? lastname : birthname;
		if (StringUtil.isBlank(name))
			return false;
		final Character s = StringUtil.getFirst(name, ca -> Character.isLetter(ca.charValue()));
		return s != null && Character.toUpperCase(s.charValue()) == c;
	}

	/**
	 * Checks the sum of a social insurance number
	 * 
	 * @param socialNumber2
	 *                the social insurance number
	 * @return true, if the checksum calculated matches the one given in the number
	 */
	private static boolean checkSum(String socialNumber2) {
		final char c = socialNumber2.charAt(8);
		final int n1 = (c - 'A') + 1;
		final String n2 = n1 < 10 ? ("0" + n1) : Integer.toString(n1);
		final String plain = socialNumber2.substring(0, 8) + n2 + socialNumber2.substring(9, 11);
		int sum = 0;
		for (int i = 0; i < plain.length(); i++) {
			final int p = plain.charAt(i) - '0';
			final int product = p * FACTORS[i];
			sum += digitSum(product);
		}
		final int mod = sum % 10;
		return mod == (socialNumber2.charAt(11) - '0');
	}

	/**
	 * Digit sum
	 * 
	 * @param n
	 *                the integer
	 * @return the digit sum
	 */
	private static int digitSum(int n) {
		int sum = 0;
		while (n != 0) {
			sum += n % 10;
			n = n / 10;
		}
		return sum;
	}
}
