/*
 * Hosts the friend finder fragment and reacts to its location permission request and to view
 * refreshes. onCreate keeps the launching intent's extras, which refreshView later reads to find
 * the item this screen was opened for. An item with id 0 sends the user to the first root item or
 * simply closes the screen. Any other item restarts this activity with the same extras, unless
 * onPause has run since the last onResume. A granted location permission starts
 * FriendFinderService with the stored friend finder pin as its session id.
 */
package com.zenvevia.amp.lib.ff;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.util.List;

public class FriendFinderActivity extends AmpFragmentActivity
{
	//class names
	private static String TAG = FriendFinderActivity.class.getName();	
	
	/**
	 * Holds the intent extras, not the Bundle passed to onCreate; it is null when the activity was
	 * started without extras, and then refreshView does nothing.
	 */
	private Bundle savedInstanceState;
	private boolean onPauseCalled;
	
	@Override
	public void onCreate(Bundle someSavedInstanceState)
	{   	 	  
		super.onCreate(someSavedInstanceState, new FriendFinderFragment());
		savedInstanceState = getIntent().getExtras();
	}
	
	/**
	 * {@inheritDoc}
	 */	
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults)
	{
		Log.d(TAG, "onRequestPermissionsResult requestCode="+requestCode);
		if(requestCode==FriendFinderFragment.PERMISSION_LOCATION_FF)
		{
			boolean valid = false;
			//make sure we handle all the grantResults
			for(int i = 0; i<grantResults.length; i++)
			{
				if(grantResults[i]==PackageManager.PERMISSION_GRANTED)
					valid = true;
				else
					valid = false;
			}
			if(valid)
			{
				SharedPreferences appPreferences = getSharedPreferences(getResources().getString(R.string.prefs_file_name), Context.MODE_PRIVATE);

				// 0 is sent when no pin has been stored yet.
				int mySessionId = appPreferences.getInt("FriendFinderPin", 0);
				Intent ffService = new Intent(this, FriendFinderService.class);
				ffService.putExtra("sessionId", mySessionId);
				this.startService(ffService);

			}
		}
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
        if(savedInstanceState !=null)
		{
			Log.d(TAG, "refreshView called");
			int itemId = savedInstanceState.getInt("Id");
			Log.d(TAG,"itemId="+itemId);
			Item item = ItemManager.getItemForId(itemId);
			Log.d(TAG,"item="+item);
			if(item.getId() ==0)
			{
				boolean isTopLevel = getIntent().getBooleanExtra("IsTopLevel", false);
				Log.d(TAG,"isTopLevel="+isTopLevel);
				if(isTopLevel)
				{
					List<Item> rootItems = ItemManager.getRootItems();
					Log.d(TAG,"rootItems.get(0)="+rootItems.get(0));
					// Needs at least one root item. The first one becomes the new top-level
					// screen, and CLEAR_TOP closes the activities above it if it is already
					// running in the task.
					Intent intent = navManager.getIntentForItem(rootItems.get(0));
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("IsTopLevel", true);
					Item topItem = rootItems.get(0);
					intent.putExtra("Item", topItem);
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
				// Restarts only while the activity is in the foreground; finishing first and
				// relaunching with the same extras rebuilds the screen from scratch.
				if(!onPauseCalled)
				{
					Log.d(TAG, "onPauseCalled in the view");
					Intent intent = new Intent(this, FriendFinderActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					  | Intent.FLAG_ACTIVITY_CLEAR_TOP);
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
