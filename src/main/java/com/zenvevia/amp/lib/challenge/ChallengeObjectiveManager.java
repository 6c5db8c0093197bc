/*
 * Keeps per-challenge objective state in static maps keyed by an int id: the objective list, the
 * current index into it and a completed count, plus one global display flag. Callers store a list
 * with setObjectivesItemArray and an index with setPosition. The next and previous lookups then
 * read both maps and return the neighbouring objective's id, or -1 when there is none.
 * getObjectiveStatus picks an icon for a status string, preferring a URL from the item's extra
 * properties over a bundled drawable. checkGPSTracker turns the distance between the device and an
 * item's required location into "PASSED", "FAILED" or null.
 */
package com.zenvevia.amp.lib.challenge;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.util.Log;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.lib.map.AmpLocation;
import com.zenvevia.amp.lib.nav.NavigationManagerImpl;

import java.util.HashMap;
import java.util.List;

public class ChallengeObjectiveManager {
	
	private static final String TAG = ChallengeObjectiveManager.class.getName();
	/**
	 * Index into the list stored under the same id in objectivesArray.
	 */
	private static HashMap<Integer, Integer> mCurrentPosition = new HashMap<Integer, Integer>();
	private static HashMap<Integer, List<Item>> objectivesArray = new HashMap<Integer, List<Item>>();
	/**
	 * Written only through setCompletedObjectives; an absent id reads as 0.
	 */
	private static HashMap<Integer, Integer> mCompletedObjectives = new HashMap<Integer, Integer>();
	/**
	 * Public, so it can be written directly as well as through the setter below.
	 */
	public static boolean displayImageOnChallengeCompletion = false;
	
	public static boolean isDisplayImageOnChallengeCompletion() {
		return displayImageOnChallengeCompletion;
	}

	public static void setDisplayImageOnChallengeCompletion(
			boolean displayImageOnChallengeCompletion) {
		ChallengeObjectiveManager.displayImageOnChallengeCompletion = displayImageOnChallengeCompletion;
	}


	public static int getObjectiveItemCount(int id) {
		// Requires a list already stored for id; getTotalCount returns 0 instead when none is
		// stored.
		return objectivesArray.get(id).size();
	}

	public static int getCurrentPosition(int id) {
		if (mCurrentPosition.size() > 0 && mCurrentPosition.containsKey(id)) {
			return mCurrentPosition.get(id);
		} else
			return 0;
	}

	public static int getTotalCount(int id) {
		if (objectivesArray.size() > 0 && objectivesArray.containsKey(id)) {
			return objectivesArray.get(id).size();
		} else
			return 0;

	}
	
	public static int getCompletedObjectives(int id) {
		if (mCompletedObjectives.size() > 0 && mCompletedObjectives.containsKey(id) && mCompletedObjectives.get(id) != null) {
			return mCompletedObjectives.get(id);
		} else
			return 0;

	}
	
	public static void setCompletedObjectives(int id, int completedCount) {
		mCompletedObjectives.put(id, completedCount);
	}

	public static void setPosition(int id, int position) {
		mCurrentPosition.put(id, position);
	}

	public static List<Item> getObjectiveItemArray(int id) {
		return objectivesArray.get(id);
	}
	
	public static Item getObjectiveItem(int id, int position) {
		// Requires a stored list for id and a position within 0 to size minus 1.
		return objectivesArray.get(id).get(position);
	}

	public static void setObjectivesItemArray(int id, List<Item> itemsList) {
		objectivesArray.put(id, itemsList);

	}
	
	public static boolean isLastPosition(int id) {
		// Requires both a stored position and list for id; e.g. position 2 in a list of 3 gives 3
		// >= 3, so true.
		if (mCurrentPosition.get(id) + 1 >= objectivesArray.get(id).size())
			return true;
		else
			return false;
	}

