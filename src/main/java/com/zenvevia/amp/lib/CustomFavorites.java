package com.zenvevia.amp.lib;

import android.graphics.drawable.Drawable;

/**
 * Holds custom drawables for the selected and empty states of the favorite button.
 */
public class CustomFavorites {

	/**
	 * Created lazily on the first getInstance call and shared after that.
	 */
	private static CustomFavorites customFavorites = null;

	/**
	 * Both drawables stay null until set.
	 */
	private Drawable fav;
	private Drawable unFav;

	/**
	 * The flags are stored separately from the drawables and are never derived from them.
	 */
	private boolean favIcon = false;
	private boolean unFavIcon = false;

	private CustomFavorites() {
	}

	public static CustomFavorites getInstance() {
		if (customFavorites == null) {
			customFavorites = new CustomFavorites();
		}
		return customFavorites;
	}

	/**
	 * @return the fav
	 */
	public Drawable getFav() {
		return fav;
	}

	/**
	 * @param fav
	 *            the fav to set
	 */
	public void setFav(Drawable fav) {
		this.fav = fav;
	}

	/**
	 * @return the unFav
	 */
	public Drawable getUnFav() {
		return unFav;
	}

	/**
	 * @param unFav
	 *            the unFav to set
	 */
	public void setUnFav(Drawable unFav) {
		this.unFav = unFav;
	}

	/**
	 * @return the favIcon
	 */
	public boolean isFavIcon() {
		return favIcon;
	}

	/**
	 * @param favIcon
	 *            the favIcon to set
	 */
	public void setFavIcon(boolean favIcon) {
		this.favIcon = favIcon;
	}

	/**
	 * @return the unFavIcon
	 */
	public boolean isUnFavIcon() {
		return unFavIcon;
	}

	/**
	 * @param unFavIcon
	 *            the unFavIcon to set
	 */
	public void setUnFavIcon(boolean unFavIcon) {
		this.unFavIcon = unFavIcon;
	}

}
