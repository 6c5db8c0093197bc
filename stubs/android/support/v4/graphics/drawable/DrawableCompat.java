// Stand-in for the support library's DrawableCompat, handing on to android.graphics.drawable.Drawable.
package android.support.v4.graphics.drawable;

import android.graphics.drawable.Drawable;

public final class DrawableCompat {
	public static Drawable wrap(Drawable drawable) {
		// Mutates the drawable; the support library returns it as it is on API 23 and up.
		return drawable.mutate();
	}

	public static void setTint(Drawable drawable, int tint) {
		drawable.setTint(tint);
	}
}
