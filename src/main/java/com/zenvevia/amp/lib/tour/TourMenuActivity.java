/*
 * Hosts a TourMenuFragment and keeps the intent extras it was started with. When asked to refresh,
 * it looks up the item under the "Id" extra. If that item's id is 0, it either jumps to the first
 * root item or simply finishes. Otherwise it restarts itself with the same extras, but only while
 * it is in the foreground, as tracked between onResume and onPause.
 */
package com.zenvevia.amp.lib.tour;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.util.List;

public class TourMenuActivity extends AmpFragmentActivity {

	private static final String TAG = TourMenuActivity.class.getName();
	/**
	 * Despite the name, this holds the launching intent's extras, not the saved instance state.
	 */
	private Bundle savedInstanceState;
	/**
	 * True between onPause and the next onResume, i.e. while the activity is not in the
	 * foreground.
	 */
	private boolean onPauseCalled;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		TourMenuFragment fragment = new TourMenuFragment();
		super.onCreate(savedInstanceState, fragment);

		this.savedInstanceState = getIntent().getExtras();

	}

	@Override
	protected void onResume() {
		super.onResume();
		onPauseCalled = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		onPauseCalled = true;
	}

	@Override
	protected void refreshView() {

		if (savedInstanceState != null) {
			Log.d(TAG, "refreshView called");
			int currentItemId = savedInstanceState.getInt("Id");
			Log.d(TAG, "itemId=" + currentItemId);
			Item currentItem = ItemManager.getItemForId(currentItemId);
			Log.d(TAG, "item=" + currentItem);

			// An id of 0 on the looked-up item sends control away from this screen.
			if (currentItem.getId() == 0) {

				boolean isTopLevel = getIntent().getBooleanExtra("IsTopLevel", false);
				Log.d(TAG, "isTopLevel=" + isTopLevel);
				if (isTopLevel) {
					List<Item> items = ItemManager.getRootItems();
					// Assumes there is at least one root item; get(0) throws on an empty list.
					Log.d(TAG, "rootItems.get(0)=" + items.get(0));
					Intent i = navManager.getIntentForItem(items.get(0));
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.putExtra("IsTopLevel", true);
					i.putExtra("Item", items.get(0));
					finish();
					startActivity(i);
				} else {
					finish();
				}
			} else if (!onPauseCalled) {
				Log.d(TAG, "onPauseCalled in the view");
				Intent intent = new Intent(this, TourMenuActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtras(savedInstanceState);
				finish();
				startActivity(intent);
			} else {
				Log.d(TAG, "onPauseCalled not in the view");
			}
		}

	}

}
