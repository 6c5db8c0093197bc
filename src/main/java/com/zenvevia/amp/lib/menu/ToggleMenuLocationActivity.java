/*
 * Hosts a ToggleMenuLocationFragment and, when refreshView runs, checks again the item named by
 * the launching intent's "Id" extra. If the lookup returns an item with id 0, the activity
 * finishes. When it was also launched as top level, it first opens the screen for the first root
 * item. Otherwise, if the activity is in the foreground, it restarts itself with the same extras.
 * onResume and onPause keep a flag that tells refreshView whether the activity is visible.
 */
package com.zenvevia.amp.lib.menu;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.util.List;

public class ToggleMenuLocationActivity extends AmpFragmentActivity
{
    private static final String TAG = ToggleMenuLocationActivity.class.getName();
    /**
     * Holds the launching intent's extras, not the system's saved state; refreshView does nothing
     * when the intent carried no extras.
     */
    private Bundle savedInstanceState;
    /**
     * True between onPause and the next onResume.
     */
    private boolean onPauseCalled;

    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState, new ToggleMenuLocationFragment());

        this.savedInstanceState = getIntent().getExtras();
    }

    //region Lifecycle events
    @Override protected void onResume()
    {
        super.onResume();

        onPauseCalled = false;
    }

    @Override protected void onPause()
    {
        super.onPause();

        onPauseCalled = true;
    }
    //endregion

    @Override protected void refreshView()
    {
        if(savedInstanceState != null)
        {
            Log.d(TAG, "refreshView called");

            int iItemId = savedInstanceState.getInt("Id");
            Log.d(TAG, "itemId=" + iItemId);

            Item lItem = ItemManager.getItemForId(iItemId);
            Log.d(TAG, "item=" + lItem);

            // An item id of 0 from the lookup means this screen is left, either to the first root
            // item or back to the caller.
            if(lItem.getId() == 0)
            {
                boolean bIsTopLevel = getIntent().getBooleanExtra("IsTopLevel", false);
                Log.d(TAG, "isTopLevel=" + bIsTopLevel);

                if(bIsTopLevel)
                {
                    List<Item> rootItems = ItemManager.getRootItems();
                    Log.d(TAG, "rootItems.get(0)=" + rootItems.get(0));

                    Intent currentIntent = navManager.getIntentForItem(rootItems.get(0));
                    // CLEAR_TOP clears activities above an existing instance of the target, so the
                    // root item screen is not stacked on top of one already open.
                    currentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    currentIntent.putExtra("IsTopLevel", true);
                    currentIntent.putExtra("Item", rootItems.get(0));
                    this.finish();
                    startActivity(currentIntent);
                }
                else
                    this.finish();
            }
            else
            {
                // Restarts only while visible; the new instance is created from the same extras,
                // so its fragment loads the menu again.
                if(!onPauseCalled)
                {
                    Log.d(TAG, "onPauseCalled in the view");
                    Intent intent = new Intent(this, ToggleMenuLocationActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtras(savedInstanceState);
                    this.finish();
                    startActivity(intent);
                }
                else
                    Log.d(TAG, "onPauseCalled not in the view");
            }
        }
    }
}
