/*
 * Shows the mobile sync settings screen by passing a new settings fragment to the base activity's
 * onCreate, and sets the screen title. It keeps the launching intent's extras for later. onResume
 * and onPause record whether the activity is paused. When refreshView runs, it looks up the item
 * whose id is in the extras. If that item's id is 0, it either opens the first root item or simply
 * finishes. Otherwise it restarts this activity with the same extras, but only if onPause has not
 * run since the last onResume.
 */
package com.zenvevia.amp.lib.mobilesyncsettings;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.util.List;

public class MobileSyncSettingsActivity extends AmpFragmentActivity 
{
	private static String TAG = "MobileSyncSettingsActivity";
	/**
	 * Set to false in onResume and to true in onPause, so it is true only between a pause and the
	 * next resume. refreshView reads it to decide whether to relaunch.
	 */
	private boolean onPauseCalled;
	private Bundle savedInstanceState;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState, new MobileSyncSettingsFragment());

		setTitle(getResources().getString(R.string.mobilesync_settings_text));
		// Despite its name, this field holds the launching intent's extras, not the saved state.
		// When no extras were passed, refreshView does nothing.
		this.savedInstanceState = getIntent().getExtras();

	}

	@Override
	public boolean onSearchRequested(){
		Log.i(TAG, "onSearchRequested()");
		return super.onSearchRequested();		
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
	protected void refreshView()
	{
		if(savedInstanceState!=null) 
		{
			Log.d(TAG, "refreshView called");
			int itemId =  savedInstanceState.getInt("Id");
			Log.d(TAG, "itemId=" + itemId);
			Item item = ItemManager.getItemForId(itemId);
			Log.d(TAG, "item=" + item);
			if( item.getId() == 0 )
			{
				// IsTopLevel defaults to false when the extra is absent, so such launches just
				// finish.
				boolean isTopLevel = getIntent().getBooleanExtra("IsTopLevel", false);
				Log.d(TAG, "isTopLevel=" + isTopLevel);
				if( isTopLevel )
				{
					List<Item> rootItems = ItemManager.getRootItems();
					Log.d(TAG, "rootItems.get(0)=" + rootItems.get(0));
					// FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing instance of the
					// target. The root item travels as the "Item" extra, alongside IsTopLevel.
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
				// Relaunches only while the activity is resumed (the flag is false). A paused
				// activity is left alone.
				if( onPauseCalled == false )
				{
					Log.d(TAG, "onPauseCalled in the view");
					Intent intent = new Intent(this, MobileSyncSettingsActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

					// All original extras are copied, so the new instance reads the same "Id" and
					// repeats this check.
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
