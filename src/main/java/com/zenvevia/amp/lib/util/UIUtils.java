package com.zenvevia.amp.lib.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class UIUtils {
	public static Bitmap drawableToBitmap(Drawable drawable) {
		// Returns the drawable's own bitmap, so the caller shares it rather than getting a copy.
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables without an intrinsic size report -1; the 1px floor keeps createBitmap from
		// failing.
		int width = Math.max(drawable.getIntrinsicWidth(), 1);
		int height = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Blurs a copy of the bitmap.
	 * @param scale the copy is scaled by this factor before blurring
	 * @param radius blur radius in pixels of the scaled copy
	 * @return the blurred bitmap, or null when the radius is less than 1
	 */
	public static Bitmap fastblur(Bitmap sentBitmap, float scale, int radius) {
		if (radius < 1) {
			return null;
		}
		// e.g. a 400x300 bitmap at scale 0.25 is blurred as 100x75, which is far cheaper.
		int width = Math.max(Math.round(sentBitmap.getWidth() * scale), 1);
		int height = Math.max(Math.round(sentBitmap.getHeight() * scale), 1);
		// copy yields a mutable bitmap that setPixels can write to, leaving sentBitmap untouched.
		Bitmap bitmap = Bitmap.createScaledBitmap(sentBitmap, width, height, false)
				.copy(Bitmap.Config.ARGB_8888, true);

		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		int[] temp = new int[pixels.length];
		// three box blur passes in each direction approximate a gaussian blur
		for (int pass = 0; pass < 3; pass++) {
			// Rows are blurred into temp, then columns back into pixels, so each pass ends in
			// pixels.
			boxBlur(pixels, temp, height, width, radius, 1, width);
			boxBlur(temp, pixels, width, height, radius, width, 1);
		}
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	/**
	 * Blurs each line of the image with a running box average.
	 * @param length number of pixels in a line
	 * @param lines number of lines
	 * @param step distance in the array between neighbouring pixels of a line
	 * @param lineStep distance in the array between the starts of neighbouring lines
	 */
	private static void boxBlur(int[] in, int[] out, int lines, int length, int radius, int step, int lineStep) {
		// Window of 2r+1 pixels, e.g. 5 for radius 2; edge pixels are repeated beyond the ends of
		// a line.
		int window = radius * 2 + 1;
		for (int line = 0; line < lines; line++) {
			int start = line * lineStep;
			int a = 0, r = 0, g = 0, b = 0;
			for (int i = -radius; i <= radius; i++) {
				int p = in[start + clamp(i, length) * step];
				// The unsigned shift keeps alpha positive; a signed shift would make opaque alpha
				// negative.
				a += p >>> 24;
				r += (p >> 16) & 0xff;
				g += (p >> 8) & 0xff;
				b += p & 0xff;
			}
			for (int i = 0; i < length; i++) {
				// Writes the current average, then slides the window by one pixel: adds the
				// entering pixel and drops the leaving one.
				out[start + i * step] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
				int add = in[start + clamp(i + radius + 1, length) * step];
				int remove = in[start + clamp(i - radius, length) * step];
				a += (add >>> 24) - (remove >>> 24);
				r += ((add >> 16) & 0xff) - ((remove >> 16) & 0xff);
				g += ((add >> 8) & 0xff) - ((remove >> 8) & 0xff);
				b += (add & 0xff) - (remove & 0xff);
			}
		}
	}

	private static int clamp(int index, int length) {
		return index < 0 ? 0 : (index >= length ? length - 1 : index);
	}
}
