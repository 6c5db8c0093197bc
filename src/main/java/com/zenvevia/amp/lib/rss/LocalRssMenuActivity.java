/*
 * Activity hosting LocalRssMenuFragment and titled from the launching intent's "Name" extra. It
 * keeps the intent's extras and records whether it is currently paused. refreshView uses both to
 * decide its action. If the item now has id 0, it either jumps to the first root item or simply
 * finishes. Otherwise it restarts itself with the same extras, but only while not paused.
 */
package com.zenvevia.amp.lib.rss;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.util.List;

public class LocalRssMenuActivity extends AmpFragmentActivity {
	private static final String TAG = LocalRssMenuActivity.class.getName();
	/**
	 * Set false in onResume and true in onPause, so it is true exactly while the activity is
	 * paused.
	 */
	private boolean onPauseCalled = false;
	/**
	 * Despite its name, this holds the launching intent's extras, not the restored state bundle.
	 */
	private Bundle savedInstanceState;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, new LocalRssMenuFragment());
		setTitle(getIntent().getStringExtra("Name"));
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
		if(savedInstanceState != null) {
			Log.d(TAG, "refreshView called");
			// getInt yields 0 when "Id" is absent.
			int itemId = savedInstanceState.getInt("Id");
			Log.d(TAG, "itemId=" + itemId);
			Item item = ItemManager.getItemForId(itemId);
			Log.d(TAG, "item=" + item);
			
			if (item.getId() == 0) {
				//Check to see if we were top level or not
				boolean isTopLevel = getIntent().getBooleanExtra("IsTopLevel", false);
				Log.d(TAG, "isTopLevel=" + isTopLevel);
				// Top-level menus have nothing to fall back to. The first root item is opened with
				// CLEAR_TOP, and marked top-level so that screen can repeat this check.
				if (isTopLevel) {
					List<Item> rootItems = ItemManager.getRootItems();
					Log.d(TAG, "rootItems.get(0)=" + rootItems.get(0));
					Intent intent = navManager.getIntentForItem(rootItems.get(0));
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("IsTopLevel", true);
					intent.putExtra("Item", rootItems.get(0));
					// This activity finishes before the replacement starts.
					this.finish();
					startActivity(intent);
				} else {
					this.finish();
				}
			} else {
				//if the onPause method was called, this activitiy is not in the view
				if (!onPauseCalled) {
					Log.d(TAG, "onPauseCalled in the view");
					Intent intent = new Intent(this, LocalRssMenuActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtras(savedInstanceState);
					this.finish();
					startActivity(intent);
				} else {
					// While paused, nothing is restarted on this call.
					Log.d(TAG, "onPauseCalled not in the view");
				}
			}
		}
	}
}
