/*
 * Hosts an EventLocationFragment and, on refreshView, checks again for the item named in its
 * launch extras. onResume and onPause track whether the activity is in the foreground. If the item
 * still exists and the activity is not paused, it restarts itself with the same extras. If the
 * item is gone, it either opens the first root item (when top level) or just finishes.
 */
package com.zenvevia.amp.lib.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.util.List;

public class EventLocationActivity extends AmpFragmentActivity {
	private static final String TAG = EventLocationActivity.class.getName();
	
	private boolean onPauseCalled;
	/**
	 * Holds the intent extras, not the saved state; when null, refreshView does nothing.
	 */
	private Bundle savedInstanceState; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, new EventLocationFragment());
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
		//Check if we should refresh the view.
		if (this.savedInstanceState != null) {
			Log.d(TAG, "refreshView called");
			int itemId = savedInstanceState.getInt("Id");
			//Lookup the item from the database.
			Log.d(TAG, "itemId="+itemId);
			Item item = ItemManager.getItemForId(itemId);
			Log.d(TAG, "item="+item);
			//If the item is not found, go to the first root item when top level,
			//otherwise close this activity.
			if(item.getId() == 0) {
				boolean isTopLevel = getIntent().getBooleanExtra("IsTopLevel", false);
				Log.d(TAG, "isTopLevel="+isTopLevel);
				if(isTopLevel)
				{
					List<Item> rootItems = ItemManager.getRootItems();
					Log.d(TAG, "rootItems.get(0)="+rootItems.get(0));
					final Intent intent = navManager.getIntentForItem(rootItems.get(0));
					// CLEAR_TOP together with the IsTopLevel and Item extras opens the first root
					// item as the new top-level screen.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("IsTopLevel", true);
					intent.putExtra("Item", rootItems.get(0));
					// Finishing before startActivity removes this screen as its replacement opens.
					finish();
					startActivity(intent);
				}
				else
					finish();
			}
			else {
				// Only a foreground activity restarts itself; a paused one only logs.
				if(!onPauseCalled) {
					Log.d(TAG, "onPauseCalled in the view");
					Intent intent = new Intent(this, EventLocationActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtras(savedInstanceState);
					finish();
					startActivity(intent);
				}
				else {
					Log.d(TAG, "onPauseCalled not in the view");
				}
			}
		}
	}
}
