// Stand-in for the support library's MenuItemCompat, handing on to android.view.MenuItem.
package android.support.v4.view;

import android.view.ActionProvider;
import android.view.MenuItem;
import android.view.View;

public final class MenuItemCompat {
	public static final int SHOW_AS_ACTION_IF_ROOM = MenuItem.SHOW_AS_ACTION_IF_ROOM;
	public static final int SHOW_AS_ACTION_ALWAYS = MenuItem.SHOW_AS_ACTION_ALWAYS;

	public interface OnActionExpandListener {
		boolean onMenuItemActionExpand(MenuItem item);

		boolean onMenuItemActionCollapse(MenuItem item);
	}

	public static void setShowAsAction(MenuItem item, int actionEnum) {
		item.setShowAsAction(actionEnum);
	}

	public static View getActionView(MenuItem item) {
		return item.getActionView();
	}

	public static ActionProvider getActionProvider(MenuItem item) {
		// Returns the framework provider; the support version returns null for items not
		// implementing SupportMenuItem.
		return item.getActionProvider();
	}

	public static MenuItem setOnActionExpandListener(MenuItem item, final OnActionExpandListener listener) {
		return item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				return listener.onMenuItemActionExpand(item);
			}

			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				return listener.onMenuItemActionCollapse(item);
			}
		});
	}
}
