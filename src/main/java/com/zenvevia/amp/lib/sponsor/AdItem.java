/*
 * Holds one sponsor ad's data: its ids, its image as a Drawable and as a URL, a navigation target,
 * display settings and running view and click counts. The constructor fills the identity, image
 * and naming fields. Display order, display time and both counters start at zero and rotation
 * starts false. The ad type and sizing mode stay null until their string setters are called, and
 * those setters turn text into the nested enums, ignoring case and falling back to a default for
 * any other value.
 */
package com.zenvevia.amp.lib.sponsor;

import android.graphics.drawable.Drawable;

public class AdItem {
	private int id;
	private int itemId;
	private Drawable bannerImage;
	private String navigateUrl;
	private String imageUrl;
	private int displayOrder;
	private int displayTime;
	private int viewCount;
	private int clickCount;
	private String name;
	private boolean rotateOnPageTransition;
	private AdType adType;
	private ImageSizingMode sizingMode;
	private String adName;
	private String sponsorName;


	public AdItem (int id, int itemId, Drawable bannerImage, String imageUrl, String name, String navigateUrl, String adName, String sponsorName) {
		this.id = id;
		this.itemId = itemId;
		this.bannerImage = bannerImage;
		this.imageUrl = imageUrl;
		this.name = name;
		this.navigateUrl = navigateUrl;
		this.adName = adName;
		this.sponsorName = sponsorName;
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getNavigateUrl() {
		return navigateUrl;
	}
	public void setNavigateUrl(String navigateUrl) {
		this.navigateUrl = navigateUrl;
	}
	public Drawable getBannerImage() {
		return bannerImage;
	}
	public void setBannerImage(Drawable bannerImage) {
		this.bannerImage = bannerImage;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}

	public int getDisplayOrder() {
		return displayOrder;
	}

	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}

	public int getDisplayTime() {
		return displayTime;
	}

	public void setDisplayTime(int displayTime) {
		this.displayTime = displayTime;
	}

	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}

	public int getViewCount() {
		return viewCount;
	}

	public void incrementViewCount() {
		this.viewCount += 1;
	}

	/**
	 * Nothing keeps the count from going below zero, so a decrement at 0 gives -1.
	 */
	public void decrementViewCount() {
		this.viewCount -= 1;
	}

	public void setClickCount(int clickCount) {
		this.clickCount = clickCount;
	}

	public int getClickCount() {
		return clickCount;
	}

	public void incrementClickCount() {
		this.clickCount += 1;
	}

	public void decrementClickCount() {
		this.clickCount -= 1;
	}

	/**
	 * Returns null until setAdType has run, because the constructor leaves this field unset.
	 */
	public AdType getAdType() {
		return adType;
	}

	public String getAdName() {
		return adName;
	}

	public void setAdName(String adName) {
		this.adName = adName;
	}

	public String getSponsorName() {
		return sponsorName;
	}

	public void setSponsorName(String sponsorName) {
		this.sponsorName = sponsorName;
	}

    /**
     * Only "FullScreen" gives FULL_SCREEN, in any case, so "fullscreen" works too; every other
     * text gives BANNER. A null argument throws NullPointerException, since equalsIgnoreCase is
     * called on it.
     */
    public void setAdType(String adType) {
        if(adType.equalsIgnoreCase("FullScreen")) {
            this.adType = AdType.FULL_SCREEN;
        } else {
            this.adType = AdType.BANNER;
        }
    }

	public boolean isRotateOnPageTransition() {
		return rotateOnPageTransition;
	}

	public void setRotateOnPageTransition(boolean rotateOnPageTransition) {
		this.rotateOnPageTransition = rotateOnPageTransition;
	}

    public ImageSizingMode getSizingMode() {
        return sizingMode;
    }

    /**
     * Follows the same rule as setAdType: "scaletofit" in any case gives SCALE_FIT, anything else
     * gives SCALE_CROP, and null throws NullPointerException.
     */
    public void setSizingMode(String sizingMode) {
        if(sizingMode.equalsIgnoreCase("ScaleToFit")) {
            this.sizingMode = ImageSizingMode.SCALE_FIT;
        } else {
            //any other value defaults to cropping
            this.sizingMode = ImageSizingMode.SCALE_CROP;
        }
    }

	public int getItemId() {
		return itemId;
	}

	public enum AdType {
		FULL_SCREEN,
		BANNER
	}

    public enum ImageSizingMode {
        SCALE_CROP,
        SCALE_FIT
    }

}
