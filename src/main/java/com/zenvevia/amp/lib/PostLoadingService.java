/*
 * Queues the post-startup data syncs and starts them. Each entry of the post-startup
 * service-to-table map becomes a sync job at revision 0. A message download is added when the
 * message manager has a main inbox intent. The sync service is then started with this object as
 * its progress delegate.
 */
package com.zenvevia.amp.lib;

import com.zenvevia.amp.lib.messaging.DownloadMessagesCallable;
import com.zenvevia.amp.lib.messaging.MessageManager;

import java.util.Map;

import javax.inject.Inject;

public class PostLoadingService implements SyncCallableService.CallableDelegate {

	@Inject
	ServiceToTableMap serviceToTableMap;
	@Inject
	SyncCallableService callableSvc;
	@Inject
	MessageManager messageManager;
	@Inject
	DownloadMessagesCallable downloadMessagesCallable;

	@Inject
	public PostLoadingService() {
	}

    public void launchPostLoadingService() {
        Map<String, String> serviceMap = serviceToTableMap.getPostStartupMap();
        // With an empty post-startup map no services are queued, but startSync still runs,
        // possibly with only the message download queued.
        for (String key : serviceMap.keySet()) {
            addServiceToSync(key, serviceMap.get(key));
        }

        if (messageManager.getMainInboxIntent() != null) {
            callableSvc.addCallable(downloadMessagesCallable);
        }

        callableSvc.startSync(this);
    }

    public void addServiceToSync(String serviceName, String tableName) {
        addServiceToSync(serviceName, tableName, 0);
    }

    public void addServiceToSync(String fullServiceName, String tableName, int revision) {
        callableSvc.addServiceToSync(fullServiceName, tableName, revision);
    }

    /**
     * Progress reports are ignored.
     */
    @Override
    public void updateProgress(int callablesRemaining) {
    }
}
