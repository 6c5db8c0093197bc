/*
 * Shows one full-screen sponsor image. Its item id, target URL, name, image URL and timeout arrive
 * as intent extras under the constants below. onCreate injects the SponsorService and
 * NavigationManager before reading the extras, then wires up the image, the dismiss button and an
 * automatic close. Tapping the image logs a click, then opens an in-app item for an "internal" URL
 * or hands any other URL to an ACTION_VIEW intent. The dismiss button, the timer and the back key
 * all finish the activity with a fade transition.
 */
package com.zenvevia.amp.lib.sponsor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.analytics.AnalyticsManager;
import com.zenvevia.amp.lib.di.ActivityComponent;
import com.zenvevia.amp.lib.di.HasApplicationComponent;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.util.Utils;
import com.bumptech.glide.Glide;

import javax.inject.Inject;

public class FullScreenSponsorActivity extends Activity {

    public static final String AD_ITEM_ID_EXTRA = "AdItemId";
    public static final String AD_NAV_URL_EXTRA = "AdNavUrl";
    public static final String AD_TIMEOUT = "AdTimeout";
    public static final String AD_NAME = "AD_NAME";
    public static final String AD_IMAGE_URL = "AD_IMAGE_URL";
    private final String TAG = "SponsorDialogFragment";
    private int itemId;
    private String navigateUrl;
    private String adName;
    private String adImageUrl;
    private int timeout;
    protected AnalyticsManager analyticsManager;
    protected ActivityComponent component;

    @Inject
    SponsorService sponsorService;
    @Inject
    NavigationManager navManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //Dependency injection setup.
        analyticsManager = ((LibraryApplication) LibraryApplication.context).getAnalyticsManager();
        // Injection must run before the setup calls below, since setupAdImage reads sponsorService
        // and the click handler uses navManager.
        component = ((HasApplicationComponent)getApplicationContext()).provideActivityComponent(this);
        component.inject(this);

        super.onCreate(savedInstanceState);
        Log.d("SponsorService", "Created fullscrren!");
        setContentView(R.layout.dialog_sponsor_full_screen);
        // A missing item id reads as 0 and a missing timeout as 10 seconds; missing string extras
        // come back null.
        itemId = getIntent().getIntExtra(AD_ITEM_ID_EXTRA, 0);
        navigateUrl = getIntent().getStringExtra(AD_NAV_URL_EXTRA);
        adName = getIntent().getStringExtra(AD_NAME);
        adImageUrl = getIntent().getStringExtra(AD_IMAGE_URL);
        timeout = getIntent().getIntExtra(AD_TIMEOUT, 10);

        setupAdImage();
        setupDismissButton();
        setupTimeout();
    }

    private void setupDismissButton() {
        Button dismissButton = (Button) findViewById(R.id.dismiss_button);
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FullScreenSponsorActivity.this.finish();
                FullScreenSponsorActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
    }

    private void setupAdImage() {
        ImageView adImageView = (ImageView) findViewById(R.id.sponsor_image);
        // Glide gets a drawable only when the service returns one for this item id. With null, the
        // image view keeps whatever the layout gives it, but it still takes clicks.
        Drawable drawable = sponsorService.getFullScreenAdDrawable(itemId);
        if(drawable != null) {
            Glide.with(this).load("").placeholder(drawable).into(adImageView);
        }
        adImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // If the URL is null, empty or "none" in any case, a tap does nothing and does not
                // even close the ad.
                if(!Utils.isNullOrEmpty(navigateUrl) && !navigateUrl.equalsIgnoreCase("none")) {
                    //analytics
                    if(!Utils.isNullOrEmpty(adImageUrl) && !Utils.isNullOrEmpty(adName)) {
                        analyticsManager.logAdClick(adImageUrl, AdItem.AdType.FULL_SCREEN, adName);
                    }

                    FullScreenSponsorActivity.this.finish();
                    if(navigateUrl.startsWith("internal")) {
                        String rowId = navigateUrl.replaceFirst("internal://", "");
                        if(rowId.endsWith("/")) {
                            rowId = rowId.substring(0, rowId.length() - 1);
                        }
                        int itemId = ItemManager.getItemIdForItemSubItem(Integer.parseInt(rowId));
                        Item item = ItemManager.getItemForId(itemId);
                        // An item that is missing or has an id of 0 or less shows a page-not-found
                        // toast instead of opening.
                        if(item != null && item.getId() > 0){
                            navManager.handleItemClickAndLoadActivity(FullScreenSponsorActivity.this, 0, item);
                        } else {
                            Toast.makeText(FullScreenSponsorActivity.this, R.string.page_not_found, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(navigateUrl));
                        startActivity(i);
                    }
                }
            }
        });
    }

    private void setupTimeout() {
        // Close the ad automatically once the timeout has passed
        Handler handler = new Handler();
        // The delay is the timeout in milliseconds, so the default of 10 gives 10000 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FullScreenSponsorActivity.this.finish();
                FullScreenSponsorActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }, timeout * 1000);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

}
