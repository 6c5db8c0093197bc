// Stand-in for the support library's ViewCompat, handing on to android.view.View.
package android.support.v4.view;

import android.view.View;

public final class ViewCompat {
	private ViewCompat() {
	}

	public static boolean hasTransientState(View view) {
		return view.hasTransientState();
	}

	public static void postOnAnimation(View view, Runnable action) {
		view.postOnAnimation(action);
	}
}
