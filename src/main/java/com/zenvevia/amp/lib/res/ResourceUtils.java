package com.zenvevia.amp.lib.res;

import android.content.Context;

import com.zenvevia.amp.lib.FileService;

public class ResourceUtils
{
	/**
	 * resId must name a raw resource; otherwise openRawResource throws
	 * Resources.NotFoundException.
	 */
	public static String loadResToString(int resId, Context context)
	{
		return FileService.getStringForInputStream(context.getResources().openRawResource(resId));
	}
}
