/*
 * Pass-through activity opened with an ItemIdToLoad extra. It injects its navigation manager and
 * asks it for an intent for that item id, then starts that intent. When no intent comes back, it
 * starts the application's loading activity with the same id instead. It finishes itself in
 * onCreate either way, so it never stays on screen.
 */
package com.zenvevia.amp.lib.beacon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.di.ActivityComponent;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.di.HasApplicationComponent;

import javax.inject.Inject;

public class NotificationActivity2 extends Activity implements HasActivityComponent {
    private static final String TAG = "BCN2-NotificationActivity2";
    
    protected ActivityComponent component;
    @Inject NavigationManager navManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // DI Setup
        component = ((HasApplicationComponent) getApplicationContext()).provideActivityComponent(this);
        // Injection runs before super.onCreate, so navManager is ready for the lookup below.
        component.inject(this);
        super.onCreate(savedInstanceState);
        
        // A missing extra defaults to 0, which is passed on unchanged to the navigation manager
        // and to the loading activity.
        int itemId = getIntent().getIntExtra("ItemIdToLoad", 0);
        Intent intent = navManager.getIntentForItemId(itemId);
        if (intent != null){
            startActivity(intent);
        } else {
            // redirect to the loading activity
            LibraryApplication app = (LibraryApplication) LibraryApplication.context;
            Intent intent2 = new Intent(this, app.getLoadingActivityClass());
             intent2.putExtra("SHOW_VIDEO_EXTRA", false);         
             // NEW_TASK together with CLEAR_TOP removes any activities above an existing loading
             // activity in its task before it is shown.
             intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
             intent2.putExtra("ItemIdToLoad", itemId);
             startActivity(intent2);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }

    @Override
    public ActivityComponent getComponent() {
        return component;
    }
    
}
