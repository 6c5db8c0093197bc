/*
 * Checks in the background whether any database tables need updating, and reports the result to an
 * optional listener on the main thread. The constructor injects loadingService through the
 * application component, so LibraryApplication.context must implement HasApplicationComponent. A
 * connection timeout is printed and counts as no updates. Set the listener before execute(),
 * because onPostExecute reads it only once.
 */
package com.zenvevia.amp.lib;

import android.os.AsyncTask;

import com.zenvevia.amp.lib.di.HasApplicationComponent;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.sync.LoadingService;

import java.util.Map;

import javax.inject.Inject;

import org.apache.http.conn.ConnectTimeoutException;

public class CheckRevisionTask extends AsyncTask<Void, Void, Boolean> {

    private RevisionCheckListener listener;

    @Inject
    LoadingService loadingService;

    @Inject
    public CheckRevisionTask() {
        ((HasApplicationComponent) LibraryApplication.context).getComponent().inject(this);
    }

    public void setRevisionCheckListener(RevisionCheckListener listener) {
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        Map<String, TableRevision> tablesToUpdate = null;
        boolean updatesAvailable = false;
        try {
            loadingService.setDatabase(DatabaseManager.getMainDatabase());
            tablesToUpdate = loadingService.getTablesToUpdate();
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
        }
        // A null map and an empty map both give false.
        if (tablesToUpdate != null && !tablesToUpdate.isEmpty()) {
            updatesAvailable = true;
        }
        return updatesAvailable;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.revisionCheckComplete(result);
        }
    }

    public interface RevisionCheckListener {
        public void revisionCheckComplete(boolean updatesAvailable);
    }

}