	/**
	 * Neither this nor the method below changes mCurrentPosition; this one needs a stored position
	 * for id. Position 0 in a list of 3 returns element 1's id; position 2 returns -1.
	 */
	public static int getNextObjectiveItem(int id) {
		if (mCurrentPosition.get(id) >= 0 && mCurrentPosition.get(id) + 1 < getTotalCount(id)) {
			return objectivesArray.get(id).get(mCurrentPosition.get(id) + 1).getId();
		} else
			return -1;
	}
	
	public static int getNextObjectiveItemWithoutIncreasingPosition(int id) {
		// The containsKey check makes an id with no stored position return -1 rather than fail.
		if (mCurrentPosition.size() > 0 && mCurrentPosition.containsKey(id) && mCurrentPosition.get(id) >= 0
				&& mCurrentPosition.get(id) + 1 < getTotalCount(id)) {

			return objectivesArray.get(id).get(mCurrentPosition.get(id) + 1).getId();
		} else
			return -1;
	}
	
	public static int getPrevObjectiveItemWithoutIncreasingPosition(int id) {
		// Position 0 gives -1 since 0 - 1 < 0; position 1 gives the id of element 0.
		if (mCurrentPosition.size() > 0 && mCurrentPosition.containsKey(id) && mCurrentPosition.get(id) - 1 >= 0
				&& mCurrentPosition.get(id) - 1 < getTotalCount(id)) {

			return objectivesArray.get(id).get(mCurrentPosition.get(id) - 1).getId();
		} else
			return -1;
	}

	/**
	 * The item is looked up by id alone; position only matters when status is null. Status is
	 * compared ignoring case, and any other non-null value gets the unlocked icon. An icon URL
	 * counts as set only when it is non-null and not blank after trimming.
	 */
	public static Drawable getObjectiveStatus(Context context, String status, int id, int position) {

		Drawable icon = null;
		Item item = ItemManager.getItemForId(id);
		if (status != null)
		{
			// These unbraced if/else chains nest: each status branch holds its own
			// URL-or-bundled-drawable choice.
			if (status.equalsIgnoreCase("PASSED") )
				if (item.getItemExtraProperty("ObjectivePassedIconUrl") != null && !item.getItemExtraProperty("ObjectivePassedIconUrl").trim().equalsIgnoreCase(""))
					icon = ImageFinder.getDrawable(item.getItemExtraProperty("ObjectivePassedIconUrl"));
				else
					icon = context.getResources().getDrawable(R.drawable.challenge_objective_passed);
			else if (status.equalsIgnoreCase("FAILED"))
				if (item.getItemExtraProperty("ObjectiveFailedIconUrl") != null && !item.getItemExtraProperty("ObjectiveFailedIconUrl").trim().equalsIgnoreCase(""))
					icon = ImageFinder.getDrawable(item.getItemExtraProperty("ObjectiveFailedIconUrl"));
				else
					icon = context.getResources().getDrawable(R.drawable.challenge_objective_failed);
			else if (status.equalsIgnoreCase("LOCKED"))
				if (item.getItemExtraProperty("ObjectiveLockedIconUrl") != null && !item.getItemExtraProperty("ObjectiveLockedIconUrl").trim().equalsIgnoreCase(""))
					icon = ImageFinder.getDrawable(item.getItemExtraProperty("ObjectiveLockedIconUrl"));
				else
					icon = context.getResources().getDrawable(R.drawable.challenge_detail_locked);
			else
				if (item.getItemExtraProperty("ObjectiveUnlockedIconUrl") != null && !item.getItemExtraProperty("ObjectiveUnlockedIconUrl").trim().equalsIgnoreCase(""))
					icon = ImageFinder.getDrawable(item.getItemExtraProperty("ObjectiveUnlockedIconUrl"));
				else
					icon = context.getResources().getDrawable(R.drawable.challenge_detail_unlocked);
		} else {
			// if status is null or does not exist, all subsequent objectives
			// are locked, with the exception of the first,
			// if the order of completion is required for the objectives.
			if (NavigationManagerImpl.ObjectiveCompletionOrderingRequired) {
				// With ordering required and no status, only the first objective shows unlocked;
				// position 2, for example, gets the locked icon.
				if (position == 0)
					if (item.getItemExtraProperty("ObjectiveUnlockedIconUrl") != null && !item.getItemExtraProperty("ObjectiveUnlockedIconUrl").trim().equalsIgnoreCase(""))
						icon = ImageFinder.getDrawable(item.getItemExtraProperty("ObjectiveUnlockedIconUrl"));
					else
						icon = context.getResources().getDrawable(R.drawable.challenge_detail_unlocked);
				else
					if (item.getItemExtraProperty("ObjectiveLockedIconUrl") != null && !item.getItemExtraProperty("ObjectiveLockedIconUrl").trim().equalsIgnoreCase(""))
						icon = ImageFinder.getDrawable(item.getItemExtraProperty("ObjectiveLockedIconUrl"));
					else
						icon = context.getResources().getDrawable(R.drawable.challenge_detail_locked);
			}
			else
				if (item.getItemExtraProperty("ObjectiveUnlockedIconUrl") != null && !item.getItemExtraProperty("ObjectiveUnlockedIconUrl").trim().equalsIgnoreCase(""))
					icon = ImageFinder.getDrawable(item.getItemExtraProperty("ObjectiveUnlockedIconUrl"));
				else
					icon = context.getResources().getDrawable(R.drawable.challenge_detail_unlocked);
		}
		return icon;
	}
	
