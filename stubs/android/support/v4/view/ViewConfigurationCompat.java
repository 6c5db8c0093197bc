// Stand-in for the support library's ViewConfigurationCompat: the framework's ViewConfiguration.
package android.support.v4.view;

import android.view.ViewConfiguration;

public final class ViewConfigurationCompat {
	private ViewConfigurationCompat() {
	}

	public static int getScaledPagingTouchSlop(ViewConfiguration config) {
		return config.getScaledPagingTouchSlop();
	}
}
