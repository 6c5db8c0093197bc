/*
 * Shows one image in an ImageViewFragment and, on refresh, looks the item up again by the "Id"
 * extra of the launching intent. If that lookup gives an item with id 0, the activity closes, or,
 * when launched as top level, reopens on the first root item. Otherwise it restarts itself with
 * the same extras, but only while it is in the foreground. onResume and onPause keep the flag that
 * refreshView reads for this choice.
 */
package com.zenvevia.amp.lib.media;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.util.List;

public class ImageViewActivity extends AmpFragmentActivity {
	private static final String TAG = ImageViewActivity.class.getName();
	// Extras of the launching intent, reused when the view is refreshed
	private Bundle savedInstanceState;
	/**
	 * False after onResume and true after onPause, so it is false only while the activity is in
	 * the foreground.
	 */
	private boolean onPauseCalled;
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState, new ImageViewFragment());
	    // getExtras may return null; then refreshView does nothing at all.
	    this.savedInstanceState = this.getIntent().getExtras();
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
	protected void refreshView() {
		if(this.savedInstanceState != null) {
			Log.d(TAG, "refreshView called");
			int itemId = savedInstanceState.getInt("Id");
			Log.d(TAG, "itemId="+itemId);
			Item item = ItemManager.getItemForId(itemId);
			Log.d(TAG, "item="+item);
			
			// An item whose id is 0 is never shown again here: the activity either finishes or
			// moves to a root item.
			if(item.getId() == 0) {
				boolean isTopLevel = this.getIntent().getBooleanExtra("IsTopLevel",false);
				Log.d(TAG, "isTopLevel="+isTopLevel);
				
				if(isTopLevel) {
					/*
					 * The item came back empty; for a top-level item, restart
					 * from the first root item instead.
					 */
					List<Item> rootItems = ItemManager.getRootItems();
					Log.d(TAG, "rootItems.get(0)="+rootItems.get(0));
					Intent newIntent = navManager.getIntentForItem(rootItems.get(0));
					// FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing instance of the
					// target in the task.
					newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					newIntent.putExtra("IsTopLevel", true);
					newIntent.putExtra("Item", rootItems.get(0));
					finish();
					startActivity(newIntent);
				} else {
					finish();
				}
			} else {
				// The restart happens only in the foreground; while paused, the refresh is only
				// logged.
				if(!onPauseCalled) {
					Log.d(TAG, "onPauseCalled in the view");
					Intent intent = new Intent(this, ImageViewActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// The original extras are passed on, so the new instance looks up the same Id.
					intent.putExtras(savedInstanceState);
					finish();
					this.startActivity(intent);				
				} else {
					Log.d(TAG, "onPauseCalled not in the view");					
				}
			}
		}
	}
	


}
