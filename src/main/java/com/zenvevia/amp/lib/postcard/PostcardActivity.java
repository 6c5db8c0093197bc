/*
 * Hosts a PostcardFragment and keeps the screen in step with the item it was opened for. onCreate
 * passes the fragment to the base class, takes the title from the "Name" extra and keeps the
 * launch extras. onPause and onResume track whether the activity is in the background. refreshView
 * looks up the item by the "Id" extra. If the item is gone it reopens the first root item or
 * simply closes. Otherwise it relaunches itself with the same extras, but only while it is not
 * paused.
 */
package com.zenvevia.amp.lib.postcard;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewManager;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.util.List;

public class PostcardActivity extends AmpFragmentActivity {
    /**
     * Static, so the chosen camera facing outlives this instance, the self-relaunch in refreshView
     * and the fragment's detach/attach. PostcardFragment reads and flips it.
     */
    protected static boolean camera_front = true;
    private static final String TAG = PostcardActivity.class.getName();
    /**
     * Holds the intent extras rather than the system state bundle. refreshView needs "Id" from it
     * and passes it unchanged to the relaunch intent.
     */
    private Bundle savedInstanceState;

    /**
     * True from onPause until the next onResume. refreshView uses it to skip the relaunch while
     * the activity is in the background.
     */
    private boolean onPauseCalled;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, new PostcardFragment());
        setTitle(getIntent().getStringExtra("Name"));
        // Need to save this so we can recreate this activity
        this.savedInstanceState = getIntent().getExtras();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onPauseCalled = false;
        // The sponsor bar is removed on every resume. findViewById returns null when the current
        // layout has no such view, hence the check.
        View clearButton = findViewById(R.id.sponsor_bar);
        if (clearButton != null) {
            ((ViewManager) clearButton.getParent()).removeView(clearButton);
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        onPauseCalled=true;
    }
    @Override
    protected void refreshView(){
        if(savedInstanceState != null){
            Log.d(TAG, "refreshView called");
            int itemId = savedInstanceState.getInt("Id");
            Log.d(TAG, "itemId=" + itemId);
            Item item = ItemManager.getItemForId(itemId);
            Log.d(TAG, "item=" + item);
            if(item.getId() == 0){
                // The item is no longer available, so go back
                // to the root item
                boolean isTopLevel = getIntent().getBooleanExtra("IsTopLevel", false);
                Log.d(TAG, "isTopLevel=" + isTopLevel);
                if (isTopLevel) {
                    // Indexes element 0 directly, so this branch relies on at least one root item
                    // being present.
                    List<Item> rootItems = ItemManager.getRootItems();
                    Log.d(TAG, "rootItems.get(0)=" + rootItems.get(0));
                    Intent intent = navManager.getIntentForItem(rootItems.get(0));
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("IsTopLevel", true);
                    intent.putExtra("Item", rootItems.get(0));

                    // This activity is closed before the root item's activity starts. CLEAR_TOP
                    // also removes any activities stacked above an existing instance of it.
                    finish();

                    startActivity(intent);
                } else {
                    // This wasn't the top-level view, so just go back
                    // and let the lower activities handle it.
                    finish();
                }
            }else {
                // A paused activity is left alone, so no restart happens while it is in the
                // background.
                if (!onPauseCalled) {
                    Log.d(TAG, "onPauseCalled in the view");
                    // Restarts this screen with the original extras so the fragment rebuilds from
                    // the reloaded item. The current instance finishes first.
                    Intent intent = new Intent(this, PostcardActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtras(savedInstanceState);
                    finish();
                    startActivity(intent);
                }else {
                    Log.d(TAG, "onPauseCalled not in the view");
                }
            }
        }
    }
}
