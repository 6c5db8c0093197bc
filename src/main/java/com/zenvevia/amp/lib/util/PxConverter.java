package com.zenvevia.amp.lib.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.zenvevia.amp.lib.LibraryApplication;

public class PxConverter 
{
	/*
	 * METHOD convertDpToPixel(float dp)
	 * 
	 * 		float dp -- the value in DPs
	 * 
	 * 		returns float -- the converted pixel value
	 */
	public static float convertDpToPixel(float dp)
	{
		float px = 0f;
		Resources resources = LibraryApplication.context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// Scales by densityDpi/160, the mdpi baseline. At 480 dpi the factor is 3, so 8dp gives 24
		// px. The divisor is a float so the factor is not truncated.
		px = dp * (metrics.densityDpi / 160f);
		return px;
	}
	
	/*
	 * METHOD convertPixelsToDp(float px)
	 * 
	 * 		float px -- the value in pixels
	 * 
	 * 		returns float -- the converted dp value
	 */
	public static float convertPixelsToDp(float px)
	{
		float dp = 0f;
		Resources resources = LibraryApplication.context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// Inverse of convertDpToPixel. At 480 dpi, 24 px gives 8dp.
		dp = px / (metrics.densityDpi / 160f);
		return dp;
	}
	
}
