/*
 * Hosts a TwitterFragment, with search disabled, for the item named in the launching Intent. It
 * follows the same refresh flow as AbstractProfileActivity: onCreate keeps the extras, onResume
 * and onPause keep a foreground flag, and refreshView redirects, closes or relaunches this
 * activity.
 */
package com.zenvevia.amp.lib.sn.twitter;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenvevia.amp.lib.AlertService;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.util.List;

public class TwitterActivity extends AmpFragmentActivity {

	/**
	 * Set in onPause and cleared in onResume; it gates the relaunch in refreshView.
	 */
	private boolean onPauseCalled;
	/**
	 * The launching Intent's extras; when they are null, refreshView does nothing.
	 */
	private Bundle savedInstanceState;
	private static final String TAG = TwitterActivity.class.getName();
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, new TwitterFragment());
		
    	String itemNameString = getIntent().getStringExtra("Name");
		setTitle(itemNameString);
				
		this.savedInstanceState = getIntent().getExtras();
	}
	
	@Override
	public boolean onSearchRequested() {
		AlertService.presentAlert(this, getString(R.string.search_unavailable_title), getString(R.string.search_unavailable_text));
		return false;
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		onPauseCalled = false;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		onPauseCalled = true;
	}
	
	@Override
	protected void refreshView(){
		if(savedInstanceState != null) {
			Log.d(TAG,"refreshView called");
			// A missing "Id" gives 0, which the next check treats as not found.
			int itemId = savedInstanceState.getInt("Id");
			
			Log.d(TAG,"itemId="+itemId);
			Item myItem = ItemManager.getItemForId(itemId);
			Log.d(TAG,"item="+myItem);
			if(myItem.getId() == 0) {
				boolean isTopLevel = getIntent().getBooleanExtra("IsTopLevel",false);
				Log.d(TAG,"isTopLevel="+isTopLevel);

				// Top-level screens redirect to the first root item instead of just closing, so
				// the root list must not be empty.
				if(isTopLevel) {
					List<Item> rootitems = ItemManager.getRootItems();
					Log.d(TAG,"rootItems.get(0)="+rootitems.get(0));
					Intent intent = navManager.getIntentForItem(rootitems.get(0));
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("IsTopLevel", true);
					intent.putExtra("Item", rootitems.get(0));
					finish();
					startActivity(intent);
				} else {
					finish();
				}
			} else {
				//Only refresh the page if the item is actually found
				if(onPauseCalled == false) {
					Log.d(TAG,"onPauseCalled in the view");
					// Restarts this activity with identical extras, but only while it is in the
					// foreground.
					Intent intent = new Intent(this, TwitterActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtras(savedInstanceState);
					finish();
					startActivity(intent);
				} else {
					Log.d(TAG,"onPauseCalled not in the view");
				}
			}
		}
	}
}
