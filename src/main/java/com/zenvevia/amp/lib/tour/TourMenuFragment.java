/*
 * Shows the tour menu as a list. A header cell holds fixed introductory text, the next row opens
 * the user's custom tour, and the menu items for the current item follow. The dagger component
 * injects the adapter before the fragment initialises. Each onResume rebinds the adapter to the
 * current menu items. Clicks turn list positions back into menu indexes by subtracting the two
 * leading rows.
 */
package com.zenvevia.amp.lib.tour;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpAdapter;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.menu.AbstractMenuFragment;
import com.zenvevia.amp.lib.web.WebViewManager;

import java.util.List;

import javax.inject.Inject;

public class TourMenuFragment extends AbstractMenuFragment {

	@Inject
	TourMenuAdapter adapter;

	private final String TAG = this.getClass().getName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		((HasActivityComponent) getActivity()).getComponent().inject(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Guarded because setupListAdapter dereferences getMenuItems() for its size.
		if (getMenuItems() != null) {
			setupListAdapter();
		}

	}

	@Override
	public List<Item> populateMenuItems(int itemId) {
		return ItemManager.getMenuItems(itemId);
	}

	@Override
	public void setupListAdapter() {
		Log.d(TAG, "setup tour list adapter. numItems:" + getMenuItems().size());
		// will have header
		String contentString = "Create your own custom tour of the National Mall and Memorial Parks, or "
				+ "choose one of the many pre-defined tours created by the National Park Service.";
		// The adapter must be re-initialised before being set, so it sees the current root item
		// and menu list.
		adapter.init(getActivity(), getRootItem(), getMenuItems(), contentString);
		setListAdapter(adapter);
		ListView lv = getListView();
		lv.setDividerHeight(1);
		lv.setCacheColorHint(Color.argb(0, 0, 0, 0));
		setupOnItemClickListener();

	}


	/**
	 * Position 0 is the header and is ignored. Position 1 opens CustomTourActivity, and position p
	 * >= 2 maps to menu item p - 2, e.g. position 3 gives item 1.
	 */
	@Override
	public void handleItemClick(long id, int position) {

		// first two spots are always going to be header, and custom tour
		if (position == 1) {
			Intent intent = new Intent(getActivity(), CustomTourActivity.class);
			startActivity(intent);

		} else if (position >= 2) {
			Log.d(TAG, "onItemClick");

			Item item = getMenuItems().get(position - 2);
			navManager.handleItemClickAndLoadActivity(getActivity(), 0, item);

		}

	}

	/**
	 * List adapter whose rows are offset by two: position 0 is the header, 1 is the custom tour
	 * entry, and the menu items start at 2.
	 */
	public static class TourMenuAdapter extends AmpAdapter {

		private LayoutInflater mInflater;
		String headerString;
		/**
		 * When null, the default arrow resource is shown; otherwise this image is resolved with
		 * each item's image URL.
		 */
		private String indImageName;

		@Inject
		public TourMenuAdapter(Activity activity) {
			super(activity);
		}

		public static final String TAG = "TourMenuAdapter";

		private List<Item> menuItems;

		/**
		 * Must be called before the adapter is used, since getCount and getView read menuItems and
		 * mInflater.
		 */
		public void init(Activity activity, Item rootItem, List<Item> items,
				String headerText) {
			super.init(rootItem);
			menuItems = items;
			mInflater = LayoutInflater.from(activity);
			headerString = headerText;

		}

		// index 0 is the header
		// index 1 is the tour entry point
		@Override
		public int getCount() {
			return menuItems.size() + 2;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			// Two view types keep header and menu cells from being recycled into each other, so
			// each convertView's tag holder matches its layout.
			return position == 0 ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position == 0) {
				Log.d(TAG, "setting up header");
				convertView = setupHeader(convertView);
			} else {

				Item item;
				// The custom tour row borrows the first tour stop's image, or a default image when
				// the tour is empty. Its name and type are then overwritten, so it always reads
				// "My Tour".
				if (position == 1) {
					// need to get real icon
					item = TourManager.getCustomTourFirstItem();
					if (item == null) {
						item = new Item();
						item.setImageFileName("custom_tour_icon.jpg");
						item.setImageUrl("amp.zenvevia.com/");
					}
					item.setName("My Tour");
					item.setItemType("Tour");
				} else {
					item = menuItems.get(position - 2);
				}


				MenuViewHolder holder;
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.cell_menu, null);
					holder = new MenuViewHolder();
					holder.text = (TextView) convertView
							.findViewById(R.id.name);
					holder.icon = (ImageView) convertView
							.findViewById(R.id.image);
					holder.nextarrow = (ImageView) convertView
							.findViewById(R.id.nextarrow);
					convertView.setTag(holder);
				} else {
					holder = (MenuViewHolder) convertView.getTag();
				}

				holder.text.setText(item.getName());
				// Items of type "NoItems" show their name with both images cleared.
				if (item.getItemType().equalsIgnoreCase("NoItems")) {
					holder.icon.setImageDrawable(null);
					holder.nextarrow.setImageDrawable(null);
				} else {
					getFormatter().loadIcon(position, item.getImageUrl(), -1,
							holder.icon);
					if (indImageName == null) {
						holder.nextarrow
								.setImageResource(R.drawable.com_nextarrow);
					} else {
						holder.nextarrow.setImageDrawable(ImageFinder
								.getDrawable(indImageName, item.getImageUrl()));
					}
				}

			}
			return convertView;
		}

		private View setupHeader(View convertView) {

			HeaderViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.cell_header, null);
				holder = new HeaderViewHolder();
				holder.webview = (WebView) convertView
						.findViewById(R.id.webview);
				convertView.setTag(holder);
			} else {
				holder = (HeaderViewHolder) convertView.getTag();
			}

			holder.webview.setHorizontalScrollBarEnabled(false);

			// Consuming every touch keeps the header WebView from scrolling or handling taps.
			holder.webview.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					Log.d(TAG, "Touched header. don't move!");
					// don't move
					return true;
				}
			});

			String wrappedHeader = "<div style=\"color:#FFFFFF\"><p>" + headerString
					+ "</p></div>";
			Log.d(TAG, "headerString:" + wrappedHeader);

			WebViewManager wvMan = new WebViewManager(-1);
			String html = wvMan.reformatHtml(wrappedHeader, "tour");
			
			Log.d(TAG, "setting background color");
			holder.webview.setBackgroundColor(0);
			holder.webview.setBackgroundResource(R.color.tour_bar_color);
			holder.webview.setPadding(10, 10, 10, 10);

			// With the android_res base URL, relative image references in the reformatted HTML
			// resolve to the app's drawable resources.
			holder.webview.loadDataWithBaseURL(
					"file:///android_res/drawable/", html, "text/html",
					"UTF8", null);

			return convertView;

		}

		class HeaderViewHolder {
			WebView webview;
		}

		class MenuViewHolder {
			TextView text;
			ImageView icon;
			ImageView nextarrow;
		}

	}

}
