/*
 * Static helpers over the topic menu tree and the subscription and filter id lists kept by
 * ItemManager. Topics are the menu children of Topic.ROOT_ID, and required, optional and
 * auto-subscribe are read from each item's extra properties. Filter lists hold topic ids.
 * getRSSFiltered and getCalFiltered expand these ids into the ids of each topic's feed or schedule
 * children, and getRSSUrl2 turns the feed ids into a feedIds query fragment. The set methods write
 * through to ItemManager.
 */
package com.zenvevia.amp.lib.subscriptions;

import android.util.Log;

import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TopicUtils {

	private static String TAG = TopicUtils.class.getSimpleName();
	
	/**
	 * Turns a messaging topic id into a relative sync path, or returns null when the topic has
	 * none. For example, x:amp-messaging-12-customtopics-news is cut to
	 * amp-messaging-12-customtopics-news, stripped to customtopics-news and then to news, giving
	 * customtopic/news.
	 */
	public static String getTopicSyncUrl(Topic topic) {
		String url = null;
		String messagingTopic = getMessagingTopicID(topic);
		Log.i(TAG, "mtid=" + messagingTopic);
		if (messagingTopic==null) {
			return url;
		} else {
			// If the id lacks amp-messaging, indexOf returns -1 and the substring call throws
			// StringIndexOutOfBoundsException.
			int f1 = messagingTopic.indexOf("amp-messaging");
			Log.i(TAG, "f1="+f1);
			String s1 = messagingTopic.substring(f1);
			Log.i(TAG, "s1=" + s1);
			String s2 = s1.replaceAll("amp-messaging-\\d+-", "");
			Log.i(TAG, "s2=" + s2);
			String s3 = s2.replaceAll("customtopics-", "");
			Log.i(TAG, "s3=" + s3);
			String s4 = "customtopic/" + s3;
			Log.i(TAG, "s4="+s4);
			url = s4;
			return url;
		}
	}

	/**
	 * The filtered feed ids are deduplicated through a HashSet, so feeds 7, 7 and 9 give
	 * &feedIds=7&feedIds=9&$top=20&$skip=0. The order of the feedIds parameters follows the set
	 * and is not fixed.
	 */
	public static String getRSSUrl2() {
		String url_post = "&$top=20&$skip=0";
		StringBuilder sb = new StringBuilder();
		Log.d(TAG + "-getRSSUrl2():", "db fil=" + ItemManager.getFilteredRSS());
		List<Integer> l_f_topics = getRSSFiltered();
		Set<Integer> s_rss = new HashSet<Integer>();
		s_rss.addAll(l_f_topics);
		Log.d(TAG + "-getRSSUrl2():", "s_rss.size()=" + s_rss.size());
		for (Integer topic:s_rss) {
			sb.append("&feedIds=" + topic);
		}
		sb.append(url_post);
		Log.d(TAG + "-getRSSUrl2():", "sb=" + sb);
		return sb.toString();
	}

	/**
	 * Builds the same query as getRSSUrl2, placed after a fixed base URL.
	 */
	private static String getRSSUrl() {
		String url = "http://rss.feeds.example/app/295/rss/feeds/?";

		String url_post = "&$top=20&$skip=0";
		StringBuilder sb = new StringBuilder(url);
		Log.i(TAG, "db fil=" + ItemManager.getFilteredRSS());
		List<Integer> l_f_topics = getRSSFiltered();
		Set<Integer> s_rss = new HashSet<Integer>();
		s_rss.addAll(l_f_topics);
		for (Integer topic:s_rss) {
			sb.append("&feedIds=" + topic);
		}
		sb.append(url_post);
		Log.i(TAG, "sb=" + sb);
		return sb.toString();
	}

	public static List<Item> getTopics() {
		int id = Topic.ROOT_ID;
		List<Item> items = ItemManager.getMenuItems(id);
		return items;
	}
	/**
	 * An item is added once for each test it passes, so a topic that is both required and
	 * auto-subscribe appears twice.
	 */
	public static List<Item> getRequiredAndAutoSubscribed() {
		List<Item> l_all = getTopics();
		List<Item> l_raas = new ArrayList<Item>();
		for (Item item:l_all) {
			if (isRequired(item)) {
				l_raas.add(item);
			}
			if (isAutoSubscribe(item)) {
				l_raas.add(item);
			}
		}
		return l_raas;
	}
	
	public static List<Item> getRequired() {
		List<Item> l_items = getTopics();
		List<Item> l_req = new ArrayList<Item>();
		for (Item item:l_items) {
			if (isRequired(item)) {
				l_req.add(item);
			}
		}
		return l_req;
	}
	
	public static List<Item> getOptional() {
		List<Item> l_items = getTopics();
		List<Item> l_opt = new ArrayList<Item>();
		for (Item item:l_items) {
			if (isOptional(item)) {
				l_opt.add(item);
			}
		}
		return l_opt;
	}
	
	public static boolean hasTopics() {
		boolean hasTopics=false;
		List<Item> l_topics = getTopics();
		Log.i(TAG, "l_topics=" + l_topics);
		if (l_topics!=null && l_topics.size() > 0) {
			hasTopics=true;
		}
		return hasTopics;
	}

	/**
	 * The screen shows only when topics exist and at least one of them is optional.
	 */
	public static boolean shouldShowSubScreen() {
		boolean shouldShow=false;
		if (hasTopics() && !hasOnlyReq()) {
			shouldShow=true;
		}
		Log.d(TAG + "-shouldShowSubScreen():", "shouldShow=" + shouldShow);
		return shouldShow;
	}
	
	
	/**
	 * Only the optional count decides the result. It returns true when no topic is optional,
	 * including when there are no topics at all.
	 */
	public static boolean hasOnlyReq() {
		boolean hasOnlyReq=false;
		List<Item> l_req = getRequired();
		Log.i(TAG, "l_req=" + l_req);
		List<Item> l_opt = getOptional();
		Log.i(TAG, "l_req.size="+l_req.size()+" l_opt.size=" + l_opt.size());
		if (l_opt.size()==0) {
			hasOnlyReq=true;
		}
		return hasOnlyReq;
	}
	public static List<Item> getAutoSubscribed() {
		List<Item> l_items = getTopics();
		List<Item> l_auto = new ArrayList<Item>();
		for (Item item:l_items) {
			if (isAutoSubscribe(item)) {
				l_auto.add(item);
			}
		}
		return l_auto;
	}
	public static List<Integer> getSubscribed() {
		List<Integer> l_subscribed = ItemManager.getSubscribed();
		return l_subscribed;
	}
	public static List<Integer> getFilteredEvents() {
		List<Integer> l_filtered = ItemManager.getFilteredEvents();
		return l_filtered;
	}
	public static List<Integer> getFilteredRSS() {
		List<Integer> l_filtered = ItemManager.getFilteredRSS();
		return l_filtered;
	}
	/**
	 * When adding, ItemManager is written only if the id is not already subscribed, which keeps
	 * the stored list free of repeats. Removal always writes through.
	 */
	public static void setSubscribedDb(Item _item, boolean _value) {
		if (_value) {
			Set<Integer> set = new HashSet<Integer>();
			List<Integer> l_rss = getSubscribed();
			set.addAll(l_rss);
			boolean alreadySet = set.contains(_item.getId());
			if (!alreadySet) {
				ItemManager.setSubscribed(_item.getId(), _value);
			}
		} else {
			ItemManager.setSubscribed(_item.getId(), _value);
		}
	}
	public static void setFilteredRSS(Item _item, boolean _value) {
		if (_value) {
			Set<Integer> set = new HashSet<Integer>();
			List<Integer> l_rss = getFilteredRSS();
			set.addAll(l_rss);
			boolean alreadySet = set.contains(_item.getId());
			if (!alreadySet) {
				ItemManager.setFilteredRSS(_item.getId(), _value);
			}
		} else {
			ItemManager.setFilteredRSS(_item.getId(), _value);
		}
	}
	public static void setFilteredEvents(Item _item, boolean _value) {
		if (_value) {
			Set<Integer> set = new HashSet<Integer>();
			List<Integer> l_fil = getFilteredEvents();
			Log.i(TAG, "bb l_fil=" + l_fil);
			set.addAll(l_fil);
			Log.i(TAG, "bb set l_fil=" + set);
			boolean alreadySet = set.contains(_item.getId());
			if (!alreadySet) {
				ItemManager.setFilteredEvents(_item.getId(), _value);
			}
		} else {
			ItemManager.setFilteredEvents(_item.getId(), _value);
		}
		Log.i(TAG, "bb l_fil after=" + getFilteredEvents());
	}
	/**
	 * Each filtered topic id is wrapped as a Topic and replaced by the ids of its rssfeed
	 * children. A feed shared by two filtered topics is listed twice.
	 */
	public static List<Integer> getRSSFiltered() {
		//RSS
		List<Integer> l_f = getFilteredRSS();
		Log.i(TAG, "l_f=" + l_f);
		List<Item> l_items = ItemManager.getItemsForIds(l_f);
		List<Integer> l_ret = new ArrayList<Integer>();
		for (Item item:l_items) {
			Topic t = new Topic(item);
			List<Item> l_rss = t.getFeeds();
			for (Item te:l_rss) {
				l_ret.add(Integer.valueOf(te.getId()));
			}			
		}
		List<Item> l_all = getTopics();
		for (Item item:l_all) {
		}
		Log.i(TAG, "l_ret=" + l_ret);
		return l_ret;
	}
	/**
	 * Same expansion as getRSSFiltered, using each filtered topic's schedule children.
	 */
	public static List<Integer> getCalFiltered() {
		//CALENDAR
		List<Integer> l_f = getFilteredEvents();
		Log.i(TAG, "l_f=" + l_f);
		List<Item> l_items = ItemManager.getItemsForIds(l_f);
		List<Integer> l_cals = new ArrayList<Integer>();
		for (Item item:l_items) {
			Topic t = new Topic(item);
			List<TopicEvent> l_events = t.getEvents();
			for (TopicEvent te:l_events) {
				l_cals.add(Integer.valueOf(te.getId()));
			}
		}
		List<Item> l_all = getTopics();
		for (Item item:l_all) {
		}
		Log.i(TAG, "l_cals=" + l_cals);
		return l_cals;
	}
	
	//Item parsing below
	
	public static Boolean isAutoSubscribe(Item topic) {
		Boolean isAutoSubscribe = topic.getItemExtraPropertyBool("autosubscribe", false);
		return isAutoSubscribe;
	}
	public static Boolean isRequired(Item topic) {
		String isReq = topic.getItemExtraProperty("subscriptiontype");
		Boolean isRequired = false;
		if (isReq!=null && isReq.trim().length() > 0 && 
				isReq.equalsIgnoreCase("required")) {
			isRequired = true;
		}
		return isRequired;
	}
	public static Boolean isOptional(Item topic) {
		String isOpt = topic.getItemExtraProperty("subscriptiontype");
		Boolean isOptional = false;
		if (isOpt!=null && isOpt.trim().length() > 0 && 
				isOpt.equalsIgnoreCase("optional")) {
			isOptional = true;
		}
		return isOptional;
	}
	
	public static String getMessagingTopicID(Item topic) {
		String messId = topic.getItemExtraProperty("messagingtopicid-gcm");
		return messId;
	}
	/**
	 * Maps item ids to their parent ids, and the set collapses siblings into one entry.
	 */
	public static Set<Integer> getTopicForFiltered(List<Integer> l_fil) {
		Set<Integer> set_topics = new HashSet<Integer>();
		//get top level topics
		for (Integer ii:l_fil) {
			Integer topic = ItemManager.getParentIdForItem(ii);
			set_topics.add(topic);
		}
		Log.i(TAG, "set_topics="+set_topics);
		return set_topics;
	}
	public static List<Topic> getTopicsFromItems(List<Item> _l_items) {
		List<Topic> l_topic= new ArrayList<Topic>();
		for (Item item:_l_items) {
			Topic t = new Topic(item);
			l_topic.add(t);
		}
		return l_topic;
	}
	/**
	 * Returns an empty string when no topic matches. If several topics match, the last one's name
	 * wins.
	 */
	public static String getTopicNameFromId(int topicID) {
		String topicName="";
		List<Item> l_topic = getTopics();
		for (Item item:l_topic) {
			if (item.getId()==topicID) {
				topicName=item.getName();
			}
		}
		return topicName;
	}
}
