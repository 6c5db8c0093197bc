package com.zenvevia.amp.lib.crittercount;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.util.List;

/**
 * Hosts CritterCountFragment. On refresh it either returns to the top level or restarts itself,
 * depending on the item and the pause state.
 */
public class CritterCountActivity extends AmpFragmentActivity
{
	//the logger
	private static String TAG = CritterCountActivity.class.getName();

	private Bundle savedInstanceState;
	/*
	 * stores whether or not the onPause method was called. 
	 */
	private boolean onPauseCalled;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		CritterCountFragment critterCountFragment = new CritterCountFragment();
		super.onCreate(savedInstanceState, critterCountFragment);
		// The field holds the launching intent's extras, not the bundle passed to onCreate.
		// refreshView reads the item id from it.
		this.savedInstanceState = getIntent().getExtras();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		//reset the flag
		onPauseCalled = false;
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		//set the flag
		onPauseCalled = true;
	}

	/**
	 * refresh the current tab view since this is an activity
	 */
	@Override
	protected void refreshView()
	{
		if(savedInstanceState != null){
			Log.d(TAG,"refreshView called");
			// getInt returns 0 when "Id" is missing, and an id of 0 is treated as an invalid item
			// below.
			int itemId = savedInstanceState.getInt("Id");
			Log.d(TAG,"itemId="+itemId);
			Item item = ItemManager.getItemForId(itemId);
			Log.d(TAG,"item="+item);
	
			//if the item is not valid, go back to the top
			if(item.getId() == 0)
			{
				//if this is a top level item, open the first root item
				boolean isTopLevel = getIntent().getBooleanExtra("IsTopLevel", false);
				Log.d(TAG,"isTopLevel="+isTopLevel);
				if(isTopLevel)
				{
					//gets the list of the root items
					List<Item> rootItems = ItemManager.getRootItems();
					// Needs at least one root item. get(0) throws on an empty list.
					Log.d(TAG,"rootItems.get(0)="+rootItems.get(0));
	
					//create an intent for the first root item
					Intent intent = navManager.getIntentForItem(rootItems.get(0));
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("IsTopLevel", true);
					intent.putExtra("Item", rootItems.get(0));
	
					//finish and load
					finish();
					// finish comes first, so the first root item's activity replaces this one
					// instead of stacking on it.
					startActivity(intent);
				}
				else
				{
					//finish
					finish();
				}
			}
			else if(onPauseCalled == false)
			{
				// Runs when refreshView is called with no pause since the last resume. After a
				// pause, nothing happens.
				Log.d(TAG,"onPauseCalled in the view");
	
				//create an intent to restart this activity and remove all other activities
				Intent intent = new Intent(this, CritterCountActivity.class);
				// CLEAR_TOP removes the activities above an existing instance of this activity.
				intent.addFlags(
						Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP
				);
				
				
				// The same extras are passed on, so the restarted instance loads the same item id.
				intent.putExtras(savedInstanceState);
				
				finish();
				startActivity(intent);
			}
			else
			{
				Log.d(TAG,"onPauseCalled not in the view");
			}
		}
	}
}
