package com.zenvevia.amp.lib.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

public class DecimalDigitsInputFilter implements InputFilter {
	private final Pattern mPattern;

	public DecimalDigitsInputFilter(int digitsAfterZero) {
		if (digitsAfterZero > 0) {
			mPattern = Pattern.compile("[0-9]*(\\.[0-9]{0," + digitsAfterZero + "})?");
		} else {
			mPattern = Pattern.compile("[0-9]*");
		}
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		// Checks the text as it would read after the edit; e.g. with 2 digits, typing 5 after 1.23
		// gives 1.235, which is rejected.
		String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
				+ dest.subSequence(dend, dest.length());
		if (!mPattern.matcher(result).matches()) {
			// An empty result rejects the edit, while null accepts it unchanged.
			return "";
		}
		return null;
	}
}
