/*
 * Reads an item's "location" setting and turns it into a tree item id and an optional filter. A
 * value containing "schedule" is parsed from its own tokens. A value equal to "page" takes the id
 * of the item's location. Callers then check hasTreeItemId and hasFilter.
 */
package com.zenvevia.amp.lib.iep;

import android.text.Html;

import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.locations.LocationInfoManager;

public class LocationSelectionBehavior
{
	/**
	 * -1 is the "no id" marker that hasTreeItemId tests.
	 */
	public int treeItemId = -1;
	public String filter;
	
	public LocationSelectionBehavior(Item item)
	{
		//check the item's IEP for a selectedlocation.  
		String selectedLocIEP = SettingsManager.getStringSetting(item.getId(), "LocationSelectionBehavior", "location");  
		
		//if it has one, decipher, else do nothing
		if(selectedLocIEP != null && !selectedLocIEP.trim().equals(""))
		{
			if(selectedLocIEP.toLowerCase().contains("schedule")){
				// HTML is stripped and the text is split at each non-word character. Index 2 must
				// be numeric or parseInt throws, and index 4 is read only when index 3 is
				// "filter".
				String[] splitStrings = Html.fromHtml(selectedLocIEP).toString().split("\\W");
				if(splitStrings.length > 2)
					this.treeItemId = Integer.parseInt(splitStrings[2]);
				if(splitStrings.length > 4 && ( splitStrings[3].equalsIgnoreCase("filter") ) ){
					this.filter = splitStrings[4];
				}
			}
			else if (selectedLocIEP.toLowerCase().equalsIgnoreCase("page")){
				this.treeItemId=LocationInfoManager.getItemIdForLocation(item.getId());
			}
		}
	}
	
	public Boolean hasTreeItemId()
	{
		return (this.treeItemId != -1);
	}
	
	public Boolean hasFilter()
	{
		return (this.filter != null);
	}
}
