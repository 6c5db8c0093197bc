/*
 * Hosts the login fragment in a full-screen activity and keeps the launching intent's extras for
 * later. When the base class calls refreshView, it looks up the item for the stored "Id" extra and
 * then does one of three things: returns to the first root item, just closes, or relaunches itself
 * for the same item. The onResume and onPause overrides keep a flag that refreshView reads to
 * relaunch only while the activity is in the foreground.
 */
package com.zenvevia.amp.lib.auth;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.util.List;

/**
 * Presents a full screen login activity.
 */
public class LoginActivity extends AmpFragmentActivity  {

	private static final String TAG = "LoginActivity";
	/**
	 * Holds the launching intent's extras, not the framework's saved state; refreshView reads the
	 * item id from it and re-sends it on relaunch.
	 */
	private Bundle savedInstanceState;
	private boolean onPauseCalled;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState, LoginFragment.class.getName());
		Log.d(TAG, "loaded LoginFragment");
		
		this.savedInstanceState = getIntent().getExtras();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Cleared here and set in onPause, so refreshView can tell whether the activity is
		// currently in the foreground.
		onPauseCalled = false;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		onPauseCalled = true;
	}
	
	/**
	 * Returns the user to the home screen (or just closes) when the stored item id has no item,
	 * and otherwise restarts the login screen for that item if it is in the foreground.
	 */
	@Override
	protected void refreshView() {
		if(this.savedInstanceState != null){
			Log.d(TAG, "refreshView called");
			int ItemId = this.savedInstanceState.getInt("Id");
			Log.d(TAG, "itemId=" + ItemId);
			Item item = ItemManager.getItemForId(ItemId);
			Log.d(TAG, "item=" + item);
			
			// An item id of 0 is taken to mean there is no item for the stored id.
			if(item.getId() == 0){
				boolean isTopLevel = getIntent().getBooleanExtra("IsTopLevel", false);
				Log.d(TAG, "isTopLevel=" + isTopLevel);
				if(isTopLevel){
					List<Item> rootItems = ItemManager.getRootItems();

					Log.d(TAG, "rootItems.get(0)=" + rootItems.get(0));
					Intent intent = navManager.getIntentForItem(rootItems.get(0)); 
					// CLEAR_TOP finishes any activities above an existing instance of the target,
					// and the extras mark the new screen as top level and pass the first root
					// item.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("IsTopLevel", true);
					intent.putExtra("Item", rootItems.get(0));
					finish();
					startActivity(intent);			
				}else{
					finish();
				}
			}else{
				// The extras are copied unchanged, so the new instance refreshes for the same item
				// id.
				if(!this.onPauseCalled){
					Log.d(TAG, "onPauseCalled in the view");
					Intent intent = new Intent(this, LoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtras(savedInstanceState);
					finish();
					startActivity(intent);
				}else{
					Log.d(TAG, "onPauseCalled not in the view");
				}
			}
		}
	}	
}
