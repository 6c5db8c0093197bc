/*
 * Navigation manager that takes the base class's intent for an item and attaches the item's extra
 * properties as string extras. When the item carries none, they are read from the main database
 * under its lock and cached on the item. The intent is then retargeted: a "customcontentid" of
 * "zennotia" in any case opens ZennoTiaActivity, and other ids go through
 * setupCustomContentPointer. Items without that property whose type is "livestreaming" open
 * ZennoTiaLivestreamActivity. Instances are created through injection.
 */
package com.zennotia.android;

import android.content.Intent;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.nav.NavigationManagerImpl;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.util.Utils;
import com.zennotia.android.lib.ZennoTiaActivity;
import com.zennotia.android.livestream.ZennoTiaLivestreamActivity;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * Extends {@link NavigationManagerImpl} in order to allow overriding any of the logic
 * */
public class ZennoTiaNavigationManagerImpl extends NavigationManagerImpl {

	private static final String TAG = "ZennoTiaNavigationManagerImpl";

	@Inject
	public ZennoTiaNavigationManagerImpl() {
	}

	@Override
	public String[] getItemTypes() {
		String[] itemTypes = super.getItemTypes();
		return itemTypes;
	}

	@Override
	public Intent getIntentForItem(Item item){
		Intent intent = super.getIntentForItem(item);
		// A null intent from the base class means the item has no screen; it is returned before
		// any extras are looked up.
		if (intent == null) return null;
		String itemType = item.getItemType();
		/***********************************************************************************************************
		 * This code is for sending or looking up ItemExtraProperties
		 ***********************************************************************************************************/
		Map<String,String> ieps;
		// An empty map counts as missing, so an item with no stored properties queries the
		// database on every call.
		if(item.getItemExtraProps()!=null && item.getItemExtraProps().size()!=0) {
			ieps = item.getItemExtraProps();
		} else {
        	ieps = this.getItemExtraProperties(intent, item.getId());
			// Caches the fetched map on the item so later calls skip the database.
			item.setItemExtraProps(ieps);
		}
		for(String key: ieps.keySet()){
			intent.putExtra(key, ieps.get(key));
		}
		/***********************************************************************************************************
		 * End code for sending or looking up ItemExtraProperties
		 ***********************************************************************************************************/
		if(ieps.get("customcontentid") != null){
			// For example, "ZennoTia" matches; only the target class changes, and the extras added
			// above stay on the intent.
			if(ieps.get("customcontentid").equalsIgnoreCase("zennotia")){
				intent.setClass(LibraryApplication.context, ZennoTiaActivity.class);
			}else{
				// The pointer setup may return a different intent object, so the result is
				// reassigned.
				intent = this.setupCustomContentPointer(intent, ieps.get("customcontentid"));
			}
		}
		else{
			if(itemType.equalsIgnoreCase("livestreaming")){
				intent.setClass(LibraryApplication.context, ZennoTiaLivestreamActivity.class);
			}
		}
		return intent;
	}

	private Map<String, String> getItemExtraProperties(Intent intent, int id) {
		DatabaseService database = DatabaseManager.getMainDatabase();
		// The empty map is replaced by the database result; if the query throws, the exception
		// propagates after the lock is released in finally.
		Map<String,String> iepMap = new HashMap<String,String>();
		try {
			database.lock();
			iepMap = database.getItemExtraProperties(id, intent);
		}finally {
			database.unlock();
		}
		return iepMap;
	}

	@Override
	public Intent setupCustomContentPointer(Intent intent, String customContentId) {
		if(!Utils.isNullOrEmpty(customContentId)){
			if(customContentId.equalsIgnoreCase("zennotia")){
				intent.setClass(LibraryApplication.context, ZennoTiaActivity.class);
			}else{
				intent = super.setupCustomContentPointer(intent, customContentId);
			}
		}else{
			intent = super.setupCustomContentPointer(intent, customContentId);
		}
		return intent;
	}

}
