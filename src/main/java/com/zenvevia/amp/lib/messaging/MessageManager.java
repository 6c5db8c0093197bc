/*
 * Keeps message state in two places: a short newest-first list of recent message texts and a
 * message count, both cached in fields and persisted to SharedPreferences as JSON and an int, and
 * full message rows in the user database's Message table. Database methods take the
 * DatabaseService lock inside try/finally so it is released even on error, while inserts and
 * deletes run on AsyncTask worker threads. updateNewMessagesUnread ties the two together: it moves
 * 'new' rows to 'unread', clears the count and recent list, cancels the notification and tells
 * registered listeners the count is zero.
 */
package com.zenvevia.amp.lib.messaging;

import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.di.HasApplicationComponent;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

public class MessageManager {
	private static final String PRIMARY_MESSAGE_INBOX_ID = "PrimaryMessageInboxItemId";
	private static String TAG = "MessageManager";
	private static final int MAX_MESSAGES = 5;
	private static final String MESSAGES_LIST_KEY = "MessagesList";
	private static final String MESSAGE_COUNT_KEY = "MessageCount";
	/**
	 * Initialized when the instance is created, so LibraryApplication.context must already be set,
	 * which the constructor also needs.
	 */
	private SharedPreferences prefs = LibraryApplication.context.getSharedPreferences("com.google.android.c2dm", Context.MODE_PRIVATE);
	private Gson gson;
	private LinkedList<String> previousMessages;
	private int messageCount = 0;
	/**
	 * Marks that messageCount has been read from preferences, so getMessageCount reads the stored
	 * value at most once per instance and returns the field after that.
	 */
	private boolean haveMessageCount = false;
	private List<MessageCountUpdateListener> listeners;
	@Inject NavigationManager navManager;
	
	@Inject 
	public MessageManager() {
		((HasApplicationComponent) LibraryApplication.context).getComponent().inject(this);
	}
	
	public int getMessageCount() {
		if (!haveMessageCount) {
			messageCount = prefs.getInt(MESSAGE_COUNT_KEY, 0);
			haveMessageCount = true;
		}
		return messageCount;
	}
	
	public void incrementMessageCount(){
		messageCount++;
		saveMessageCountToPrefs();
	}
	
	public void clearMessageCount() {
		messageCount = 0;
		saveMessageCountToPrefs();
	}
	
	private void saveMessageCountToPrefs() {
		// persist the number of messages
		SharedPreferences.Editor e = prefs.edit();
		e.putInt(MESSAGE_COUNT_KEY, messageCount);
		e.apply();
	}
	
	/**
	 * Sends the in-memory messageCount, not a database count; if no listener was ever added the
	 * list is null and nothing happens.
	 */
	private void sendListenerUpdate() {
		if (listeners != null) {
			for(MessageCountUpdateListener listener  : listeners) {
				listener.onMessageCountUpdate(messageCount);
			}
		}
	}
	
	/**
	 * Loads the list from its JSON preference on the first call only; later calls return the same
	 * cached LinkedList object, so callers holding it see changes made by addMessage.
	 */
	public List<String> getLastMessages(){
		if (previousMessages == null) {
			String messageString = prefs.getString(MESSAGES_LIST_KEY, null);
			if (messageString != null) {
				Type type = new TypeToken<LinkedList<String>>(){}.getType();
				previousMessages = getGson().fromJson(messageString, type);
			}
			else {
				previousMessages = new LinkedList<String>();	
			}
		}
		
		return previousMessages;
	}
	
	private void clearLastMessages() {
		previousMessages = new LinkedList<String>();
		saveMessages();
	}
	
	private Gson getGson(){
		if (gson == null){
			GsonBuilder builder = new GsonBuilder();						
			gson = builder.create();
		}
		return gson;
	}
	
	public void addMessage(String message) {	
		if (previousMessages == null)
			previousMessages = new LinkedList<String>();		
		// Caps the list at MAX_MESSAGES: with 5 entries the oldest, at the tail, is dropped before
		// the new one goes to the head, so the size stays 5, newest first.
		if (previousMessages.size() >= MAX_MESSAGES)
			previousMessages.removeLast();		
		previousMessages.addFirst(message);		
		// Saves the list, then bumps and saves the count; both use apply(), which writes
		// preferences asynchronously.
		saveMessages();
		incrementMessageCount();
	}
	
	public void saveMessageToDb(String messageId, String message, String path, Date timestamp, 
								String topicArn, String type) {
		SaveMessageTask task = new SaveMessageTask(messageId, message, path, timestamp, topicArn, type);
		task.execute();
	}
	