	/**
	 * Logs under the caller's TAG argument, which shadows the class constant. Returns null when
	 * location is unavailable, when no required location or no radius is set, or when the location
	 * lookup returns null.
	 */
	public static String checkGPSTracker(Context context, Item item, String TAG) {
		ChallengeObjectiveGPSTracker gps = new ChallengeObjectiveGPSTracker(context);
		// check if GPS enabled
		if (gps.canGetLocation()) {
			String requiredLocationItemId = item.getItemExtraProperty("RequiredLocationItemId");
			// The id must parse as an int, or parseInt throws NumberFormatException.
			if (requiredLocationItemId != null && !item.getItemExtraProperty("RequiredLocationItemId").trim().equalsIgnoreCase(""))
			{
				AmpLocation loc = LocationInfoManager
						.getLocationForItem(Integer.parseInt(requiredLocationItemId));
				if (loc != null) {
					Location locationA = new Location("point A");
	
					locationA.setLatitude(loc.getLatitude());
					locationA.setLongitude(loc.getLongitude());
	
					Location locationB = new Location("Our Location");
	
					locationB.setLatitude(gps.latitude);
					locationB.setLongitude(gps.longitude);
	
					// distanceTo gives meters, and these are converted to feet before the
					// comparison, so LocationUnlockRadius is read in feet.
					float distance = locationA.distanceTo(locationB);
					Log.i(TAG, "distance in meters=" + distance);
					Log.i(TAG, "distance in feet=" + metersToFeet(distance));
					Log.i(TAG,
							"LocationUnlockRadius="
									+ item.getItemExtraProperty("LocationUnlockRadius"));
					if (item.getItemExtraProperty("LocationUnlockRadius") != null && !item.getItemExtraProperty("LocationUnlockRadius").trim().equalsIgnoreCase(""))
					{
						double distanceFeet = metersToFeet(distance);
						double locationUnlockRadius = Double.parseDouble(item.getItemExtraProperty("LocationUnlockRadius"));
						// The boundary is inclusive: 30 m is 98.424 ft, which passes a radius of
						// 100 and also one of 98.424.
						if (distanceFeet <= locationUnlockRadius) {
							return "PASSED";
						} else {
							return "FAILED";
						}
					}
				}
			}
		} else {
			// can't get location
			// GPS or Network is not enabled
			// Ask user to enable GPS/network in settings
			gps.showSettingsAlert();
		}
		return null;
	}
	
	private static double metersToFeet(double meters) {
		// Uses 3.2808 feet per meter, so 10 m becomes 32.808 ft.
		return meters * 3.2808;
	}
}
