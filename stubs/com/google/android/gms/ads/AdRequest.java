// Stand-in for Google Mobile Ads' AdRequest: only its error codes are used.
package com.google.android.gms.ads;

public final class AdRequest {
	public static final int ERROR_CODE_NO_FILL = 3;

	private AdRequest() {
	}
}
