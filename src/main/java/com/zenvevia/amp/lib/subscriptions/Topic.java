/*
 * Wraps a menu Item as a subscription topic. It exposes the topic's child schedule and RSS feed
 * items and its subscription flags, which are read from the item's extra properties. Both child
 * lists are fetched from ItemManager once and cached on the instance, while the database
 * membership checks query ItemManager on every call.
 */
package com.zenvevia.amp.lib.subscriptions;

import android.util.Log;

import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.util.ArrayList;
import java.util.List;

public class Topic extends Item {

	/**
	 * Parent id whose menu children TopicUtils.getTopics treats as the topic list. It stays 0
	 * until assigned.
	 */
	public static int ROOT_ID;
	private static String TAG = "Topic";
	/**
	 * Kept in memory only; this class never persists it.
	 */
	private boolean checked = false;
	List<TopicEvent> events;
	List<Item> feeds;

	public Topic(Item _item) {
		super(_item);
		
	}

	public List<TopicEvent> getEvents() {
		// Built on the first call and then cached, so a later change to the child items is not
		// seen by this instance. A child counts when its trimmed type equals schedule, ignoring
		// case.
		if (events==null) {
			events = new ArrayList<TopicEvent>();	
			List<Item> mItems = ItemManager.getMenuItems(getId());
			Log.i(TAG, "yy events mItems=" + mItems);
			for (Item mi:mItems) {
				Log.i(TAG, "yy events mi.getItemType()=" + mi.getItemType());
				if (mi.getItemType().trim().equalsIgnoreCase("schedule")) {
					TopicEvent te = new TopicEvent(this, mi);
					events.add(te);
				}
			}
		}
		return events;
	}
	
	public List<Item> getFeeds() {
		// Same lazy caching as getEvents, keeping children whose trimmed type is rssfeed.
		if (feeds==null) {
			feeds = new ArrayList<Item>();	
			List<Item> mItems = ItemManager.getMenuItems(getId());
			Log.i(TAG, "yy feeds mItems=" + mItems);
			for (Item mi:mItems) {
				if (mi.getItemType().trim().equalsIgnoreCase("rssfeed")) {
					feeds.add(mi);
				}
			}
		}
		return feeds;
	}
	
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	
	public String toString() {
		return this.getName();
	}
	
	/**
	 * Debug summary that mixes the extra-property flags with live ItemManager lookups, so each
	 * call runs three list queries.
	 */
	public String print() {
		return "id=" + getId() + " " + getName() + " isO=" + isOptional() + " isR=" + isRequired() + " isA=" + isAutoSubscribe() + " isDBSub=" + isDBSub() + " isDBRSS=" + isDBRSS() + " isDBEv=" + isDBEv();
	}
	
	private Boolean isDBSub() {
		List<Integer> ids = ItemManager.getSubscribed();
		return ids.contains(getId()) ? true : false;
	}
	private Boolean isDBRSS() {
		List<Integer> ids = ItemManager.getFilteredRSS();
		return ids.contains(getId()) ? true : false;
	}
	private Boolean isDBEv() {
		List<Integer> ids = ItemManager.getFilteredEvents();
		return ids.contains(getId()) ? true : false;
	}
	
	public Boolean isAutoSubscribe() {
		Boolean isAutoSubscribe = getItemExtraPropertyBool("autosubscribe", false);
		return isAutoSubscribe;
	}
	public Boolean isRequired() {
		String isReq = getItemExtraProperty("subscriptiontype");
		Boolean isRequired = false;
		// The emptiness check trims the value but the match does not, so a value of " required"
		// counts as not required.
		if (isReq!=null && isReq.trim().length() > 0 && 
				isReq.equalsIgnoreCase("required")) {
			isRequired = true;
		}
		return isRequired;
	}
	public Boolean isOptional() {
		String isOpt = getItemExtraProperty("subscriptiontype");
		Boolean isOptional = false;
		if (isOpt!=null && isOpt.trim().length() > 0 && 
				isOpt.equalsIgnoreCase("optional")) {
			isOptional = true;
		}
		return isOptional;
	}
	
	
}
