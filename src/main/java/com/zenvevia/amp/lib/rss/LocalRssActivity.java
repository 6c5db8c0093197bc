/*
 * Hosts a LocalRssFragment and reloads its screen when refreshView is called, using the launching
 * intent's extras as its state. onResume and onPause keep a flag for whether the activity is in
 * the foreground, and refreshView reads it to decide whether to restart itself with the same
 * extras or do nothing. An item whose id is 0 is handled separately: a top-level entry is replaced
 * by the first root item's screen, and anything else just closes.
 */
package com.zenvevia.amp.lib.rss;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.util.List;

public class LocalRssActivity extends AmpFragmentActivity
{
	private static final String TAG = LocalRssActivity.class.getName();
	private boolean onPauseCalled;
	private Bundle savedInstanceState;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState,new LocalRssFragment());
		// Holds the intent extras, not the saved state; refreshView reads "Id" from it and copies
		// it whole into the restart intent. A launch without extras makes refreshView do nothing.
		this.savedInstanceState = this.getIntent().getExtras();
		
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Cleared here and set in onPause, so refreshView restarts the activity only while it is
		// in the foreground.
		this.onPauseCalled = false;
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		this.onPauseCalled = true;
	}
	
	@Override
	protected void refreshView()
	{
		if(savedInstanceState != null)
		{
			Log.d(TAG, "refreshView called");
			// A missing "Id" reads as 0.
			int itemId = this.savedInstanceState.getInt("Id");
			Log.d(TAG, "itemId="+itemId);
			Item item = ItemManager.getItemForId(itemId);
			Log.d(TAG, "item="+item);
			if(item.getId() == 0)
			{
				//the refresh wants to load a top level item, the easiest way to do this is to simulate the home's refresh
				boolean isTopLevel = this.getIntent().getBooleanExtra("IsTopLevel", false);
				Log.d(TAG, "isTopLevel="+isTopLevel);
				if(isTopLevel)
				{
					List<Item> rootItems = ItemManager.getRootItems();
					Log.d(TAG, "rootItems.get(0)="+rootItems.get(0));
					// Expects at least one root item, because index 0 is read without a size
					// check.
					Intent intent = navManager.getIntentForItem(rootItems.get(0));
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("IsTopLevel", true);
					intent.putExtra("Item", rootItems.get(0));
					this.finish();
					this.startActivity(intent);
				}
				else
				{
					this.finish(); //we will go to home
				}
			}
			else if(!this.onPauseCalled)
			{
				Log.d(TAG, "onPauseCalled in the view");
				
				Intent intent = new Intent(this, LocalRssActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtras(this.savedInstanceState);
				this.finish();
				this.startActivity(intent);
			}
			else
			{
				Log.d(TAG, "onPauseCalled not in the view");
			}
		}
	}

}
