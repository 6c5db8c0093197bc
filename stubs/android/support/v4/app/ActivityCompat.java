// Stand-in for the support library's ActivityCompat, handing on to android.content.Context.
package android.support.v4.app;

import android.support.v4.content.ContextCompat;

public class ActivityCompat extends ContextCompat {
}