	/**
	 * Get the list of messages from the local db.
	 * @return
	 */
	public List<Message> getMessages() {
		DatabaseService database = DatabaseManager.getUserDatabase();
		List<Message> messages = new ArrayList<Message>();
		try {
			database.lock();
			// Soft-deleted rows are left out, and because Timestamp holds epoch milliseconds (see
			// insertMessage), DESC puts the newest first.
			String query = "SELECT MessageId, Message, Path, Timestamp, Status FROM Message WHERE Status != 'deleted' ORDER BY Timestamp DESC";
			Cursor cursor = database.rawQuery(query);
			while (cursor.moveToNext()) {
				Message message  = new Message();
				message.setMessageId(cursor.getString(0));
				message.setMessage(cursor.getString(1));
				message.setPath(cursor.getString(2));
				message.setTimestamp(new Date(cursor.getLong(3)));
				// Uses the String overload of setStatus, which maps the stored text
				// case-insensitively onto the Status enum.
				message.setStatus(cursor.getString(4));
				messages.add(message);
			}
		} finally {
			database.unlock();
		}
		
		return messages;
	}
	
	public void deleteMessage(Message message) {
		// Deletion is only a status change to 'deleted' done in the background; the row stays in
		// the table and getMessages skips it.
		MarkMessageDeletedTask task = new MarkMessageDeletedTask(message);
		task.execute();
	}
	
	public int queryUnreadMessageCount() {
		// Get the database.
		DatabaseService database = DatabaseManager.getUserDatabase();
		int count = 0;
		try {
			database.lock();
			// Get the unread count based on status=new.
			String query = "SELECT COUNT(*) FROM Message WHERE Status='new'";
			Cursor cursor = database.rawQuery(query);
			// COUNT(*) always returns exactly one row, so a single move lands on it, and no
			// matching rows gives 0.
			cursor.moveToNext();
			count = cursor.getInt(0);
		} finally {
			database.unlock();
		}
		return count;
	}
	
	/**
	 * If any messages in the local db have a status = new, then
	 * update it to have status = unread. Also reset the count.
	 */
	public void updateNewMessagesUnread() {
		// Get the database.
		DatabaseService database = DatabaseManager.getUserDatabase();
		try {
			database.lock();
			// Change new messages to unread.
			ContentValues values = new ContentValues();
			values.put("Status", Message.UNREAD);
			// Only rows whose Status is exactly 'new' become 'unread'; read and deleted rows are
			// untouched.
			database.update("Message", values, "Status=?", Message.NEW);
			
			// Reset message count.
			clearMessageCount();
			// These preference and notification resets run while the database lock is held, and
			// listeners receive 0 because the count was just cleared.
			clearLastMessages();
			NotificationManager notificationManager = (NotificationManager) LibraryApplication.context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(MessageReceiver.NOTIFICATION_ID);
			sendListenerUpdate();
		} finally {
			database.unlock();
		}
	}
	
	/**
	 * Update the status of the given message.
	 */
	public void updateMessageStatus(MessageManager.Message message, String status) {
		// Get the database.
		DatabaseService database = DatabaseManager.getUserDatabase();
		try {
			database.lock();
			// Save the new status.
			ContentValues values = new ContentValues();
			values.put("Status", status);
			// Update the db.
			database.update("Message", values, "MessageId=?", message.getMessageId());
		} finally {
			database.unlock();
		}
		// Update the status.
		message.setStatus(status);
	}
	
	private void saveMessages(){
		// persist the last few messages
		SharedPreferences.Editor e = prefs.edit();				
		String messageString = getGson().toJson(previousMessages);
		e.putString(MESSAGES_LIST_KEY, messageString);
		e.apply();
	}
	
	public Intent getMainInboxIntent() {
		//create an intent for the primary message inbox, return null if doesn't exist
		int itemId = LibraryApplication.getAppDomainSettingInt(PRIMARY_MESSAGE_INBOX_ID, 0);
		// A missing or non-positive setting (default 0) means no primary inbox is configured, so
		// null is returned.
		if (itemId <= 0)
			return null;			
		
		return navManager.getIntentForItemId(itemId);
	}
	
	public static interface MessageCountUpdateListener
	{
		public void onMessageCountUpdate(int messageCount);
	}
	
	public void addMessageCountListener(MessageCountUpdateListener listener) {
		if (listeners == null) {
			listeners = new ArrayList<MessageCountUpdateListener>();
		}		
		listeners.add(listener);
	}
	
	public void removeMessageCountListener(MessageCountUpdateListener listener) {
		if (listeners != null) {
			listeners.remove(listener);
		}	
	}
	
	public static class Message {
		/**
		 * Lowercase text forms of the statuses, as written to and matched against the database's
		 * Status column.
		 */
		protected static final String NEW = "new";
		protected static final String UNREAD = "unread";
		protected static final String READ = "read";
		protected static final String DELETED = "deleted";

		public static enum Status {
			NEW, UNREAD, READ, DELETED
		};
		private String messageId;
		private String message;
		private String path;
		private Date timestamp;
		private Status status;
		
		public String getMessageId() {
			return messageId;
		}

