/*
 * Holds maps from sync service names to local table names, grouped into event, non-event, sponsor,
 * post-startup and combined startup sets. The constructor fills them with fixed entries, and the
 * add methods register more pairs later. The getters hand out the live maps, so changes made
 * through them are seen by every holder of this object. The startup map is a copy of the event and
 * non-event maps taken in the constructor, so pairs added later with addEventKVPair or
 * addNonEventKVPair do not appear in it.
 */
package com.zenvevia.amp.lib;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class ServiceToTableMap {
	private static final String TAG = "ServiceToTableMap";
	Map<String, String> nonEventServiceToTableMap;
	Map<String, String> eventServiceToTableMap;
	Map<String, String> postStartupServiceToTableMap;
	Map<String, String> sponsorServiceToTableMap;

	Map<String, String> startupMap;

	@Inject
	public ServiceToTableMap() {
		// Fields start null in a new object, so every one of these checks passes in the
		// constructor and every map is built.
		if (nonEventServiceToTableMap == null) {
			nonEventServiceToTableMap = new HashMap<String, String>();
			nonEventServiceToTableMap.put("keywords", "keywords");
			nonEventServiceToTableMap.put("noneventitems", "noneventitems");
			nonEventServiceToTableMap.put("beaconnotifications", "beaconnotifications");
		}
		if(eventServiceToTableMap == null) {
			eventServiceToTableMap = new HashMap<String, String>();
			eventServiceToTableMap.put("events", "event");
			eventServiceToTableMap.put("eventitems", "eventitem");
			eventServiceToTableMap.put("eventitemkeywords", "eventitemkeywords");
			eventServiceToTableMap.put("eventitemrelationships", "eventitemrelationships");
			eventServiceToTableMap.put("eventitemextraproperties", "eventitemextraproperties");
		}
		if (postStartupServiceToTableMap == null) {
			// The post-startup map starts empty, so PostLoadingService queues nothing from it
			// until addPostStartupKVPair is called.
			postStartupServiceToTableMap = new HashMap<String, String>();
		}
		if (sponsorServiceToTableMap == null) {
			sponsorServiceToTableMap = new HashMap<String, String>();
			sponsorServiceToTableMap.put("sponsors", "sponsor");
			sponsorServiceToTableMap.put("sponsororder", "sponsororder");
			sponsorServiceToTableMap.put("sponsoritemsubitem", "staticsponsor");
		}
		if(startupMap == null) {
			startupMap = new HashMap<String, String>();
			// Non-event entries are copied second, so on a duplicate service name the non-event
			// table name would win.
			startupMap.putAll(eventServiceToTableMap);
			startupMap.putAll(nonEventServiceToTableMap);
		}
	}
	
	public Map<String, String> getSponsorMap() {
		return sponsorServiceToTableMap;
	}

	public void addNonEventKVPair(String service, String table) {
		nonEventServiceToTableMap.put(service, table);
	}
	
	public Map<String, String> getNonEventMap() {
		Log.d(TAG, "returning map. is it null?" + (nonEventServiceToTableMap == null));
		return this.nonEventServiceToTableMap;
	}

	public void addEventKVPair(String service, String table) {
		eventServiceToTableMap.put(service, table);
	}
	
	public void addPostStartupKVPair(String service, String table) {
		postStartupServiceToTableMap.put(service, table);
	}
	
	public Map<String, String> getEventMap() {
		Log.d(TAG, "returning map. is it null?" + (eventServiceToTableMap == null));
		return this.eventServiceToTableMap;
	}
	
	public Map<String, String> getStartupMap() {
		return this.startupMap;
	}

	public Map<String, String> getPostStartupMap() {
		return postStartupServiceToTableMap;
	}
}
