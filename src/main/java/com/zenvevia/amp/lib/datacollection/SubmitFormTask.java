/*
 * Posts one form's answers to the data service on a background thread and records the outcome in
 * SharedPreferences. init must be called before execute, because it injects the HostProvider used
 * to build the URL and supplies the value map and form id. doInBackground either sends a SubmitTO
 * passed in as a parameter or builds one from the value map. On an HTTP 200 it marks the form
 * submitted and drops it from the submit queue.
 */
package com.zenvevia.amp.lib.datacollection;

import static com.zenvevia.amp.lib.datacollection.DataCollectionForm.DATA_COLLECTION_SERVICE;
import static com.zenvevia.amp.lib.datacollection.DataCollectionForm.SUBMITTED_FORMS_PREFS;
import static com.zenvevia.amp.lib.datacollection.DataCollectionForm.SUBMIT_QUEUE_FORMS_PREFS;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.datacollection.DataCollectionForm.SubmitObjectTO;
import com.zenvevia.amp.lib.datacollection.DataCollectionForm.SubmitTO;
import com.zenvevia.amp.lib.di.HasApplicationComponent;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.http.HttpAmpService;
import com.zenvevia.amp.lib.messaging.Messaging;

import java.util.ArrayList;
import java.util.Map;

import javax.inject.Inject;

public class SubmitFormTask extends AsyncTask<SubmitTO, Void, Void> {

    @Inject HostProvider host;

    private Map<DataCollectionFieldTO, SubmitObjectTO> formValues;
    private int formId;

    /**
     * Injects host through the application component, so LibraryApplication.context must implement
     * HasApplicationComponent; the map is kept by reference, so changes the form makes before the
     * background run are included.
     */
    public void init(Map<DataCollectionFieldTO, SubmitObjectTO> formValues, int formId) {
        ((HasApplicationComponent)LibraryApplication.context).getComponent().inject(this);


        this.formValues = formValues;
        this.formId = formId;
    }

    @Override
    protected Void doInBackground(SubmitTO... params) {
        SharedPreferences submittedPrefs = LibraryApplication.context.getSharedPreferences(SUBMITTED_FORMS_PREFS, Context.MODE_PRIVATE);
        SharedPreferences submitPrefs = LibraryApplication.context.getSharedPreferences(SUBMIT_QUEUE_FORMS_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor submittedEditor = submittedPrefs.edit();
        SharedPreferences.Editor submitQueueEditor = submitPrefs.edit();
        // A non-empty params array carries a previously buffered submission; on success
        // deleteDataCollectionCacheTable is also called, which this branch alone does.
        if(params != null && params.length > 0){//POST values exist from the buffer
            SubmitTO submitBuffer = params[0];
            HttpAmpService service =  new HttpAmpService(getUrl(formId));
            service.sendRequestOnly(submitBuffer);
            int responseStatus = service.getResponseStatus();
            // Only status 200 counts as success; any other status leaves both preferences
            // unchanged, so the form stays unsubmitted.
            if(responseStatus  == 200) {
                markSuccess(formId, submittedEditor, submitQueueEditor);
                DataCollectionDBManager.deleteDataCollectionCacheTable();
            }
        } else if (formValues != null) {
            HttpAmpService service =  new HttpAmpService(getUrl(formId));
            // The payload takes the map's values in HashMap order, so the pairs are not
            // necessarily in field order.
            SubmitTO submission = new SubmitTO(new ArrayList<DataCollectionForm.SubmitObjectTO>(formValues.values()), Messaging.getGcmDeviceId());
            service.sendRequestOnly(submission);
            int responseStatus = service.getResponseStatus();
            if(responseStatus  == 200) {
                markSuccess(formId, submittedEditor, submitQueueEditor);

            }
        }
        // Both editors are committed even when nothing was marked, which then writes no change;
        // commit blocks until written, which this background thread can afford.
        submittedEditor.commit();
        submitQueueEditor.commit();

        return null;
    }

    /**
     * Sets the submitted flag that makes DataCollectionFormManager.showForm return false for this
     * id, and removes the queued entry under the same key.
     */
    private void markSuccess(int formId, SharedPreferences.Editor submittedEditor, SharedPreferences.Editor submitQueueEditor) {
        submittedEditor.putBoolean(Integer.toString(formId), true);
        submitQueueEditor.remove(Integer.toString(formId));
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
    }

    private String getUrl(int formId) {
        // For form 42 this yields the data service URL, then UserDataCollection.svc/appid/, the
        // app domain id, /user/, the device id, and finally /42.
        return host.getDataServiceUrl() + DATA_COLLECTION_SERVICE + AppDomain.getAppDomainID() + "/user/" + Messaging.getGcmDeviceId() + "/" + formId;
    }
}
