/*
 * Starts a sync of sponsor data and tells a listener when it finishes. launchSponsorshipSync
 * builds the sponsor web-service URL from the host and the app domain, queues it once for each
 * entry of the sponsor map with that entry's value, and starts the sync with itself as the
 * delegate. The sync service reports remaining work through updateProgress, and a count of zero
 * triggers the listener.
 */
package com.zenvevia.amp.lib.sponsor;

import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.ServiceToTableMap;
import com.zenvevia.amp.lib.SyncCallableService;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

import java.util.Map;

import javax.inject.Inject;

public class SponsorLoadingService implements SyncCallableService.CallableDelegate {
    private static final String TAG = "SponsorLoadingService";
    private DatabaseService database;
    private Map<String, String> sponsorMap;
    private SponsorsLoadedListener listener;
    @Inject
    ServiceToTableMap serviceToTableMap;
    @Inject
    SyncCallableService callableSvc;
    @Inject
    HostProvider hostProvider;
    @Inject
    SponsorService sponsorService;

    @Inject SponsorLoadingService() {}

    public void launchSponsorshipSync(SponsorsLoadedListener listener) {
        // database and sponsorMap are set only here, so deleteSponsorData depends on this method
        // having run first.
        database = DatabaseManager.getMainDatabase();
        this.listener = listener;

        //Get sponsorship data.
        String sponsorWebService = hostProvider.getDataServiceUrl() + "SponsorService.svc/app/" +  AppDomain.getAppDomainID();

        sponsorMap = serviceToTableMap.getSponsorMap();

        for (String s : sponsorMap.keySet()) {
            callableSvc.addServiceToSync(sponsorWebService, sponsorMap.get(s), 0);
        }

        callableSvc.startSync(this);
    }

    private void deleteSponsorData() {
        try {
            database.lock();
            // The lock is released in finally, so an exception from deleteAll still unlocks the
            // database.
            for (String s : sponsorMap.values()) {
                database.deleteAll(s);
            }
        } finally {
            database.unlock();
        }
    }

    @Override
    public void updateProgress(int callablesRemaining) {
        if (callablesRemaining == 0) {
            updateSponsorData();
        }
    }

    private void updateSponsorData() {
        // With a null listener, completion is simply ignored.
        if(listener != null) {
            listener.onSponsorsLoaded();
        }
    }

    public interface SponsorsLoadedListener {
        public void onSponsorsLoaded();
    }

}
