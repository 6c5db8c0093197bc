package com.zenvevia.amp.lib.menu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.util.List;

/**
 * Menu screen that hosts a MenuFragment, can ask for confirmation before the back key exits, and
 * rebuilds or closes itself when refreshView runs after a data refresh.
 */
public class MenuActivity extends AmpFragmentActivity 
{	
	private static final String TAG = MenuActivity.class.getName();
	public static final String PREFS_NAME = "CacheMaps";
	private boolean onPauseCalled ;
	private Bundle savedInstanceState;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		MenuFragment menuFragment = new MenuFragment();
		super.onCreate(savedInstanceState, menuFragment);
		// Despite its name, this holds the launching intent's extras, not the bundle given to
		// onCreate. refreshView does nothing when the intent carried no extras.
		this.savedInstanceState = getIntent().getExtras();
	}
	
	public int getRootId()
	{
		Intent intent = getIntent();
		// Falls back to 0 when the intent has no "Id" extra.
		int rootId = intent.getIntExtra("Id", 0);
		return rootId;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean value = false;
		
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
		    Log.d(TAG, "Back pressed");
		    Resources res = this.getResources();
		    boolean stopBack = res.getBoolean(R.bool.prompt_exit_app);
		    Intent currentIntent = getIntent();
		    boolean isTab = currentIntent.getBooleanExtra("isTab", false);
		    
		    // The exit dialog appears only when the screen was launched as a tab and the
		    // prompt_exit_app resource is true. In every other case the superclass handles the
		    // back key.
		    if(isTab && stopBack)
		    {
		    	AlertDialog.Builder alert = new AlertDialog.Builder(this);

		    	alert.setTitle("Exit?");
		    	alert.setMessage("Are you sure you want to exit the Reliant Park app?");

		    	alert.setNegativeButton("No", new DialogInterface.OnClickListener()
		    	{
		    		
					public void onClick(DialogInterface dialog, int which) 
					{
						dialog.dismiss();
					}
		    	});
		    	
		    	alert.setPositiveButton("Yes", new DialogInterface.OnClickListener()
		    	{
		    		
					public void onClick(DialogInterface dialog, int which) 
					{
						dialog.dismiss();
						finish();
					}
		    	});

		    	alert.create().show();
		    	// Returning true consumes the back key, so the activity stays open until "Yes"
		    	// finishes it.
		    	value = true;
		    }
		    else
		    {
		    	value = super.onKeyDown(keyCode, event);
		    }
		}
		else
		{
			value = super.onKeyDown(keyCode, event);
		}
		
		return value;
	}
	
	@Override
    protected void onResume() 
    {
    	super.onResume();
    	// Cleared on every resume so refreshView can tell whether this screen is in the
    	// foreground.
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
		// Show the update menu from a hard link data refresh to data that existed before the push
		//  is a problem since that data may not exist.  Simulate the flow as if we went to the
		//  app fresh.  All transactions happen on the main thread queue so the pause calls must
		//  happen on the same stack.  The pause calls will already have been queued so the order
		//  of events in the queue is unknown.  The onPauseCalled variable will let us know if the
		//  pause calls were already made.
		if (savedInstanceState != null)
		{
	    	Log.d(TAG, "refreshView called");
	    	
	    	int itemId = savedInstanceState.getInt("Id");
	    	Log.d(TAG, "itemId=" + itemId);
	    	
	    	Item savedItem = ItemManager.getItemForId(itemId);
	    	Log.d(TAG, "item=" + savedItem);
	    	
	    	if (savedItem.getId() == 0)
	    	{
	    		// We need the top level menu item to exist in the data.  This is down when coming from
	    		//  App Information or Addition Information or List & Map Display.  Load the top level
	    		//  menu screen.
	    		Intent intent = getIntent();
	    		boolean isTopLevel = intent.getBooleanExtra("IsTopLevel", false);
	    		Log.d(TAG, "isTopLevel=" + isTopLevel);
	    		if (isTopLevel)
	    		{
	    			List<Item> rootItems = ItemManager.getRootItems();
	    			// get(0) needs at least one root item. An empty list throws here.
	    			Log.d(TAG, "rootItems.get(0)=" + rootItems.get(0));
	    			Intent menuIntent = navManager.getIntentForItem(rootItems.get(0));
	    			menuIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    			menuIntent.putExtra("IsTopLevel", true);
	    	    	menuIntent.putExtra("Item", rootItems.get(0));
	    	    	finish();	// Just in case none of the other if statements finish this up.
	    	    	startActivity(menuIntent);
	    		}
	    		else
	    		{
	    			// There is no menu item = 0.  Go ahead and finish up.
	    	    	finish();
	    		}
	    	}
	    	else if (! onPauseCalled)
	    	{
	    		// There is a menu item.  If onPause has not been called in the view and we really
	    		//  want to be on this screen, recreate it.  Resulting from a DB refresh, it's
	    		//  quite possible that we were in the process of transistioning to this screen
	    		//  when we got the update.  The menu should automatically refresh itself when
	    		//  it returns to the onResume loop. 
	    		Log.d(TAG, "onPauseCalled in the view");
	        	Intent intent = new Intent(this, MenuActivity.class);
	        	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        	// The new instance gets the same extras, so it reloads the same item id.
	        	intent.putExtras(savedInstanceState);
	        	finish();
	        	startActivity(intent);
	    	}
	    	else
	    	{
	    		// We are not in the view and we're just going to go to onResume todo the refresh.
	    		Log.d(TAG, "onPauseCalled not in the view");
	    	}
		}
	}
}
