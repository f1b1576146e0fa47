/*
 * Normalizes phone numbers to digit strings and derives lookup keys from them: a zone prefix, a
 * three-digit carrier prefix, and a mobile check that only tests for 11 characters. The single
 * enum constant is the shared instance. The lookup methods expect input that has already passed
 * through normalizeNumber, which isSameNumber also uses to compare two numbers.
 */
package com.zaldanor.mobileassistant.phone;

import android.text.TextUtils;

public enum NumberConverter {
	INSTANCE;

	private static final String[] prefixes = { "+86", "600", "86" };

	public String getZoneNumber(String normalizedNumber) {
		assert this.isNormalized(normalizedNumber);

		String result = null;
		// Example: "01012345678" gives "010", "07551234567" gives "0755" and "13812345678" gives
		// "1381234"; input matching no branch yields null.
		if (normalizedNumber != null && normalizedNumber.length() > 2) {
			if (normalizedNumber.startsWith("85")
					|| normalizedNumber.startsWith("01")
					|| normalizedNumber.startsWith("02")) {
				result = normalizedNumber.substring(0, 3);
			} else if (normalizedNumber.startsWith("0")
					&& normalizedNumber.length() >= 4) {
				result = normalizedNumber.substring(0, 4);
			} else if (normalizedNumber.length() >= 7
					&& normalizedNumber.startsWith("1")
					&& normalizedNumber.length() <= 11) {
				result = normalizedNumber.substring(0, 7);
			}
		}
		return result;
	}

	public String getCarrierNumber(String normalizedNumber) {
		assert this.isNormalized(normalizedNumber);

		String result = null;
		if (normalizedNumber != null && normalizedNumber.length() >= 3) {
			result = normalizedNumber.substring(0, 3);
		}
		return result;
	}

	public boolean isMobile(String number) {
		assert this.isNormalized(number);

		return number != null && !TextUtils.isEmpty(number)
				&& number.length() == 11;
	}

	public String normalizeNumber(String unknownFormat) {
		if (!TextUtils.isEmpty(unknownFormat)) {
			String result = stripSeparators(unknownFormat);
			// Prefixes are tried in array order, and one is removed only when exactly 11
			// characters remain. For example, "8613812345678" becomes "13812345678", while an
			// unmatched number keeps its stripped digits.
			for (String pre : prefixes) {
				if (result.startsWith(pre)) {
					String number = result.substring(pre.length());
					if (isMobile(number)) {
						result = number;
						break;
					}
				}
			}

			return result;
		}

		return unknownFormat;
	}

	public static String stripSeparators(String phoneNumber) {
		int len = phoneNumber.length();
		StringBuilder ret = new StringBuilder(len);

		for (int i = 0; i < len; i++) {
			char c = phoneNumber.charAt(i);
			// Only ASCII digits survive, so plus signs, spaces, dashes, letters, '*' and '#' are
			// all dropped.
			if ((c >= '0' && c <= '9')) {
				ret.append(c);
			}
		}

		return ret.toString();
	}

	public boolean isNormalized(String number) {
		return number.equals(normalizeNumber(number));
	}

	public boolean isSameNumber(String num1, String num2) {
		if (TextUtils.isEmpty(num1) || TextUtils.isEmpty(num2)) {
			throw new IllegalArgumentException("num1: " + num1 + ", num2:"
					+ num2);
		}

		return normalizeNumber(num1).equals(normalizeNumber(num2));
	}
}
