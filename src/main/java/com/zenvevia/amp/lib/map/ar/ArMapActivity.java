/*
 * Hosts an ArMapFragment, named by class, and on each refreshView resolves the item id passed in
 * the launching intent's extras. An item with id 0 leads either to the first root item, when
 * flagged top level, or to closing the activity. An existing item makes the activity restart
 * itself with the same extras unless it was paused since its last resume. onResume and onPause
 * maintain the flag that controls that restart.
 */
package com.zenvevia.amp.lib.map.ar;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.util.List;

/**
 * Activity hosting an {@link ArMapFragment}.
 */
public class ArMapActivity extends AmpFragmentActivity
{
	private static final String TAG = "ArMapActivity";
	/**
	 * Copy of the launching intent's extras, null when there are none, in which case refreshView
	 * has nothing to do.
	 */
	private Bundle savedInstanceState;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState, ArMapFragment.class.getName());
		
		Log.d(TAG, "loaded ArMapFragment");
		this.savedInstanceState = this.getIntent().getExtras();
	}
	
	/**
	 * False initially and after onResume, true after onPause; a restart only happens while false.
	 */
	private boolean onPauseCalled;

	@Override
	protected void onResume()
	{
		super.onResume();
		onPauseCalled=false;
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		onPauseCalled=true;
	}
	
	@Override
	protected void refreshView()
	{
		if(savedInstanceState!=null)
		{
			Log.d(TAG, "refreshView called");
			// A missing "Id" extra reads as 0 and goes down the no-item branch.
			int itemId = savedInstanceState.getInt("Id");
			Log.d(TAG, "itemId=" + itemId);
			Item item = ItemManager.getItemForId(itemId);
			Log.d(TAG, "item=" + item);
			if(item.getId()==0)
			{
				//no item: see if it's marked as a top level item from the intent
				boolean isTopLevel = this.getIntent().getBooleanExtra("IsTopLevel", false);
				Log.d(TAG, "isTopLevel=" + isTopLevel);
				//go to the first root item
				if(isTopLevel)
				{
					// At least one root item must exist; the first is the destination and also
					// travels as the "Item" extra.
					List<Item> rootItems = ItemManager.getRootItems();
					Log.d(TAG, "rootItems.get(0)=" + rootItems.get(0));
					Intent i = navManager.getIntentForItem(rootItems.get(0));
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                i.putExtra("IsTopLevel", true);
	                i.putExtra("Item", rootItems.get(0));
	                // Finishing before starting keeps this screen out of the back stack.
	                finish();
	                startActivity(i);
				}
				else
				{
					finish();
				}
			}
			else
			{
				//we have an item: restart unless onPause was called
				if(!onPauseCalled)
				{
					Log.d(TAG, "onPauseCalled in the view");
					// Restart with NEW_TASK and CLEAR_TOP, reusing the extras so the same item is
					// shown again.
					Intent i = new Intent(this, ArMapActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.putExtras(savedInstanceState);
					finish();
					startActivity(i);
				}
				else
				{
					Log.d(TAG, "onPauseCalled not in the view");
				}
			}
		}
	}
	
}
