/*
 * Adapts a list of Item rows for a list view, drawing rows whose type is "Header" as a
 * non-scrolling WebView of HTML and all other rows as an image-and-name tile. The ImageLoader
 * provider and BillingManager are injected through the activity's component in each constructor,
 * so the activity must implement HasActivityComponent. Rows arrive either through the two-argument
 * constructor or through init. Both call setupAdapter to store the list, inflater and activity,
 * and getCount and getView need that to have run first. Tiles for in-app products that are not yet
 * purchased get dimmed grey text.
 */
package com.zenvevia.amp.lib.menu;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AMPListActivity;
import com.zenvevia.amp.lib.base.AmpAdapter;
import com.zenvevia.amp.lib.billing.BillingManager;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.image.AnimateFirstDisplayListener;
import com.zenvevia.amp.lib.image.ImageParams;
import com.zenvevia.amp.lib.item.Item;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;

public class ImageMenuAdapter extends AmpAdapter {
	public static final String TAG = "ImageMenuAdapter";

	/**
	 * Set by setupAdapter from whether the host is a MenuActivity with a nonzero root id; read
	 * back only through isTypeColor.
	 */
	private boolean isTypeColor = false;

	@Inject
	protected Provider<ImageLoader> providerForImageLoader;
	@Inject
	BillingManager billingManager;

	private java.util.List<Item> menuItems;
	private LayoutInflater mInflater;
	/**
	 * Created lazily by getOptions from the first width it is asked for; later widths are compared
	 * against it.
	 */
	private ImageParams params;
	private Activity ctx;

	private DisplayImageOptions options;
	/**
	 * One listener instance is shared by every tile's image load.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * Leaves menuItems unset, so init must be called before the adapter is attached to a list.
	 */
	@Inject
	public ImageMenuAdapter(Activity c) {
		super(c);
		((HasActivityComponent) c).getComponent().inject(this);
	}

	public ImageMenuAdapter(Activity c, List<Item> items) {
		super(c);
		((HasActivityComponent) c).getComponent().inject(this);
		setupAdapter(c, items);
	}

	/**
	 * Hands the parent item to the base adapter, then stores children as the rows to show.
	 */
	public void init(Activity activity, Item parentItem, List<Item> children, int tileSpacing) {
		super.init(parentItem);
		setupAdapter(activity, children);
	}

	private void setupAdapter(Activity activity, List<Item> children) {
		menuItems = children;
		mInflater = LayoutInflater.from(activity);

		ctx = activity;
		// Only a MenuActivity with a nonzero root id turns the flag on; a MenuActivity with root
		// id 0 matches neither branch, so the flag keeps its prior value, which is false on a new
		// adapter.
		if (activity instanceof MenuActivity) {
			MenuActivity a = (MenuActivity) ctx;
			if (a.getRootId() != 0) {
				setTypeColor(true);
			}
		} else {
			setTypeColor(false);
		}

	}

	public int getCount() {
		return menuItems.size();
	}

	/**
	 * The two types match getItemViewType: 0 for header rows and 1 for every other row. A recycled
	 * header cell therefore only comes back for a header, and a tile cell only for a tile, which
	 * keeps the getTag casts in getView valid.
	 */
	public int getViewTypeCount() {
		return 2;
	}

	public Object getItem(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		Item row = menuItems.get(position);
		// The match ignores case, so "header" and "HEADER" count too; this test must stay
		// identical to the one in getView.
		if (row.getItemType().equalsIgnoreCase("Header")) {
			return 0;
		}
		return 1;
	}

	public long getItemId(int position) {
		return position;
	}

	private String getHeaderHtml(Item row) {
		return AMPListActivity.getHeaderHtml(row.getId(), row.getContent(), ctx);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Item row = menuItems.get(position);
		if (row.getItemType().equalsIgnoreCase("Header")) {
			HeaderViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.cell_header, null);
				holder = new HeaderViewHolder();
				holder.webview = (WebView) convertView.findViewById(R.id.webview);
				convertView.setTag(holder);
			} else {
				holder = (HeaderViewHolder) convertView.getTag();
			}

			holder.webview.setVerticalScrollBarEnabled(false);
			holder.webview.setHorizontalScrollBarEnabled(false);
			holder.webview.setBackgroundColor(0x00000000);
			// Returning true consumes every touch, so the header can neither scroll nor react to
			// taps; a new listener is attached on each bind.
			holder.webview.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					Log.d(TAG, "Touched header. don't move!");
					return true;
				}
				
			});
			String html = getHeaderHtml(row);
			holder.webview.loadData(html, "text/html", "utf-8");
		} else {
			MenuViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.cell_image_menu, null);
				holder = new MenuViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.image);
				holder.text = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (MenuViewHolder) convertView.getTag();
			}
			// A "NoItems" row only clears the icon; its text is not set in this branch.
			if (row.getItemType().equalsIgnoreCase("NoItems")) {
				holder.icon.setImageDrawable(null);
			} else {
				// The icon's current width selects the image options, and before layout that width
				// is 0.
				providerForImageLoader.get().displayImage(row.getImageUrl(), holder.icon,
						getOptions(holder.icon.getWidth()), animateFirstListener);

				holder.text.setText(row.getName());
				// Check if the item is an in-app purchase that hasn't been bought yet
				String androidProductId = row.getItemExtraProperty("AndroidProductId");
				// A row whose AndroidProductId extra is not reported purchased gets grey text at
				// alpha 200 of 255. Rows without the extra, or already bought, use the formatter's
				// colour.
				if( androidProductId != null && !billingManager.isPurchased(androidProductId) ) {
					holder.text.setTextColor(Color.argb(200, 0x88, 0x88, 0x88));
				} else {
					holder.text.setTextColor(getFormatter().getTextColor(row));
				}

				convertView.setContentDescription(row.getName()); // for screen readers only.
				holder.text.setContentDescription(row.getName()); // for screen readers only.
				holder.icon.setContentDescription(row.getName()); // for screen readers only.
			}
			// Colour 0 is fully transparent, so the list's own background shows behind the tile.
			convertView.setBackgroundColor(0);

		}
		return convertView;
	}

	/**
	 * The first call records its width in params. A later call with a different width builds new
	 * options from a fresh ImageParams on every call, while the recorded width returns the options
	 * field. For widths 0 and then 120, the first call records 0 and the second builds options for
	 * 120.
	 */
	public DisplayImageOptions getOptions(int imageWidth) {
		if (params == null) {
			params = new ImageParams(imageWidth, -1, false);
		}
		final DisplayImageOptions options;
		if (imageWidth != params.getWidth()) {
			ImageParams ip = new ImageParams(imageWidth, -1, false);
			options = ip.createNewOptions();
		} else {
			options = this.options;
		}
		return options;
	}

	public void setTypeColor(boolean isTypeColor) {
		this.isTypeColor = isTypeColor;
	}

	public boolean isTypeColor() {
		return isTypeColor;
	}

	/**
	 * Cached child views of a tile cell, stored as the cell's tag so a recycled cell skips
	 * findViewById.
	 */
	static class MenuViewHolder {
		ImageView icon;
		TextView text;
	};

	static class HeaderViewHolder {
		WebView webview;
	};
}
