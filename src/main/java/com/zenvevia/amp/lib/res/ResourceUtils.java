package com.zenvevia.amp.lib.res;

import android.content.Context;

import com.zenvevia.amp.lib.FileService;

/**
 * Helpers for reading the application's resources.
 */
public class ResourceUtils
{
	/**
	 * Reads a raw resource as a string.
	 * @param resId the raw resource id
	 * @return the resource content, or null if it could not be read
	 */
	public static String loadResToString(int resId, Context context)
	{
		return FileService.getStringForInputStream(context.getResources().openRawResource(resId));
	}
}
