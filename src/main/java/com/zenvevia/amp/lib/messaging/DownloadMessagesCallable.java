/*
 * Fetches broadcast message history from the messaging service and stores each message as unread
 * in the user database, then removes messages that the service reports as deleted. call builds one
 * history URL, either for the topic set by init or for the general broadcast list, and ends in
 * clearDeletedMessages even after a failed download. clearDeletedMessages first asks for deleted
 * broadcasts, then for deleted messages of each subscribed, required or auto-subscribed topic, and
 * deletes the matching Message rows under the database lock. The injected hostProvider supplies
 * the base URL and messageManager performs the inserts.
 */
package com.zenvevia.amp.lib.messaging;

import android.util.Log;

import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.SyncCallableService;
import com.zenvevia.amp.lib.di.HasApplicationComponent;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.http.HttpAmpService;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.subscriptions.TopicUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.inject.Inject;

/**
 * Callable that downloads published Broadcasts and adds them to the User DB for the inbox list.
 */

public class DownloadMessagesCallable extends SyncCallableService.StartupCallable {
	
	/**
	 * Filled only by getJsonForGet from the response body; this class reads these fields but never
	 * writes them.
	 */
	private class MessageListTO {
		private List<MessageTO> messages;
	}
	private class MessageTO {
		private String id;
		private String message;
		private String navigatePath;
		private String dateSent; // UTC string
		private String topicArn;
		private String type;
	}


	private static final String TAG = "DownloadMessagesCallable";
	private static final String MESSAGE_HISTORY_PREFIX = "messagehistory";
	
	@Inject
	MessageManager messageManager;
	@Inject
	HostProvider hostProvider;

	private String webService;
	private HttpAmpService httpService;
	/**
	 * The 'Z' is matched as a literal character, so the time zone set in call decides how dateSent
	 * is read.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

	private final static String BROADCAST_URL_POSTFIX_1 = "messaging/api/history/"; 
	private final static String BROADCAST_URL_POSTFIX_2 = "/broadcast/gcm/0";
	private final static String BROADCAST_URL_POSTFIX_3 = "/broadcast/gcm/deleted/0";
	private final static String DELETE_URL_POSTFIX_1 = "messaging/api/history/";
	private final static String DELETE_URL_POSTFIX_2 = "/customtopic/";
	private final static String DELETE_URL_POSTFIX_3 = "-gcm/deleted/0";
	
	private String topic;
	
	/**
	 * Injects hostProvider and messageManager from the application component, so
	 * LibraryApplication.context must implement HasApplicationComponent.
	 */
	@Inject
	public DownloadMessagesCallable() {
		((HasApplicationComponent)LibraryApplication.context).getComponent().inject(this);
	}
	
	/**
	 * Allows us to specify a topic for which messages will be retrieved
	 * @param _topic
	 */
	public void init(String _topic) {
		// Null keeps the default broadcast history URL; any other value makes call fetch that
		// topic's history.
		topic = _topic;
	}
	
	@Override
	public String getDescription() {
		return "Message Inbox History";
	}
	
	@Override
	public Void call() throws Exception {
		DatabaseService database = DatabaseManager.getUserDatabase();

		// GMT, so the parsed dates match the UTC strings in dateSent.
		dateFormat.setTimeZone(TimeZone.getTimeZone("gmt"));
		
		try {
			if (topic != null) {
				// With domain 7 and topic "news", the path after the host URL is
				// messaging/api/history/7/news/0.
				webService = hostProvider.getUrl(MESSAGE_HISTORY_PREFIX) + BROADCAST_URL_POSTFIX_1
						+ String.valueOf(AppDomain.getAppDomainID()) + "/" + topic + "/0";
			}
			else {
				webService = hostProvider.getUrl(MESSAGE_HISTORY_PREFIX) + BROADCAST_URL_POSTFIX_1 
						+ String.valueOf(AppDomain.getAppDomainID()) + BROADCAST_URL_POSTFIX_2;
			}
			
			Log.i(TAG, "webService=" + webService);
			
			httpService = new HttpAmpService(webService);
			MessageListTO messageList = (MessageListTO) httpService.getJsonForGet(MessageListTO.class);
			MessageTO message;
			for (int i = 0; i < messageList.messages.size(); i ++) {
				message = messageList.messages.get(i);
				// dateSent must match the pattern above; a ParseException ends the loop, keeps the
				// messages already inserted and skips the rest.
				messageManager.insertMessage(database, message.id, message.message, message.navigatePath, dateFormat.parse(message.dateSent), message.topicArn, message.type,
						"unread");
			}
		} catch (Exception e) {
			// A failed download or parse still reaches the finally block, so deleted messages are
			// cleared and the database is unlocked.
			e.printStackTrace();
			return null;
		} finally {
			clearDeletedMessages();
			database.unlock();
		}
		return null;
	}
	
