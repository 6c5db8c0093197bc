/*
 * Livestream screen that adds a vote button to the action bar of the inherited livestream
 * activity. Clicking the button's custom view, or selecting the menu item with id VOTE_ID, opens
 * ZennoTiaActivity. Any other menu item goes to the superclass.
 */
package com.zennotia.android.livestream;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvevia.amp.lib.livestream3.LivestreamActivity3;
import com.zennotia.android.R;
import com.zennotia.android.lib.ZennoTiaActivity;

public class ZennoTiaLivestreamActivity extends LivestreamActivity3 {

  private static String TAG = "Live3-" + LivestreamActivity3.class.getSimpleName();
  public static int VOTE_ID = 111;

  @Override
  public void onCreate (Bundle savedInstanceState) {
    Log.d(TAG + "-onCreate():", "Entered");
    super.onCreate(savedInstanceState);


  }

  @Override
  public boolean onCreateOptionsMenu (Menu menu) {
    Log.d(TAG, "onCreateOptionsMenu");
    // VOTE_ID is what onOptionsItemSelected matches to recognise this item.
    MenuItem voteItem = menu.add(Menu.NONE, VOTE_ID, Menu.NONE, "Refresh");

    LinearLayout relativeLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.zennotia_vote_button, null);
    ImageView voteActionButtton = (ImageView) relativeLayout.findViewById(R.id.vote_action_button_imageview);
    // The custom action view takes its own clicks, so this listener launches ZennoTiaActivity too.
    // The onOptionsItemSelected path may not see taps on the image.
    voteActionButtton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick (View view) {
            Intent intent = new Intent(ZennoTiaLivestreamActivity.this, ZennoTiaActivity.class);
            startActivity(intent);
          }
        }
    );
    voteItem.setActionView(relativeLayout);
    // The vote button is always shown in the action bar rather than put in the overflow menu.
    MenuItemCompat.setShowAsAction(voteItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

    return true;
  }

  @Override
  public boolean onOptionsItemSelected (MenuItem item) {
    int itemId = item.getItemId();
    Log.d(TAG + "-onOptionsItemSelected():", "not handled id=" + itemId);
    boolean handled = false;
    if (itemId == VOTE_ID) {
      Intent intent = new Intent(this, ZennoTiaActivity.class);
      startActivity(intent);
      handled = true;
    } else {
      // Ids other than VOTE_ID are passed to the superclass, so its menu items keep working.
      handled = super.onOptionsItemSelected(item);
    }
    return handled;
  }
}
