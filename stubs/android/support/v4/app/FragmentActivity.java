// Stand-in for the support library's FragmentActivity, on android.app.Activity; a layout <fragment> naming a support Fragment is added by its host.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class FragmentActivity extends Activity {
	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
	// Layout fragments wait until the inflated layout stands in the window, where their frames can be found by id.
	private List<android.app.FragmentTransaction> layoutFragments;

	public FragmentManager getSupportFragmentManager() {
		return new FragmentManager(getFragmentManager());
	}

	public void supportInvalidateOptionsMenu() {
		invalidateOptionsMenu();
	}

	@Override
	public void setContentView(int layoutResID) {
		layoutFragments = new ArrayList<android.app.FragmentTransaction>();
		super.setContentView(layoutResID);
		for (android.app.FragmentTransaction transaction : layoutFragments) {
			transaction.commitNow();
		}
		layoutFragments = null;
	}

	@Override
	public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
		if (!"fragment".equals(name)) {
			return super.onCreateView(parent, name, context, attrs);
		}
		String fname = attrs.getAttributeValue(null, "class");
		if (fname == null) {
			fname = attrs.getAttributeValue(ANDROID_NS, "name");
		}
		Class<?> cls;
		try {
			cls = getClassLoader().loadClass(fname);
		} catch (ClassNotFoundException e) {
			return super.onCreateView(parent, name, context, attrs);
		}
		if (!Fragment.class.isAssignableFrom(cls)) {
			return super.onCreateView(parent, name, context, attrs);
		}
		// The fragment's view goes into a frame that takes the tag's id and layout attributes.
		FrameLayout frame = new FrameLayout(context, attrs);
		Fragment fragment = Fragment.instantiate(this, fname, null);
		android.app.FragmentTransaction transaction = getFragmentManager().beginTransaction()
				.add(frame.getId(), fragment.host, attrs.getAttributeValue(ANDROID_NS, "tag"));
		if (layoutFragments != null) {
			layoutFragments.add(transaction);
		} else {
			// Outside setContentView(int) the add is only scheduled, so the fragment is not
			// attached when the frame is returned, unlike the support library's inflation.
			transaction.commit();
		}
		return frame;
	}
}
