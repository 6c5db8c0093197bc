/*
 * Hosts a GalleryFragment and handles refreshView by reading the launch Intent's extras. From
 * those extras it decides whether to leave, jump to the first root item, or restart itself.
 * onResume and onPause keep a flag recording whether the activity is in the foreground, and
 * refreshView reads that flag to choose between relaunching with the same extras and doing
 * nothing.
 */
package com.zenvevia.amp.lib.gallery;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.util.List;

public class GalleryActivity extends AmpFragmentActivity {
	/**
	 * Holds the launch Intent's extras, not the bundle the framework passes to onCreate; it is
	 * null when the activity was started without extras, and then refreshView does nothing.
	 */
	private Bundle savedInstanceState = null;
	private static String TAG = GalleryActivity.class.getName();
	private boolean onPauseCalled;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, new GalleryFragment());
		// Have a field referencing the savedInstanceState so that it can be reused in refreshView
		this.savedInstanceState = getIntent().getExtras();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared on each resume, so refreshView treats the activity as visible until the next
		// onPause.
		this.onPauseCalled = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.onPauseCalled = true;
	}

	@Override
	protected void refreshView() {
		if (savedInstanceState != null) {
			Log.d(TAG, "refreshView called");
			
			// Bundle.getInt returns 0 when "Id" is absent.
			int itemId = savedInstanceState.getInt("Id");
			Log.d(TAG, "itemId=" + itemId);
			Item item = ItemManager.getItemForId(itemId);
			Log.d(TAG, "item=" + item);
			// When the looked-up item reports id 0, the activity leaves instead of reloading: it
			// either opens the first root item or just finishes, depending on the IsTopLevel
			// extra.
			if (item.getId() == 0) {
				// Get whether this is the top-level item from the Intent extra
				boolean isTopLevel = getIntent().getBooleanExtra("IsTopLevel", false);
				Log.d(TAG, "isTopLevel=" + isTopLevel);
				if (isTopLevel) {
					// Launch the root activity
					List<Item> rootItems = ItemManager.getRootItems();
					Log.d(TAG, "rootItems.get(0)=" + rootItems.get(0));
					Intent intent = navManager.getIntentForItem(rootItems.get(0));
					// With CLEAR_TOP, if the target activity is already in the task, the
					// activities above it are removed instead of a new copy being stacked.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("IsTopLevel", true);
					intent.putExtra("Item", rootItems.get(0));
					this.finish();
					startActivity(intent);
				} else {
					this.finish();
				}
			} else {
				// The flag is false between onResume and onPause, so the activity restarts itself
				// with the same extras only while it is in the foreground; a paused activity is
				// left as it is.
				if (!this.onPauseCalled) {
					Log.d(TAG, "onPauseCalled in the view");
					Intent intent = new Intent(this, GalleryActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtras(savedInstanceState);
					this.finish();
					startActivity(intent);
				} else {
					Log.d(TAG, "onPauseCalled not in the view");
				}
			}
		}
	}
}
