/*
 * Screen that shows the text of a weather alert taken from the ALERT_DETAILS extra, or a no-alerts
 * message. Where the is_pbn resource flag is set, a checkbox starts or stops WeatherAlertService
 * and stores the choice in the default shared preferences. isAlertsEnabled reads that value
 * statically, so AlertReceiverActivity can check it on each broadcast. The sponsor bar is shown on
 * resume and paused on pause.
 */
package com.zenvevia.amp.lib.weather;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AMPActivity;
import com.zenvevia.amp.lib.sponsor.SponsorService;

import javax.inject.Inject;

public class SevereWeatherActivity extends AMPActivity implements CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "SevereWeatherActivity";

    public static final String ALERTS_ENABLED_KEY = "alertsEnabled";
    /**
     * Alerts count as enabled until the setting is first written.
     */
    public static final boolean ALERTS_ENABLED_DEFAULT = true;

    private TextView mAlertsView;
    private CheckBox mAlertsCheckBox;
    @Inject SponsorService sponsorService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so sponsorService is set before any later
        // lifecycle step uses it.
        getComponent().inject(this);
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.severe_weather);
        // Set the title
        this.setTitle(getString(R.string.weather_alert_header));
        View scrollView = findViewById(R.id.scrollview);
        this.setupBackground(scrollView);

        mAlertsView = (TextView) findViewById(R.id.alerts_calc_main);
        mAlertsCheckBox = (CheckBox) findViewById(R.id.alerts_checkbox_enable);
        if (getResources().getBoolean(R.bool.is_pbn)) {
            // The stored state is applied before the listener is attached, so restoring it does
            // not start or stop the service.
            mAlertsCheckBox.setChecked(isAlertsEnabled());
            mAlertsCheckBox.setOnCheckedChangeListener(this);
        } else {
            mAlertsCheckBox.setVisibility(View.GONE);
        }

        String alertDetails = this.getIntent().getStringExtra("com.zenvevia.amp.lib.weather.ALERT_DETAILS");
        if (alertDetails != null) {
            updateView(alertDetails);
        } else {
            // A missing extra is handled like an empty one and shows the no-alerts text.
            updateView("");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        sponsorService.checkSponsorBarAndShow(findViewById(R.id.sponsor_bar), this, 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        sponsorService.pauseSponsorBar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    void updateView(String alert) {
        // Text that is only whitespace counts as no alert.
        if (alert.trim().length() == 0) {
            Log.d(TAG, "no alerts");
            mAlertsView.setText(getString(R.string.no_alerts_text));
        } else {
            Log.d(TAG, "have alerts");
            mAlertsView.setText(alert);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Starting a service that is already running does not create a second instance; stopping
        // it runs its onDestroy, which cancels pending checks.
        if (isChecked)
            startService(new Intent(this, WeatherAlertService.class));
        else
            stopService(new Intent(this, WeatherAlertService.class));
        setAlertsEnabled(isChecked);
    }

    public static boolean isAlertsEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(LibraryApplication.context).getBoolean(
                ALERTS_ENABLED_KEY, ALERTS_ENABLED_DEFAULT);
    }

    public static void setAlertsEnabled(boolean enable) {
        // commit writes synchronously, so the new value is stored before this returns.
        PreferenceManager.getDefaultSharedPreferences(LibraryApplication.context).edit()
                .putBoolean(ALERTS_ENABLED_KEY, enable).commit();
    }
}
