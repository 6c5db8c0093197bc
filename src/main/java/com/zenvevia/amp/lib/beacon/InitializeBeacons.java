package com.zenvevia.amp.lib.beacon;

import android.app.Activity;
import android.util.Log;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.di.HasApplicationComponent;

import javax.inject.Inject;

import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.powersave.BackgroundPowerSaver;
import org.altbeacon.beacon.startup.BootstrapNotifier;
import org.altbeacon.beacon.startup.RegionBootstrap;

/**
 * Connects beacon scanning to the home activity. The activity must implement both BeaconConsumer
 * and BootstrapNotifier, or the casts below throw.
 */
public class InitializeBeacons {
    private static String TAG = "BCN-" + InitializeBeacons.class.getSimpleName();

    /*Default minimum time between beacon messaging*/
    private static final int DEFAULT_TIME_BETWEEN_BEACON_EVENTS_IN_SECONDS = 30;

    @Inject
    NavigationManager navManager;

    private Activity activity;
    private AmpBeaconManager ampBeaconManager;
    private BeaconManager beaconManager;
    private RegionBootstrap regionBootstrap;
    private BackgroundPowerSaver backgroundPowerSaver;

    /**
     * Injected from the application component, so LibraryApplication.context must be set before
     * construction.
     */
    public InitializeBeacons() {
        ((HasApplicationComponent) LibraryApplication.context).getComponent().inject(this);
    }

    /**
     * @param activity the home activity: the beacon consumer and bootstrap notifier
     */
    public void init(Activity activity, AmpBeaconManager ampBeaconManager, BeaconManager beaconManager,
            RegionBootstrap regionBootstrap, BackgroundPowerSaver backgroundPowerSaver) {
        this.activity = activity;
        this.ampBeaconManager = ampBeaconManager;
        this.beaconManager = beaconManager;
        this.regionBootstrap = regionBootstrap;
        this.backgroundPowerSaver = backgroundPowerSaver;
    }

    /**
     * Requires init first: it uses the activity and managers stored there.
     */
    public void setupBeacons() {
        boolean enabled = LibraryApplication.isBeaconManagementEnabled();
        Log.d(TAG + "-setupBeacons():", "isBeaconManagementEnabled=" + enabled);
        if (!enabled) {
            return;
        }
        ampBeaconManager.init(activity.getApplicationContext(), activity);
        int seconds = LibraryApplication.getAppDomainSettingInt("MinimumTimeBetweenBeaconEvents",
                DEFAULT_TIME_BETWEEN_BEACON_EVENTS_IN_SECONDS);
        // The setting is in seconds and the manager takes milliseconds. The default 30 becomes
        // 30000.
        ampBeaconManager.setDelayBetweenEachBeacon(seconds * 1000);

        // The bootstrap and power saver are created only when init received null. Instances passed
        // to init are kept.
        if (regionBootstrap == null) {
            Region region = new Region(AmpBeaconManager.REGION, null, null, null);
            regionBootstrap = new RegionBootstrap((BootstrapNotifier) activity, region);
        }
        if (backgroundPowerSaver == null) {
            backgroundPowerSaver = new BackgroundPowerSaver(activity);
        }
        beaconManager.bind((BeaconConsumer) activity);
    }

    public void onPauseActions() {
        // The isBound check makes pause and resume do nothing until setupBeacons has bound,
        // including when beacon management is disabled.
        if (beaconManager != null && beaconManager.isBound((BeaconConsumer) activity)) {
            beaconManager.setBackgroundMode(true);
        }
    }

    public void onResumeActions() {
        if (beaconManager != null && beaconManager.isBound((BeaconConsumer) activity)) {
            beaconManager.setBackgroundMode(false);
        }
    }
}