	public void clearDeletedMessages() {
		DatabaseService database = DatabaseManager.getUserDatabase();
		
		MessageListTO messageDeleteList = null;
		boolean hasDb = true;
		
		String url = hostProvider.getUrl(MESSAGE_HISTORY_PREFIX) + BROADCAST_URL_POSTFIX_1
				+ String.valueOf(AppDomain.getAppDomainID()) + BROADCAST_URL_POSTFIX_3;
		try {
			httpService = new HttpAmpService(url);
			messageDeleteList = (MessageListTO) httpService.getJsonForGet(MessageListTO.class);
		} catch (Exception e) {
			Log.d("DB Error", "can't access" + url);
			hasDb = false;
		}
		
		// Deletion runs only when the fetch succeeded; the lock is released in finally even if a
		// delete throws.
		if(hasDb) {
			try{
				database.lock();
				MessageTO message;
				for (int i = 0; i < messageDeleteList.messages.size(); i ++) {
					message = messageDeleteList.messages.get(i);
					String ID = message.id;
					// quotes doubled so the id cannot break out of the SQL literal
					database.delete("Message", "MessageId = '" + String.valueOf(ID).replace("'", "''") + "'");
				}
			} finally {
				database.unlock();
			}
		}
		
		//now we gather up my topics and retrieve their required and autosubscribed topics and do a http call with them
		List<String> alreadyCoveredTopics = new ArrayList<String>();
		List<Integer> sub_topics = TopicUtils.getSubscribed();
		List<Item> req_auto_sub_topics = TopicUtils.getRequiredAndAutoSubscribed();
		
		//put the user subscribed topics first
		for(Integer topicItemId: sub_topics) {
			// Names are lowercased and URL-encoded as UTF-8, so "Team News" becomes "team+news";
			// the duplicate check below compares these encoded forms.
			String topicName = TopicUtils.getTopicNameFromId(topicItemId).toLowerCase();
			try {
				alreadyCoveredTopics.add(URLEncoder.encode(topicName, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		//add the required and autosubscribed next
		for(Item item: req_auto_sub_topics) {
			String topicName = URLEncoder.encode(item.getName().toLowerCase());
			// Skips topics already added from the subscribed list, so each topic is queried only
			// once.
			if(!alreadyCoveredTopics.contains(topicName)) {
				alreadyCoveredTopics.add(topicName);
			}
		}
		
		//do the http service
		for(String topicName: alreadyCoveredTopics) {
			MessageListTO customTopicMessageDeleteList = null;
			// For "team+news" and domain 7, the path is
			// messaging/api/history/7/customtopic/team+news-gcm/deleted/0.
			String customTopicUrl = hostProvider.getUrl(MESSAGE_HISTORY_PREFIX) + DELETE_URL_POSTFIX_1
					+ String.valueOf(AppDomain.getAppDomainID()) + DELETE_URL_POSTFIX_2 + 
					topicName + DELETE_URL_POSTFIX_3;
			try {
				httpService = new HttpAmpService(customTopicUrl);
				customTopicMessageDeleteList = (MessageListTO) httpService.getJsonForGet(MessageListTO.class);
			} catch (Exception e) {
				Log.d("DB Error", "can't access" + customTopicUrl);
				hasDb = false;
			}
			
			if(hasDb) {
				try{
					database.lock();
					MessageTO message;
					for (int i = 0; i < customTopicMessageDeleteList.messages.size(); i ++) {
						message = customTopicMessageDeleteList.messages.get(i);
						String ID = message.id;
						database.delete("Message", "MessageId = '" + String.valueOf(ID).replace("'", "''") + "'");
					}
				} finally {
					database.unlock();
				}
			}
		}
	}
	@Override
	public void logException() {
	}
}
