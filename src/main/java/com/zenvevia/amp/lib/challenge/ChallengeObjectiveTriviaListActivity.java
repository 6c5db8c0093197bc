/*
 * Wraps a ChallengeObjectiveTriviaListFragment in the AmpFragmentActivity base, takes its title
 * from the "Name" extra and holds the intent's extras for refreshView. onPauseCalled is cleared on
 * resume and set on pause. refreshView resolves the "Id" extra to an item. An item id of 0 either
 * routes to the first root item or closes the screen. Any other item makes the activity restart
 * itself with the same extras when it is not paused.
 */
package com.zenvevia.amp.lib.challenge;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.util.List;

@SuppressLint("NewApi")
public class ChallengeObjectiveTriviaListActivity extends AmpFragmentActivity {

	//TODO:need to delete all the debugging statements before releasing.
	private static final String TAG = com.zenvevia.amp.lib.challenge.ChallengeObjectiveTriviaListActivity.class.getName();
	/**
	 * Read by refreshView to tell a foreground refresh from one arriving between onPause and the
	 * next onResume.
	 */
	private boolean onPauseCalled;
	/**
	 * Copied from the intent's extras in onCreate, not from the saved-state argument; null means
	 * refreshView does nothing.
	 */
	private Bundle savedInstanceState;

	public void onCreate(final Bundle savedInstanceState) {
		AmpFragment frag = new ChallengeObjectiveTriviaListFragment();
		super.onCreate(savedInstanceState, frag);
		this.setTitle(this.getIntent().getStringExtra("Name"));
		
		this.savedInstanceState = getIntent().getExtras();
	}

	public int getRootId()
    {
    	// Yields 0 when the intent carries no "Id" extra.
    	return this.getIntent().getIntExtra("Id", 0);
    }
	
	protected void onResume () {
        super.onResume();
        onPauseCalled = false;
    }
	
	protected void onPause () {
        super.onPause();
        onPauseCalled = true;
	}
	
	@Override
	protected void refreshView() {

		if (savedInstanceState != null) {
			Log.d(TAG, "refreshView called");
			int itemId = savedInstanceState.getInt("Id");
			Log.d(TAG, "itemId=" + itemId);
			Item item = ItemManager.getItemForId(itemId);
			Log.d(TAG, "item=" + item);

			// A resolved id of 0 leaves this screen, optionally opening the first root item when
			// the "IsTopLevel" extra is true.
			if (item.getId() == 0) {
				boolean isTopLevel = this.getIntent().getBooleanExtra("IsTopLevel", false);
				Log.d(TAG, "isTopLevel=" + isTopLevel);
				if (isTopLevel) {
					List<Item> rootItems = ItemManager.getRootItems();
					Log.d(TAG, "rootItems.get(0)=" + rootItems.get(0));
					Intent newIntent = this.navManager.getIntentForItem(rootItems.get(0));
					// finish() runs before startActivity, so this instance closes as the root
					// item's screen starts; the item also travels as the "Item" extra.
					newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					newIntent.putExtra("IsTopLevel", true);
					newIntent.putExtra("Item", rootItems.get(0));
					finish();
					startActivity(newIntent);
				}				
				else {
					finish();
				}			
			}
			else {
				if (!onPauseCalled) {
					Log.d(TAG, "onPauseCalled in the view");
					Intent newIntent = new Intent(this, ChallengeObjectiveTriviaListActivity.class);
					// Starts a fresh copy of this activity with the same extras to rebuild the
					// list, but only while not paused.
					newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					newIntent.putExtras(savedInstanceState);
					finish();
					startActivity(newIntent);
				}
				else {
					Log.d(TAG, "onPauseCalled not in the view");
				}
			}
		}
        
	}

}
