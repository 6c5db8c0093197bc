package com.zenvevia.amp.lib.util;

import java.util.regex.Pattern;

public class EmailValidator {
	private static final Pattern EMAIL_PATTERN = Pattern.compile(
			"^[A-Za-z0-9._%+'-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	public static boolean isValidEmailAddress(String email) {
		// Surrounding whitespace is ignored, null is invalid, and the last label needs two or more
		// letters.
		return email != null && EMAIL_PATTERN.matcher(email.trim()).matches();
	}
}
