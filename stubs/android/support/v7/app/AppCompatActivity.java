// Stand-in for the support library's AppCompatActivity, on android.app.Activity (via FragmentActivity); getSupportActionBar wraps getActionBar().
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowInsets;

public class AppCompatActivity extends FragmentActivity {
	public ActionBar getSupportActionBar() {
		// A new wrapper each call, where AppCompat returns the same instance.
		return getActionBar() == null ? null : new ActionBar(getActionBar());
	}

	// AppCompat lays the content below its action bar; the framework action bar standing in for it lies over the
	// content of a window drawn edge to edge (target API 35), so the content frame takes the insets it is given.
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		findViewById(android.R.id.content).setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
			@Override
			public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
				v.setPadding(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
						insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
				return insets.consumeSystemWindowInsets();
			}
		});
	}
}
