/*
 * Declares a contract for drawables that can hand back the Bitmap they draw.
 */
package com.zenvevia.amp.lib.image.imagezoom.graphics;

import android.graphics.Bitmap;

public interface IBitmapDrawable {
	Bitmap getBitmap();
}
