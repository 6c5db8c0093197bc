// Stand-in for the support library's AppCompatActivity, on android.app.Activity (via FragmentActivity); getSupportActionBar wraps getActionBar().
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
	public ActionBar getSupportActionBar() {
		return getActionBar() == null ? null : new ActionBar(getActionBar());
	}
}