		public void setMessageId(String messageId) {
			this.messageId = messageId;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public String getPath() {
			return path;
		}

		public void setPath(String path) {
			this.path = path;
		}

		public Date getTimestamp() {
			return timestamp;
		}

		public void setTimestamp(Date timestamp) {
			this.timestamp = timestamp;
		}

		public Status getStatus() {
			return status;
		}

		public void setStatus(Status status) {
			this.status = status;
		}

		/**
		 * Matches case-insensitively; text matching none of the four leaves the current status
		 * unchanged, and a null argument throws NullPointerException.
		 */
		public void setStatus(String status) {
			if (status.equalsIgnoreCase(NEW)) {
				this.status = Status.NEW;
			} else if (status.equalsIgnoreCase(UNREAD)) {
				this.status = Status.UNREAD;
			} else if (status.equalsIgnoreCase(READ)) {
				this.status = Status.READ;
			} else if (status.equalsIgnoreCase(DELETED)) {
				this.status = Status.DELETED;
			}
		}

		/**
		 * Get the item id from the current message info.
		 * 
		 * Logic: 
		 * 	-remove the leading / and trailing / from the path.
		 *  -The last part of the path is the item id.
		 */
		public int getItemId() {
			// Remove the leading and last / from the item id.
			if (path == null || path.length() == 0)
				return 0;
			// Strips the slashes from the path field itself, so later getPath calls return the
			// trimmed form. Example: '/a/b/42/' becomes 'a/b/42', splits to [a, b, 42] and yields
			// 42.
			if (path.charAt(0)=='/') 
				path = path.substring(1);
			if (path.length() > 0 && path.charAt(path.length()-1)=='/') 
				path = path.substring(0, path.length()-1);
			// Get the last part of the path.
			String[] splitPath = path.split("/");
			int val = 0;
			try {
				// A non-numeric last segment, or a path such as '/' that trims to '' and splits to
				// one empty string, throws NumberFormatException and leaves val at 0.
				val = Integer.valueOf(splitPath[splitPath.length-1]);
			} 
			catch (NumberFormatException e) {
				// Don't want to throw an exception here just return default value.
			}
			return val;
		}
	}
	
	private void insertMessage(DatabaseService database, String messageId, String message, String path, Date timestamp, 
			String topicarn, String type){		
		// Rows saved through this overload always start as 'new', the status that
		// queryUnreadMessageCount counts and updateNewMessagesUnread converts.
		insertMessage(database, messageId, message, path, timestamp, topicarn, type, Message.NEW);
	}
	
	public void insertMessage(DatabaseService database, String messageId, String message, String path, Date timestamp, 
			String topicarn, String type, String status){    	            				
		try{    
			database.lock();    			
			
			// Add the date, message and path.
			ContentValues values = new ContentValues();
			// Square brackets are SQLite identifier quoting; the column written is MessageId.
			values.put("[MessageId]", messageId);
			values.put("Message", message);
			values.put("Path", path);
			// Stored as epoch milliseconds, which getMessages reads back with getLong; a null
			// timestamp throws here, before any insert.
			values.put("Timestamp", timestamp.getTime());
			values.put("TopicArn", topicarn);
			values.put("Type", type);		
			values.put("Status", status);
			
			Log.d(TAG + "-s" + "insertMessage():","values=" + values);
			// Passes MessageId as the key column and SQLiteDatabase.CONFLICT_IGNORE as the
			// conflict strategy.
			database.insertOrUpdate("Message", values, "MessageId", SQLiteDatabase.CONFLICT_IGNORE);				
		} finally{
			database.unlock();
		}
	}
	
	/**
	 * Inner (non-static) task so it can reach the enclosing manager's insert and listener methods;
	 * the fields hold the arguments for use on the worker thread.
	 */
	private class SaveMessageTask extends AsyncTask<Void, Void, Void> {
		
		private String messageId;
		private String message;
		private String path;
		private Date timestamp;
		private String topicArn;
		private String type;
		
		public SaveMessageTask(String messageId, String message, String path, Date timestamp, 
				String topicArn, String type){
			this.messageId = messageId;
			this.message = message;
			this.path = path;
			this.timestamp = timestamp;
			this.topicArn = topicArn;
			this.type = type;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			DatabaseService database = DatabaseManager.getUserDatabase();
			// Calls the private overload, so the saved row has status 'new'.
			MessageManager.this.insertMessage(database, messageId, message, path, timestamp, topicArn, type);		
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Notify listeners of the message count.
			sendListenerUpdate();
		}
	}
	
	/**
	 * Has no onPostExecute, so listeners are not notified when a message is marked deleted.
	 */
	public class MarkMessageDeletedTask extends AsyncTask<Void, Void, Void> {
		
		private Message message;
		
		public MarkMessageDeletedTask(Message message) {
			this.message = message;
		}
		@Override
		protected Void doInBackground(Void... params) {
			// Delete the message.
			MessageManager.this.updateMessageStatus(this.message, Message.DELETED);
			return null;
		}
	}
}
