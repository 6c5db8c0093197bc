/*
 * Hosts a ChallengeInstructionsFragment and keeps the launching intent's extras so it can rebuild
 * itself in refreshView. When the Id extra resolves to an item with id 0, a top-level launch is
 * restarted at the first root item and any other launch is closed. For any other item the activity
 * restarts itself with the same extras unless it is paused; onResume and onPause track that state.
 */
package com.zenvevia.amp.lib.challenge;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.util.List;

public class ChallengeInstructionsActivity extends AmpFragmentActivity {
    private static final String TAG = ChallengeInstructionsActivity.class.getName();
    private Bundle savedInstanceState;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        ChallengeInstructionsFragment frag = new ChallengeInstructionsFragment();
        super.onCreate(savedInstanceState, frag);
        // The field is filled from the intent extras; refreshView reads Id from them and forwards
        // them when restarting.
        this.savedInstanceState = getIntent().getExtras();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Any menu action returns to the previous screen
        this.finish();
        return true;

    }

    /**
     * True from onPause until the next onResume. refreshView restarts the activity only while it
     * is false.
     */
    private boolean onPauseCalled;

    protected void onResume() {
        super.onResume();
        onPauseCalled = false;
    }

    protected void onPause() {
        super.onPause();
        onPauseCalled = true;
    }

    @Override
    protected void refreshView() {
        if (savedInstanceState != null) {
            Log.d(TAG, "refreshView called");
            int itemId = savedInstanceState.getInt("Id");
            Log.d(TAG, "itemId=" + itemId);
            Item item = ItemManager.getItemForId(itemId);
            Log.d(TAG, "item=" + item);
            // An item id of 0 is treated as no item. A top-level launch then opens the first root
            // item with CLEAR_TOP, which requires getRootItems to be non-empty.
            if (item.getId() == 0) {
                boolean isTopLevel = getIntent().getBooleanExtra("IsTopLevel", false);
                Log.d(TAG, "isTopLevel=" + isTopLevel);
                if (isTopLevel) {
                    List<Item> rootItems = ItemManager.getRootItems();
                    Log.d(TAG, "rootItems.get(0)=" + rootItems.get(0));
                    Intent reloadActivity = navManager.getIntentForItem(rootItems.get(0));
                    reloadActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    reloadActivity.putExtra("IsTopLevel", true);
                    reloadActivity.putExtra("Item", rootItems.get(0));
                    finish();
                    startActivity(reloadActivity);
                } else {
                    finish();
                }
            } else {
                if (!onPauseCalled) {
                    Log.d(TAG, "onPauseCalled in the view");
                    // The restart finishes this instance first and uses CLEAR_TOP and NEW_TASK
                    // with the same extras.
                    Intent reloadActivity = new Intent(this, ChallengeInstructionsActivity.class);
                    reloadActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    reloadActivity.putExtras(savedInstanceState);
                    finish();
                    startActivity(reloadActivity);
                } else {
                    Log.d(TAG, "onPauseCalled not in the view");
                }
            }
        }
    }
}
