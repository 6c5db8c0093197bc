/*
 * Declares, as abstract methods only, the navigation operations the app relies on. These include
 * building Intents for items, item types, schedules and maps; loading an activity when a list item
 * is clicked; handing back a cached maps Intent; showing and hiding a loading dialog; and turning
 * an Intent into a Fragment. A concrete subclass supplies all of the behavior. The injector above
 * assigns an instance to the activity's navManager field, and SettingsActivity calls
 * getIntentForItem on its navManager.
 */
package com.zenvevia.amp.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zenvevia.amp.lib.item.Item;

import java.util.Calendar;

public abstract class NavigationManager {
	
	public abstract int getIdForSN();
	
	public abstract String getMapType(Item item);
	
	public abstract Intent setGpsMapClass(Intent mapsIntent);
	
	public abstract Intent getIntentForGpsMapButton(int itemId);
	
	public abstract void getSpreoIntent(Activity activity, String url);

	public abstract Intent loadActivityHelper(final Activity activity, 
												final int position, final Item item);
	
	/**
	 * The four handleItemClickAndLoadActivity overloads differ only in whether an ignoreCategory
	 * flag and an extra Bundle are passed. Each one is abstract, so any defaulting between them is
	 * left to the subclass.
	 */
	public abstract void handleItemClickAndLoadActivity(final Activity activity, 
															final int position, final Item item);
	
	public abstract void handleItemClickAndLoadActivity(final Activity activity, 
														final int position, final Item item,
														final boolean ignoreCategory);
	
	public abstract void handleItemClickAndLoadActivity(final Activity activity, final int position, final Item item,
														final Bundle bundle);
	
	public abstract void handleItemClickAndLoadActivity(final Activity activity, final int position, final Item item,
															final boolean ignoreCategory,
															final Bundle bundle);

	public abstract Intent getScheduleForCategory(Item item, int categoryId,
			boolean popTop, Calendar startDate, int view);

	/**
	 * getIntentForItem(int) and getIntentForItemId(int) take the same argument but are separate
	 * abstract methods, so a subclass may give them different behavior.
	 */
	public abstract Intent getIntentForItem(int itemId);
	
	public abstract Intent getIntentForItem(Item item);
	
	public abstract Intent getIntentForItemId(int itemId);
	
	public abstract Intent getIntentForItemType(String itemType);
	
	public abstract String[] getItemTypes();
	
	public abstract int getIdForSchedule();

	public abstract Intent getCachedMapsIntent();

	public abstract void setLoadTreeId(boolean needsId);
	
	public abstract void showLoadingDialog(String text, Activity activity);
	
	public abstract void hideLoadingDialog();

	public abstract Intent getSubScheduleIntentForItem(Item item, int loadTreeId,
			boolean isSchedule, Calendar dateFromCalendar);

	public abstract Fragment getFragment(Intent intent);

}
