/*
 * Builds the intent that opens the user guide for the advanced map. If the map item's UserGuideId
 * property holds a positive item id, the navigation manager supplies the intent for that item;
 * otherwise the intent targets UserGuideActivity. Both paths receive the same mapId, name and
 * hidesponsor extras.
 */
package com.zenvevia.amp.lib.userguide;

import android.content.Context;
import android.content.Intent;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

public class UserGuideManager
{
	/**
	 * Returns -1 when the map has no UserGuideId property. A non-numeric value throws
	 * NumberFormatException, and the finally block still releases the lock first.
	 */
	private static int getUserGuideId(int mapId)
	{
		int guideId = -1;
		
		DatabaseService database = DatabaseManager.getMainDatabase();
		
		try
		{
			database.lock();
			
			String guideString = database.getItemExtraProperty(mapId, "UserGuideId");
			
			if (guideString != null)
			{
				guideId = Integer.parseInt(guideString);
			}
		}
		finally
		{
			database.unlock();
		}
		
		return guideId;
	}
	
	public static Intent getUserGuideIntent(Context ctx)
	{
		Intent intent;
		int mapId = LocationInfoManager.getAdvancedMapId();
		
		int guideId = getUserGuideId(mapId);
		
		if (guideId > 0)
		{
			intent = LibraryApplication.getNavigationManager().getIntentForItemId(guideId);
		}
		else
		{
			intent = new Intent(ctx, UserGuideActivity.class);
		}
		
		intent.putExtra("mapId", mapId);
		intent.putExtra("name", ctx.getString(R.string.user_guide));
		
		intent.putExtra("hidesponsor", true);
		
		return intent;
	}

}
