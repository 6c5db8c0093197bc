/*
 * Hosts a MixedMenuFragment and, when refreshView runs, checks that the item named by the intent's
 * "Id" extra still exists. If ItemManager reports id 0 for it, a top-level screen is replaced by
 * the first root item's screen and any other screen just finishes. Otherwise, if the activity is
 * not paused, it finishes and relaunches itself with the same extras. onResume and onPause keep
 * onPauseCalled current for that choice.
 */
package com.zenvevia.amp.lib.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.util.List;

public class MixedMenuActivity extends AmpFragmentActivity
{
	private static final String TAG = "MixedMenuActivity";
	protected Bundle savedInstanceState;
	private static Activity activity;
	/**
	 * True from onPause until the next onResume, and false before the first onResume.
	 */
	private boolean onPauseCalled;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	    MixedMenuFragment fragment = new MixedMenuFragment();
		super.onCreate(savedInstanceState, fragment);

		this.savedInstanceState = this.getIntent().getExtras();
		activity = this;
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
	protected void refreshView()
	{
		// Reads the current intent's extras on every call instead of the savedInstanceState field;
		// a missing "Id" makes getInt return 0.
		Bundle savedInstanceState = this.getIntent().getExtras();
		if(savedInstanceState!=null)
		{
			Log.d(TAG, "refreshView called");
			int itemId = savedInstanceState.getInt("Id");
			Log.d(TAG, "itemId="+itemId);
			Item item = ItemManager.getItemForId(itemId);
			Log.d(TAG, "item="+item);
			if(item.getId()==0)
			{
				boolean isTopLevel = getIntent().getBooleanExtra("IsTopLevel", false);
				Log.d(TAG, "isTopLevel="+isTopLevel);
				if(isTopLevel)
				{
					// the item is gone, so fall back to the first root item
					List<Item> rootItems = ItemManager.getRootItems();
					// The redirect needs at least one root item, because get(0) throws on an empty
					// list.
					Log.d(TAG, "rootItems.get(0)="+rootItems.get(0));
					Intent intent = navManager.getIntentForItem(rootItems.get(0));
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("IsTopLevel", true);
					intent.putExtra("Item", rootItems.get(0));

					finish();
					startActivity(intent);
				}	
				else
				{
					finish();
				}
			}
			else 
			{
				if(!onPauseCalled)
				{
					Log.d(TAG, "onPauseCalled in the view");
					// we need to go back to the position of the top of the stack
					Intent intent = new Intent(this, MixedMenuActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtras(savedInstanceState);
					finish();
					startActivity(intent);
				}
				else
				{
					Log.d(TAG, "onPauseCalled not in the view");
				}
			}
		}
	}

}
