/*
 * Handles push messages and push registration for the app. A message's extras go from onMessage
 * into showMessage. showMessage turns the path into an item id, builds a notification that also
 * lists earlier messages held by MessageManager, records the text and posts it under a fixed id. A
 * registration id goes from onRegistered into handleRegistration, which posts it with the app
 * domain and device id to the data service. When a response arrives, it stores the id with the
 * app's version code in the messaging preferences that Messaging reads. Tapping the notification
 * opens NotificationActivity with the item id.
 */
package com.zenvevia.amp.lib.messaging;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.ImageView;

import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.di.HasApplicationComponent;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.http.HttpAmpService;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends BaseReceiver
{
	@Inject protected HostProvider hostProvider;
	@Inject protected MessageManager messageManager;
	
	public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
	public final String REGISTER_URL = "content.svc/push/register";
	private static String TAG = "MessageReceiver";

	// The Integer ID provided by AMP - there will only be one used per app
	public static final int NOTIFICATION_ID = 1;

	public MessageReceiver() {
		super("dummy@google.com");
		((HasApplicationComponent) LibraryApplication.context).getComponent().inject(this);
	}

	@Override
	public void onRegistered(Context context, String registrationId) throws IOException
	{
		Log.e("C2DM", "Registration ID arrived: Fantastic!!!");
		this.handleRegistration(context, registrationId);
	}

	/**
	 * Reads the message, message_id and path extras; a push without a message extra shows and
	 * stores nothing, because showMessage ignores a null message.
	 */
	@Override
	protected void onMessage(Context context, Intent intent)
	{
		String message;
		String messageId;
		String path;

		Log.d(TAG, "Message: More Fantastic!!!");
		Bundle extras = intent.getExtras();
		Log.d(TAG + "-onMessage():", "extras=" + extras);
		Log.d(TAG + "-onMessage():", "from=" + extras.getString("from"));
		Log.d(TAG + "-onMessage():", "mess=" + extras.getString("message"));
		message = extras.getString("message");
		messageId = extras.getString("message_id");
		path = extras.getString("path");
		showMessage(context, message, path, messageId);
	}

	/**
	 * Shows the message as a notification and stores it.
	 * @param message
	 */
	protected void showMessage(Context ctx, String message, String path, String messageId)
	{
		if (message != null)
		{
			// The item id is taken from the last segment of the path
			int itemId = 0;
			// Leading and trailing slashes are stripped and the last segment is parsed:
			// "/articles/42/" becomes "articles/42" and gives 42, while "/news/" or "/" give 0
			// because Integer.valueOf fails on "news" or on the empty segment. The trimmed path is
			// also what saveMessageToDb stores.
			if (path != null && path.length() > 0) {
				if(path.charAt(0) == '/') {
					path = path.substring(1);
				}
				// The length check covers a path of just "/", which is empty after the first
				// strip.
				if(path.length() > 0 && path.charAt(path.length()-1) == '/') {
					path = path.substring(0, path.length()-1);
				}
			
				String[] splitPath = path.split("/");
				try {
					itemId = Integer.valueOf(splitPath[splitPath.length-1]);
				} catch (NumberFormatException e) {
					// Path doesn't end in an id
					itemId = 0;
				}
			}
			
			// The count is read before addMessage, so it excludes this message; that is why count
			// + 1 is used below.
			int count = messageManager.getMessageCount();
			NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
			builder.setContentTitle(ctx.getString(R.string.app_name));
			builder.setSmallIcon(R.drawable.message);

			//Create a Large image to match notification size
			ImageView largeIconHolder = new ImageView(this);
			largeIconHolder.setImageResource(R.drawable.icon);
			Bitmap largeIcon = ((BitmapDrawable)largeIconHolder.getDrawable()).getBitmap();
			builder.setLargeIcon(largeIcon);
			
			builder.setAutoCancel(true);
			builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
			builder.setPriority(Notification.PRIORITY_HIGH);

			// With 2 earlier messages the text reads "3 new messages", the badge number is 3, and
			// the inbox lists the new message first, then those from getLastMessages.
			if (count > 0)
			{
				// mulitiple notification
				builder.setContentText((count + 1) + " new messages");
				builder.setNumber(count + 1);
				
				NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
				List<String> messages = messageManager.getLastMessages();
				style.addLine(message);
				for(String previousMessage : messages)
				{
					style.addLine(previousMessage);
				}

				builder.setStyle(style);
			}
			else
			{
				//Single notification
				builder.setContentText(message);
				builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
			}
			
			// Adds the text to MessageManager's list so the next notification can include it, then
			// persists it with its server id and the time it was received.
			builder.setContentIntent(getMessageIntent(itemId));
			//Add the messages
			messageManager.addMessage(message);
			//Save messages to db
			messageManager.saveMessageToDb(messageId, message, path, new Date(), null, null);
			NotificationManager notifyManager = (NotificationManager) (getSystemService(Context.NOTIFICATION_SERVICE));
			// A single fixed id makes each push replace the shown notification rather than add
			// another, which is why the inbox style lists the earlier messages again.
			notifyManager.notify(NOTIFICATION_ID, builder.build());
		}
	}

	/**
	 * Gets the message intent and start the app
	 */
	private PendingIntent getMessageIntent(final int itemId)
	{
		// NotificationActivity reads the ItemIdToLoad extra and defaults it to 0, the same value a
		// path without a numeric last segment produces.
		Intent notificationIntent = new Intent(this, NotificationActivity.class);
		notificationIntent.putExtra("ItemIdToLoad", itemId);
		PendingIntent  contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, Intent.FLAG_ACTIVITY_NEW_TASK | PendingIntent.FLAG_IMMUTABLE);

		return contentIntent;
	}

	/**
	 * This handles registering the device to the server.
	 * @param registrationId
	 */
	public void handleRegistration(Context context, String registrationId)
	{
		// URL goes to AMP and sends a request to register that device id
		String url = hostProvider.getDataServiceUrl() + REGISTER_URL;
		Log.d("C2DM", "registering c2dm with server:" + url);
		// The posted body looks like {"AppDomainId": domain id, "DeviceToken": registrationId,
		// "DeviceType": "AndroidGcm", "UDID": id from getGcmDeviceId}; getGcmDeviceId may create
		// and persist a device id on first use.
		JSONObject obj = new JSONObject();
		HttpAmpService service = new HttpAmpService(url);
		boolean hasMult = context.getResources().getBoolean(R.bool.has_multiple_domains);
		String myID = AppDomain.getAppDomainID();
		String theAppID;
		if (hasMult)
		{
			theAppID = myID;
		}
		else
		{
			theAppID = AppDomain.getAppDomainID();
		}

		String deviceId = Messaging.getGcmDeviceId();
		// The version code is read now so it is stored together with the registration id it was
		// sent with.
		int versionCode = Messaging.getCurrentVersionNumber(context);		
		try
		{
			obj.put("AppDomainId", theAppID);
			obj.put("DeviceToken", registrationId);
			obj.put("DeviceType", "AndroidGcm");
			obj.put("UDID", deviceId);
		}
		catch (Resources.NotFoundException e)
		{
			e.printStackTrace();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		Log.d("C2DM","registering");
		Log.d("C2DM","Post object:" + obj.toString());
		JSONObject response = service.getJsonForPost(obj.toString());


		// Only a non-null response saves the id and version, so a failed post leaves the previous
		// values in place for getRegistrationId and getStoredVersionNumber.
		if (response != null)
		{
			Log.d("C2DM","response:" + (response != null ? response.toString() : "null"));
			saveRegistrationInfo(registrationId,versionCode);
		}
	}

	/**
	 * Writes the same preferences file and keys that Messaging.getRegistrationId and
	 * getStoredVersionNumber read; apply() writes to disk in the background, unlike the commit()
	 * calls in Messaging.
	 */
	private void saveRegistrationInfo(String registrationId,
			int versionCode) {
		
		Log.d("C2DM","saveRegistrationInfo() is saving registrationId and versionCode");
		SharedPreferences prefs =
				LibraryApplication.context.getSharedPreferences(Messaging.MESSAGING_PREFERENCE,
						Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = prefs.edit();;
		editor.putString(Messaging.REGISTRATION_ID, registrationId);
		editor.putInt(Messaging.APP_VERSION_NUMBER, versionCode);
		
		editor.apply();
	}

	@Override
	public void onError(Context context, String errorId)
	{
		Log.e("C2DM","Error occured!!!");
	}

	/**
	 * Lollipop and later use icon_notification; earlier versions leave the id at 0 and fall back
	 * to R.drawable.icon.
	 */
	public int getNotificationIconResourceId() {
		int notificationImageResourceId = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			notificationImageResourceId = com.zenvevia.amp.lib.R.drawable.icon_notification; 
		}

		if(notificationImageResourceId == 0) {
			notificationImageResourceId = R.drawable.icon;
		}
		Log.d(TAG, "notificationImageResourceId=" + notificationImageResourceId);
		return notificationImageResourceId;
	}
}
