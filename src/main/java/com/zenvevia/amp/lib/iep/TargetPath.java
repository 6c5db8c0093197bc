package com.zenvevia.amp.lib.iep;

import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.util.Utils;

/**
 * Parses a target path into one of three kinds: internal (tree item plus optional selected
 * location), YouTube video id, or plain URL.
 */
public class TargetPath
{
	public String treeItemId;
	public String selectedLocationItemId;
	public String youTubeVideoId;
	/**
	 * Starts empty rather than null, so hasPlainOldUrl is false unless the last branch runs.
	 */
	public String plainOldUrl = "";
	
	public TargetPath(Item item)
	{
		//check the item's IEP for a targetPath.  
		String targetPathIEP = item.getItemExtraProperty("targetpath");
		
		//if it has one, decipher, else do nothing
		if(targetPathIEP != null && !targetPathIEP.trim().equals(""))
		{
			// is internal?
			if (targetPathIEP.contains("internal"))
			{
				String[] splitStrings = targetPathIEP.split("\\W");
				if(splitStrings.length > 3)
					this.treeItemId = splitStrings[3];
					// This check runs whether or not the one above did; its own length test keeps
					// index 5 in bounds.
					if(splitStrings.length > 5 && ( splitStrings[4].equalsIgnoreCase("selectedlocation") ) )
						this.selectedLocationItemId = splitStrings[5];
			}
			// else it must be something else
			else
			{
				this.youTubeVideoId = null;
				// make sure it is a youtube video
				if (targetPathIEP.contains("youtube"))
				{
					String[] splitStrings = targetPathIEP.split("\\W");
					// split drops trailing empty tokens, so a trailing slash still leaves the id
					// last. Anything after the id, such as a query value, is taken instead.
					this.youTubeVideoId = splitStrings[splitStrings.length - 1]; //video id will be last section
				}
				else
				{
					plainOldUrl = targetPathIEP;
				}
			}
		}
	}
	/**
	 * Same parsing as the Item constructor, applied to a raw string.
	 */
	public TargetPath(String targetPathIEP)
	{
		//if it has one, decipher, else do nothing
		if (targetPathIEP != null && !targetPathIEP.trim().equals(""))
		{
			// is internal?
			if (targetPathIEP.contains("internal"))
			{
				String[] splitStrings = targetPathIEP.split("\\W");
				if(splitStrings.length > 3)
					this.treeItemId = splitStrings[3];
					if(splitStrings.length > 5 && ( splitStrings[4].equalsIgnoreCase("selectedlocation") ) )
						this.selectedLocationItemId = splitStrings[5];
			}
			// else it must be something else
			else
			{
				this.youTubeVideoId = null;
				// make sure it is a youtube video
				if (targetPathIEP.contains("youtube"))
				{
					String[] splitStrings = targetPathIEP.split("\\W");
					this.youTubeVideoId = splitStrings[splitStrings.length - 1]; //video id will be last section
				}
				else
				{
					plainOldUrl = targetPathIEP;
				}
			}
		}
	}
	
	public Boolean hasTreeItemId()
	{
		return (this.treeItemId != null);
	}
	
	public Boolean hasLocationItemId()
	{
		return (this.selectedLocationItemId != null);
	}
	
	public Boolean hasYouTubeVideoId()
	{
		return (this.youTubeVideoId != null && !this.youTubeVideoId.isEmpty());
	}
	
	public Boolean hasPlainOldUrl()
	{
		return (!Utils.isNullOrEmpty(plainOldUrl));
	}
}
