/*
 * Subscribes or unsubscribes this device to a topic's push messaging channel on a background
 * thread, then updates local messages on the UI thread. doInBackground stores the topic and a
 * register flag in fields and posts a JSON body to the subscribe or unsubscribe URL from the host
 * provider. onPostExecute reads those same fields. On register it queues the supplied download
 * callable and starts a sync with this task as delegate; on unregister it deletes the topic's
 * stored messages from the user database.
 */
package com.zenvevia.amp.lib.subscriptions;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.util.Log;

import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SyncCallableService;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.http.HttpAmpService;
import com.zenvevia.amp.lib.messaging.DownloadMessagesCallable;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskPushRegistration extends AsyncTask<Object, Void, Void>  implements SyncCallableService.CallableDelegate {

	private static String TAG = TaskPushRegistration.class.getSimpleName();
	Context context;
	HostProvider hostProvider;
	boolean register;
	DownloadMessagesCallable downloadMessageCallable = null;
	SyncCallableService callableSvc;
	Topic topic;


	public TaskPushRegistration(Context _ctx, HostProvider _hostProvider, DownloadMessagesCallable _d, SyncCallableService _c) {
		context = _ctx;
		hostProvider = _hostProvider;
		downloadMessageCallable = _d;
		callableSvc = _c;
	}

	/**
	 * Runs off the UI thread. params must hold the Topic at index 0 and a Boolean at index 1:
	 * other types throw ClassCastException, and a null flag throws on unboxing.
	 */
	@Override
	protected Void doInBackground(Object... params) {
		//do post info for registration
		topic = (Topic) params[0];
		register = (Boolean) params[1];
		Log.i(TAG, "topic=" + topic + " register=" + register);

		handlePushRegistration(topic, register);

		return null;
	}

	/**
	 * Runs on the UI thread only after doInBackground returns, so the topic and register fields
	 * set there are already filled in when the message sync reads them.
	 */
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		//do model sync for messages
		handleMessageSync(topic, register);
	}

	private void handlePushRegistration(Topic topic, boolean _register) {
		String messagingID = TopicUtils.getMessagingTopicID(topic);
		Log.i(TAG, "messagingID="+messagingID);
		String url = null;
		if (_register) {
			//register
			url = hostProvider.getTopicSubscribe();
		} else {
			//unregister
			url = hostProvider.getTopicUnSubscribe();
		}

		Log.i(TAG, "url=" + url);
		JSONObject obj = new JSONObject();
		HttpAmpService service = null;
		boolean hasMult = context.getResources().getBoolean(R.bool.has_multiple_domains);
		String myID = AppDomain.getAppDomainID();
		String theAppID;
		if (hasMult) {
			theAppID = myID;
		} else {
			theAppID = AppDomain.getAppDomainID();
		}
		// The registration token and device id come from this preferences file, and a missing
		// entry yields null.
		SharedPreferences prefs = LibraryApplication.context.getSharedPreferences(
				"com.google.android.c2dm", Context.MODE_PRIVATE);
		String registrationID = prefs.getString("GcmRegistration", null);
		String deviceID = prefs.getString("DeviceId", null);
		try {
			final String AppDomainID = "AppDomainId";
			final String DeviceID = "DeviceId";
			final String MessagingTopicID = "MessagingTopicId";
			final String clientDeviceType = "clientDeviceType";
			final String DeviceToken = "DeviceToken";
			Log.i(TAG, "AppDomainID="+theAppID);
			Log.i(TAG, "DeviceID="+deviceID);
			Log.i(TAG, "MessagingTopicARN="+messagingID);
			Log.i(TAG, "registrationID="+registrationID);
			// With org.json, put with a null value leaves that key out, so a missing token or
			// device id drops that field from the body rather than sending it empty.
			obj.put(AppDomainID, theAppID);
			obj.put(DeviceID, deviceID);
			obj.put(MessagingTopicID, messagingID);
			obj.put(clientDeviceType, "AndroidDevice");
			obj.put(DeviceToken, registrationID);
		} catch(Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Log.d(TAG, "Post object:" + obj.toString());

		// The response is only logged. A null response is ignored, and onPostExecute still runs
		// the message sync afterwards.
		service = new HttpAmpService(url);
		JSONObject response = null;
		response = service.getJsonForPost(obj.toString());
		if (response != null) {
			Log.d(TAG, "response:" + response.toString());
		}
	}
	
	private void handleMessageSync(Topic _topic, boolean _register) {
		Log.i(TAG, "handleMessageSync() _topic=" + _topic + " _register=" + _register);
		//sync messages from server if register == true
		String topicarn = TopicUtils.getTopicSyncUrl(_topic);
		Log.i(TAG, "sync topicarn=" + topicarn);

		// Subscribing queues the download callable for the topic's sync path and starts the sync
		// with this object as the progress delegate.
		if (_register) {
			downloadMessageCallable.init(topicarn);
			callableSvc.addCallable(downloadMessageCallable);
			callableSvc.startSync(this);
		} else {
			//unsubscribe, remove the messages from the topic from the database
			final DatabaseService database = DatabaseManager.getUserDatabase(); 
			String messagingId = TopicUtils.getMessagingTopicID(_topic);
			Log.i(TAG, "unsync messages _topic=" + _topic + " topicarn=" + messagingId);

			try {
				database.lock();
				// Single quotes in the id are doubled to keep the SQL literal intact, so an id a'b
				// gives TopicArn='a''b'. String.valueOf turns a null id into the text null.
				String where = " TopicArn='" + String.valueOf(messagingId).replace("'", "''") + "'";
				database.delete("Message", where);
			} catch (NoClassDefFoundError e) {
				Log.d(TAG, "Class not defined", e);
				return;
			} finally {
				database.unlock();
			}
		}
	}

	/**
	 * Progress reports from the sync started in handleMessageSync are accepted and ignored.
	 */
	@Override
	public void updateProgress(int callablesRemaining) {
		
	}
}
