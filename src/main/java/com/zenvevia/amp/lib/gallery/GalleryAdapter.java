/*
 * Supplies grid cells for a gallery. Header rows become header views through base-class helpers,
 * and all other rows become square image cells loaded asynchronously through Universal Image
 * Loader. init must run before the adapter is attached, because it sets the item list, the per-row
 * count and the inflater that getCount and getView rely on. The constructor only injects
 * dependencies from the host activity's component. Each cell view is reused through a holder
 * stored in its tag.
 */
package com.zenvevia.amp.lib.gallery;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpAdapter;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.image.AnimateWithBusyListener;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.util.PxConverter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;

public class GalleryAdapter extends AmpAdapter {
	private List<Item> menuItems;
	private LayoutInflater mInflater;
	/**
	 * Screen width divided by images per row, with no allowance for margins or spacing; it feeds
	 * the formatter and the image-loading options, while cell layout uses the narrower width
	 * computed in getView.
	 */
	private int iconWidth;
	private int imagesPerRow;

	public static final String TAG = "GalleryAdapter";

	@Inject
	protected Provider<ImageLoader> providerForImageLoader;

	/**
	 * The activity must implement HasActivityComponent, or the cast throws ClassCastException.
	 */
	@Inject
	public GalleryAdapter(Activity context) {
		super(context);
		((HasActivityComponent) context).getComponent().inject(this);
	}

	public void init(Activity context, Item item, List<Item> items, int itemId, int imagesPerRow) {
		// Integer division, for example 1080 / 3 = 360; an imagesPerRow of 0 throws
		// ArithmeticException.
		iconWidth = LibraryApplication.getScreenWidth() / imagesPerRow;
		super.init(item);
		setupAdapter(context, items, imagesPerRow);
		// Now update the formatter so that it uses the correct width and height for the view
		getFormatter().setParams(iconWidth, iconWidth, true);
	}

	private void setupAdapter(Activity context, List<Item> items, int imagesPerRow) {
		menuItems = items;

		this.imagesPerRow = imagesPerRow;
		// Store the inflater
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return menuItems.size();
	}

	@Override
	public int getViewTypeCount() {
		// Matches getItemViewType: 0 for header rows and 1 for all others, so convertViews are
		// recycled only between rows of the same kind.
		return 2;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the Item at that position.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		Item row = menuItems.get(position);
		return (row.getItemType().equalsIgnoreCase("Header") ? 0 : 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item row = menuItems.get(position);
		// Header rows whose "headertype" extra is "image", in any case, get the image header; a
		// missing or different value gets the plain header.
		if (row.getItemType().equalsIgnoreCase("Header")) {
			String headertype = row.getItemExtraProps().get("headertype");
			if (headertype != null && headertype.equalsIgnoreCase("image")) {
				convertView = setupImageHeader(convertView, row, parent);
			} else {
				convertView = setupHeader(convertView, row);
			}
		} else {
			GalleryViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.cell_gallery, null);
				holder = new GalleryViewHolder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
				holder.progress = (ProgressBar) convertView.findViewById(R.id.progressBar);
				// Set the icon width to the width of the screen divided by the number we want in a row
				GridView grid = (GridView) parent;
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) grid.getLayoutParams();
				int horizontalSpacing = (int) PxConverter.convertDpToPixel(3.0f);
				// Example: a 1080px screen, a left margin of 0, 3 per row and a density of 2.0
				// (6px spacing) give 1080 - 0 - 18 = 1062, so each cell is 1062 / 3 = 354px
				// square.
				int availableWidth = LibraryApplication.getScreenWidth() - params.leftMargin - (imagesPerRow * horizontalSpacing);
				int actualIconWidth =  availableWidth / imagesPerRow;
				convertView.setLayoutParams(new AbsListView.LayoutParams(actualIconWidth, actualIconWidth));
				holder.imageView.setLayoutParams(new FrameLayout.LayoutParams(actualIconWidth, actualIconWidth));
				// Store the holder in the view's tag
				convertView.setTag(holder);
			} else {
				// Because recycling is split by view type, a convertView reaching this branch was
				// built by the branch above and carries a holder.
				holder = (GalleryViewHolder) convertView.getTag();
			}
			setupImageCell(row, holder);
		}
		return convertView;
	}

	public void setupImageCell(Item row, GalleryViewHolder holder) {
		// "NoItems" rows clear the image instead of loading one, so a recycled cell does not keep
		// showing an earlier picture.
		if (row.getItemType().equalsIgnoreCase("NoItems")) {
			holder.imageView.setImageDrawable(null);
		} else {

			// Use the Content field as the URL
			String content_url = row.getContent();
			String mediaType = row.getItemExtraProperty("MediaType");
			// For image media, MediaUrl replaces Content as the URL and is written back to the
			// row, so later getContent calls on that row return it.
			if (mediaType != null && mediaType.equalsIgnoreCase("Image")) {
				content_url = row.getItemExtraProperty("MediaUrl");
				row.setContent(content_url);
			}

			// A fresh lookup through the provider happens on each call; the display options are
			// built from iconWidth, not from the cell width computed in getView.
			providerForImageLoader.get().displayImage(content_url, holder.imageView, getFormatter().getOptions(iconWidth),
					new AnimateWithBusyListener(holder.progress));

			// Accessibility text
			holder.imageView.setContentDescription(row.getItemExtraProperty("AccessibilityCaption"));
		}
	}

	private class GalleryViewHolder {
		ImageView imageView;
		ProgressBar progress;
	}
}
