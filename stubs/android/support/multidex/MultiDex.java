// Stand-in for the support library's MultiDex: nothing to install on a JVM.
package android.support.multidex;

import android.content.Context;

public final class MultiDex {
	public static void install(Context context) {
	}
}
