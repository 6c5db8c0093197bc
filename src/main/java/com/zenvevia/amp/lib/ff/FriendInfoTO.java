/*
 * Read-only holder for one friend's expiration date, icon URL, image id and name, exposed only
 * through getters.
 */
package com.zenvevia.amp.lib.ff;

/**
 * This is part of FriendFinder.
 *
 */
public class FriendInfoTO
{		
	
	private String expirationDate;
	private String iconUrl;
	private long imageId;
	private String name;
	
	public String getExpirationDate() {
		return expirationDate;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	public long getImageId() {
		return imageId;
	}
	public String getName() {
		return name;
	}	
}
