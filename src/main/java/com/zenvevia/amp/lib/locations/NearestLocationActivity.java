/*
 * Hosts a NearestLocationFragment and decides in refreshView where to go, based on the launching
 * intent's extras. If the item looked up by the "Id" extra has id 0, the activity either restarts
 * at the first root item with the back stack cleared (when "IsTopLevel" is true) or simply
 * finishes. Otherwise it relaunches itself with the same extras, but only if it has not been
 * paused since its last resume. onResume and onPause maintain the flag that this last branch
 * reads.
 */
package com.zenvevia.amp.lib.locations;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.util.List;

public class NearestLocationActivity extends AmpFragmentActivity {
	private static final String TAG = NearestLocationActivity.class.getName();

	/**
	 * Holds the intent's extras, not the system-saved state. It is assigned after super.onCreate,
	 * so a refreshView run from inside super.onCreate would find it null and do nothing.
	 */
	private Bundle savedInstanceState;
	private boolean onPauseCalled;

	@Override
	public void onCreate(Bundle savedInstanceState) {
        NearestLocationFragment frag = new NearestLocationFragment();
            
        super.onCreate(savedInstanceState, frag);
	    this.setTitle(this.getIntent().getStringExtra("Name"));
		this.savedInstanceState = this.getIntent().getExtras();
	}

	@Override
    protected void onResume() {
        super.onResume();
        this.onPauseCalled = false;
    }
	
	@Override
	protected void onPause() {
		super.onPause();
		this.onPauseCalled = true;
	}
	
	@Override
	protected void refreshView() {
		if(savedInstanceState != null){
			Log.d(TAG, "refreshView called");
			
			final int itemId = savedInstanceState.getInt("Id");
			Log.d(TAG, "itemId="+itemId);
			
			final Item item = ItemManager.getItemForId(itemId); 
			Log.d(TAG, "item="+item);
			
			if(item.getId() == 0){ /* check to see if we are navigating back to home screen */
				final boolean isTopLevel = this.getIntent().getBooleanExtra("IsTopLevel", false);
				Log.d(TAG, "isTopLevel="+isTopLevel);
				
				if(isTopLevel){
					final List<Item> rootItems = ItemManager.getRootItems();
					Log.d(TAG, "rootItems.get(0)="+rootItems.get(0));
					
					// The root activity is rebuilt from the first root item and tagged
					// "IsTopLevel" so that it knows it is the home screen.
					final Intent intent = this.navManager.getIntentForItem(rootItems.get(0)); 
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("IsTopLevel", true);
					intent.putExtra("Item", rootItems.get(0));
					
					this.finish();
					this.startActivity(intent);
				}else{
					this.finish();
				}
			}else{ /* we aren't returning to home screen */
				/* check to see if onPause was called */
				if(!onPauseCalled){
					Log.d(TAG, "onPauseCalled in the view");
					
					/* reload the view */
					final Intent intent = new Intent(this, NearestLocationActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtras(savedInstanceState);
					this.finish();
					this.startActivity(intent);
				}else{
					Log.d(TAG, "onPauseCalled not in the view");
				}
			}
		}
	}
}
