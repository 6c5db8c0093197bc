// Stand-in for the support library's ContextCompat, handing on to android.content.Context.
package android.support.v4.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {
	public static int checkSelfPermission(Context context, String permission) {
		return context.checkPermission(permission, Process.myPid(), Process.myUid());
	}

	public static int getColor(Context context, int id) {
		// Context.getColor needs API 23; ContextCompat also reads the color below API 23.
		return context.getColor(id);
	}
}
