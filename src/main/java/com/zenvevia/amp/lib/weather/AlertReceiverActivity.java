/*
 * Base activity that, while resumed, listens on the local broadcast bus for weather alert intents
 * and shows a dialog for each one when alerts are enabled in preferences. The receiver is
 * registered in onResume and removed in onPause, and both steps are skipped when the launching
 * intent carries the isTab extra, so the two calls stay paired. Choosing View in the dialog opens
 * SevereWeatherActivity with the alert details passed along.
 */
package com.zenvevia.amp.lib.weather;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.di.ActivityComponent;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.di.HasApplicationComponent;

/**
 * An Activity designed to be used as the base class for any activity that will receive Weather Alerts. It should be
 * used instead of AmpActivity.
 */
public class AlertReceiverActivity extends AppCompatActivity implements HasActivityComponent {

    private static final String TAG = "AlertReceiver";

    /**
     * Matches only intents with the alert action whose data uses the alert scheme; an intent with
     * no data does not match.
     */
    private final IntentFilter filter;
    protected ActivityComponent component;

    private final BroadcastReceiver mAlertsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive: " + intent);
            // The preference is read on every broadcast, so toggling it takes effect without
            // re-registering the receiver.
            if (SevereWeatherActivity.isAlertsEnabled())
                showAlert(context, intent);
        }

    };

    public AlertReceiverActivity() {
        super();
        filter = new IntentFilter("com.zenvevia.amp.lib.weather.ALERT");
        filter.addDataScheme("alert");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The component is built before super.onCreate, so it is already set if anything run
        // during that call asks getComponent.
        component = ((HasApplicationComponent) LibraryApplication.context).provideActivityComponent(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause tests the same extra, so a receiver is removed only when it was registered here.
        if (!getIntent().getBooleanExtra("isTab", false))
            LocalBroadcastManager.getInstance(this).registerReceiver(mAlertsReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!getIntent().getBooleanExtra("isTab", false))
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mAlertsReceiver);
    }

    private void showAlert(Context context, Intent intent) {
        Log.d(TAG, "SHOW ALERT");
        String phenom = intent.getStringExtra("com.zenvevia.amp.lib.weather.ALERT_PHENOMENA");
        // The filter requires a data scheme, so a delivered intent carries data and getData is not
        // null here.
        String schemeSpec = intent.getData().getEncodedSchemeSpecificPart();
        final String alertDetails = intent.getStringExtra("com.zenvevia.amp.lib.weather.ALERT_DETAILS");
        Log.d(TAG, "phenom:" + phenom);
        Log.d(TAG, "scheme:" + schemeSpec);
        String message = context.getString(R.string.dialog_text_weatheralert, phenom, schemeSpec);

        new AlertDialog.Builder(AlertReceiverActivity.this).setTitle(R.string.dialog_title_weatheralert).setMessage(message)
                .setNegativeButton(R.string.dialog_button_dismiss, null)
                .setPositiveButton(R.string.dialog_button_view, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent alertIntent = new Intent(AlertReceiverActivity.this, SevereWeatherActivity.class);
                        // alertDetails is final so the click listener can capture it for the
                        // detail screen.
                        alertIntent.putExtra("com.zenvevia.amp.lib.weather.ALERT_DETAILS", alertDetails);
                        AlertReceiverActivity.this.startActivity(alertIntent);
                    }
                }).show();
    }

    @Override
    public ActivityComponent getComponent() {
        return component;
    }
}
