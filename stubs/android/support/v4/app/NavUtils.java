// Stand-in for the support library's NavUtils, handing on to android.app.Activity's up navigation.
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;

public final class NavUtils {
	public static Intent getParentActivityIntent(Activity activity) {
		return activity.getParentActivityIntent();
	}

	public static void navigateUpTo(Activity activity, Intent upIntent) {
		activity.navigateUpTo(upIntent);
	}
}
