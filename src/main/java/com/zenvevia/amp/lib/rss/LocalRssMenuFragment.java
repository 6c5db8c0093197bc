/*
 * Shows an RSS feed as a list menu: populateMenuItems downloads articles from the URL in the
 * fragment's "Content" argument, saves the first article's publish time in shared preferences, and
 * turns each article into an Item, while setListAdapter picks an adapter and cell layout from
 * settings. The fragment and its adapter share the same rssItems list, which must stay in step
 * with the menu items by position for rows and clicks to match. For subscription feeds, a filter
 * menu item opens FilterRSSActivity. On return from it, or on resume, the feed URL is rebuilt from
 * the host provider and topic filter and the menu is downloaded again.
 */
package com.zenvevia.amp.lib.rss;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.base.AmpAdapter;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.menu.AbstractMenuFragment;
import com.zenvevia.amp.lib.menu.MenuAdapter;
import com.zenvevia.amp.lib.subscriptions.FilterRSSActivity;
import com.zenvevia.amp.lib.subscriptions.TopicUtils;
import com.zenvevia.amp.lib.web.UrlActivity;
import com.tmm.android.rssreader.reader.RssReader;
import com.tmm.android.rssreader.util.Article;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.inject.Inject;

import org.jsoup.Jsoup;

public class LocalRssMenuFragment extends AbstractMenuFragment {

	public static final String TAG = "Head-LocalRssMenuFragment";

	/**
	 * Feed URL to download; taken from the "Content" argument and replaced when a topic filter
	 * rebuilds the URL.
	 */
	String content;
	private Item headerItem;

	public final static String PREFS_RSS_FEED = "PREFS_RSS_FEED";
	public final static String PREFS_RSS_FEED_LASTED_DATE = "PREFS_RSS_FEED_LASTED_DATE";

	private static final String DISPLAY_IMAGE = "DisplayRssImage";
	private static final String DEFAULT_IMAGE = "RssStandardImagePage";
	private static final String LAYOUT = "RssLayout";
	private static final String TITLE_COLOR = "RssTitleColor";
	private static final String DESCRIPTION_COLOR = "RssDescriptionColor";

	/**
	 * Fallback color strings, used when neither the fragment arguments nor the app domain settings
	 * give a title or description color; both are converted by ColorService.getColorInt.
	 */
	private static final String DEFAULT_TITLE_COLOR = "51,51,51,1";
	private static final String DEFAULT_DESCRIPTION_COLOR = "215,215,215,1";
	private static final String HIDE_TOPIC_FILTER_NAV_BUTTON_IEP = "HideTopicFilterNavButton";
	private int titleColor;
	private int descriptionColor;

	/**
	 * Request code for the filter activity; onActivityResult matches it to reload the feed.
	 */
	public static int REQUEST_FILTER = 33;

	private String itemType;

	private boolean isResume;
	/**
	 * Articles from the last download, indexed the same as the menu items; also handed to the
	 * adapter, which reads publish dates and click targets from it by position.
	 */
	private List<Article> rssItems;

	@Inject
	HostProvider hostProvider;

	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		((HasActivityComponent) getActivity()).getComponent().inject(this);
		super.onCreate(savedInstanceState);
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The arguments must hold "ItemType": onResume, populateMenuItems and onCreateOptionsMenu
		// call methods on it without a null check.
		itemType = getArguments().getString("ItemType");
		content = getArguments().getString("Content");

		return super.onCreateView(inflater, container, savedInstanceState);
	};

	@Override
	public void onResume() {
		super.onResume();

		isResume = true;

		String webService = getRSSFeedUrl();

		// A plain "rssfeed" page keeps its fixed URL; other types reload only when the filtered
		// URL differs from the one currently loaded.
		if (!webService.equals(content) && !itemType.equalsIgnoreCase("rssfeed")) {
			updateRSSFeedUsingFilter();
		}
	}

	@Override
	public List<Item> populateMenuItems(int id) {
		setMenuItems(new ArrayList<Item>());

		// For non-"rssfeed" types the arguments win, so a URL written there by
		// updateRSSFeedUsingFilter replaces the one read in onCreateView.
		if (getArguments().getString("Content") != null && !itemType.equalsIgnoreCase("rssfeed")) {
			this.content = getArguments().getString("Content");
			Log.d(TAG + "-populateMenuItems():", "content=" + content);
		}

		rssItems = new ArrayList<Article>();
		// Integer.MAX_VALUE as the limit asks the reader for every article in the feed.
		rssItems = RssReader.getLatestRssFeed(content, Integer.MAX_VALUE);

		// Save the date of the first RSS item in shared preferences
		if (getActivity() == null) {
			// Without an attached activity there are no preferences to write, so the empty item
			// list is returned although the articles were already fetched.
			return getMenuItems();
		} else {
			SharedPreferences mPrefs = getActivity().getSharedPreferences(PREFS_RSS_FEED, 0);
			String pubDate = null;
			if (rssItems.size() > 0)
				pubDate = rssItems.get(0).getPubDate();
			SimpleDateFormat inFormat = null;
			if (pubDate != null) {
				// Only three suffixes are understood, and each pattern matches its suffix as
				// literal text, so the zone comes from setTimeZone: GMT for "GMT", a fixed offset
				// five hours behind GMT for "CDT", and the device default for "Z". Any other
				// suffix leaves inFormat null and nothing is saved.
				if (pubDate.endsWith("Z")) {
					inFormat = new SimpleDateFormat("EEE, dd MMM yyyy kk:mm:ss 'Z'");
				} else if (pubDate.endsWith("GMT")) {
					inFormat = new SimpleDateFormat("EEE, dd MMM yyyy kk:mm:ss 'GMT'");
					inFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
				} else if (pubDate.endsWith("CDT")) {// Central Time Zone only
					inFormat = new SimpleDateFormat("EEE, dd MMM yyyy kk:mm:ss 'CDT'");
					inFormat.setTimeZone(TimeZone.getTimeZone("GMT-05:00"));
				}

				if (inFormat != null) {
					Date date;
					try {
						date = inFormat.parse(pubDate);
						SharedPreferences.Editor prefsEditor = mPrefs.edit();
						// Stored as milliseconds since the epoch under PREFS_RSS_FEED_LASTED_DATE
						// in the PREFS_RSS_FEED file; a parse failure only prints the stack trace
						// and leaves the previous value.
						prefsEditor.putLong(PREFS_RSS_FEED_LASTED_DATE, date.getTime());
						prefsEditor.commit();
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}


			// Items are appended in article order, which keeps index i of the menu items and of
			// rssItems pointing at the same article.
			for (Article article : rssItems) {
				Item i = new Item();
				i.setName(article.getTitle());
				if (article.getDescription() != null)
					i.setContent(Jsoup.parse(article.getDescription()).text());

				String imagePath = article.getImageUrl();
				if (imagePath != null) {
					// The file name is the part after the last slash, for example ".../img/a.jpg"
					// gives "a.jpg"; with no slash lastIndexOf returns -1, so the whole path is
					// kept.
					i.setImageFileName(imagePath.substring(imagePath.lastIndexOf("/") + 1));
					i.setImageUrl(imagePath);
				}
				i.setItemType("RssPage");
				getMenuItems().add(i);
			}

			return getMenuItems();
		}



	}

	@Override
	public Item getHeaderItem() {
		// Returns the first menu item under the root item only when its type is "header" in any
		// case; an empty or null list, or any other type, gives null.
		Item ret = null;
		List<Item> list = ItemManager.getMenuItems(this.getRootItem().getId());
		if (list != null && list.size() > 0) {
			Item itemHeader = list.get(0);
			if (itemHeader.getItemType().toLowerCase().equals("header")) {
				ret = itemHeader;
			}
		}

		return ret;
	}

	@Override
	public void removeHeaderItem(Item headerItem) {
	}

	@Override
	public MenuAdapter getAdapter() {
		return adapter;
	}

	@Override
	protected void setListAdapter() {

		isResume = false;

		// Each setting is looked up in the fragment arguments first, then in the app domain
		// settings, then falls back to a fixed default; image display defaults to true.
		String defaultImage = SettingsManager.getStringSetting(getArguments(), DEFAULT_IMAGE, LibraryApplication.getAppDomainSetting(DEFAULT_IMAGE));
		boolean displayImage = SettingsManager.getBooleanSetting(getArguments(), DISPLAY_IMAGE, LibraryApplication.getAppDomainSettingBoolean(DISPLAY_IMAGE, true));

		String layout = SettingsManager.getStringSetting(getArguments(), LAYOUT);
		LayoutType layoutType = LayoutType.Default;
		// Matching is case-insensitive; a missing or unknown layout value keeps Default.
		if (layout != null && layout.equalsIgnoreCase("banner")) {
			layoutType = LayoutType.Banner;
		} else if (layout != null && layout.equalsIgnoreCase("bannerimage")) {
			layoutType = LayoutType.BannerImage;
		}

		String titleColorString = SettingsManager.getStringSetting(getArguments(), TITLE_COLOR, LibraryApplication.getAppDomainSetting(TITLE_COLOR, DEFAULT_TITLE_COLOR));
		titleColor = ColorService.getColorInt(titleColorString);

		String descriptionColorString = SettingsManager.getStringSetting(getArguments(), DESCRIPTION_COLOR, LibraryApplication.getAppDomainSetting(DESCRIPTION_COLOR, DEFAULT_DESCRIPTION_COLOR));
		descriptionColor = ColorService.getColorInt(descriptionColorString);
		RssSettings settings = new RssSettings(defaultImage, displayImage, titleColor, descriptionColor);

		// BannerImage uses a separate adapter class; every other layout type uses RssMenuAdapter,
		// which chooses its cell layout from the type.
		if(layoutType == LayoutType.BannerImage) {
			adapter = new LocalRssBannerImageAdapter(getArguments(), getActivity());

			((LocalRssBannerImageAdapter) adapter).init(getActivity(), getRootItem(), getMenuItems(), rssItems, layoutType, settings);
		} else {
			adapter = new RssMenuAdapter(getActivity());

			((RssMenuAdapter) adapter).init(getActivity(), getRootItem(), getMenuItems(), rssItems, layoutType, settings);
		}

		setListAdapter(adapter);
		setupOnItemClickListener();

	}


	/**
	 * Row styles selected by the "RssLayout" setting.
	 */
	enum LayoutType {
		Default, Banner, BannerImage
	}

	/**
	 * List adapter that binds each menu item and its matching article to a cell with title, icon,
	 * description and formatted publish date, colored from RssSettings.
	 */
	protected static class RssMenuAdapter extends MenuAdapter {

		protected List<Article> rssItems;

		private String defaultImage;
		private boolean displayImage;
		private LayoutType layoutType;
		private int titleColor;
		private int descriptionColor;

		@Inject
		public RssMenuAdapter(Activity context) {
			super(context);
		}

		/**
		 * To be used after the initial setup of an RssMenuAdapter.
		 *
		 * @param _rss
		 */
		public void updateRss(List<Article> _rss) {
			// Replaces the contents of the existing list in place rather than swapping the
			// reference, so the fragment, which passed the same list to init, sees the new
			// articles too; before init has set a list the call does nothing.
			if (this.rssItems != null) {
				this.rssItems.clear();
				this.rssItems.addAll(_rss);
				this.notifyDataSetChanged();
			}
		}

		public void init(Activity activity, Item rootItem, List<Item> items, List<Article> rssItems, LayoutType layoutType, RssSettings settings) {

			// Pick the cell layout for the requested layout type.
			int layoutId;
			// Banner and BannerImage get their own cells; Default uses the extended menu cell.
			if (layoutType == LayoutType.Banner) {
				layoutId = R.layout.cell_rss_banner;
			} else if (layoutType == LayoutType.BannerImage) {
				layoutId = R.layout.cell_rss_banner_image;
			} else {
				layoutId = R.layout.cell_extended_menu;
			}
			// The chosen layout id goes to the base class init; getView inflates getLayoutId() for
			// new rows.
			init(activity, rootItem, items, MenuType.ITEM, layoutId);

		this.rssItems = rssItems;

		this.defaultImage = settings.defaultImage;
		this.displayImage = settings.displayImage;
		this.titleColor = settings.titleColor;
		this.descriptionColor = settings.descriptionColor;

	}

	@Override
	public int getCount() {
		// The row count follows the article list, so it is zero until init has supplied one.
		return rssItems != null ? rssItems.size() : 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item row = items.get(position);
		View itemView = null;

		ExtendedMenuHolder menuHolder;

		// New rows inflate the cell and cache their views in a holder stored as the tag; recycled
		// rows reuse that holder instead of looking the views up again.
		if (convertView == null)
		{
			convertView = getInflater().inflate(getLayoutId(), null);

			menuHolder = new ExtendedMenuHolder();
			menuHolder.text = (TextView) convertView.findViewById(R.id.name);
			menuHolder.icon = (ImageView) convertView.findViewById(R.id.image);

			menuHolder.description = (TextView) convertView.findViewById(R.id.description);
			menuHolder.details = (TextView) convertView.findViewById(R.id.details);

			convertView.setTag(menuHolder);
			itemView = convertView;
		} else
		{
			itemView = convertView;
			menuHolder = (ExtendedMenuHolder) convertView.getTag();
		}

		itemView = getFormatter().setupRowHeight(convertView, row, menuHolder.getIcon());

		// Apply any customized colors
		menuHolder.text.setTextColor(titleColor);
		menuHolder.description.setTextColor(descriptionColor);
		menuHolder.details.setTextColor(descriptionColor);

		setupRow(row, menuHolder, position);
		return getFormatter().setBackground(row, itemView);
	}

		@Override
		protected void setupRow(Item row, MenuViewHolder menuHolder, int position) {
			ExtendedMenuHolder extendedMenuHolder = (ExtendedMenuHolder) menuHolder;

			extendedMenuHolder.text.setText(row.getName());
			handleRssIcon(row, extendedMenuHolder.icon, position);

			// Description
			extendedMenuHolder.description.setText(row.getContent());

			// Details (publishing date)
			String pubDate = rssItems.get(position).getPubDate();
			SimpleDateFormat inFormat = null;
			// checking for possible publish date in there because it is optional
			if (pubDate != null) {

				// Same three suffixes as in populateMenuItems; an unknown suffix or a parse
				// failure shows the raw string instead.
				if (pubDate.endsWith("Z")) {
					inFormat = new SimpleDateFormat("EEE, dd MMM yyyy kk:mm:ss 'Z'");
				} else if (pubDate.endsWith("GMT")) {
					inFormat = new SimpleDateFormat("EEE, dd MMM yyyy kk:mm:ss 'GMT'");
					inFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
				} else if (pubDate.endsWith("CDT")) {// Central Time Zone only
					inFormat = new SimpleDateFormat("EEE, dd MMM yyyy kk:mm:ss 'CDT'");
					inFormat.setTimeZone(TimeZone.getTimeZone("GMT-05:00"));
				}

				if (inFormat != null) {
					Date date;
					try {
						date = inFormat.parse(pubDate);

						// Output is the month abbreviation, day, year and 12-hour time with an
						// AM/PM marker, in the device locale and default time zone.
						SimpleDateFormat outFormat = new SimpleDateFormat("MMM d yyyy h:mm aa", Locale.getDefault());
						extendedMenuHolder.details.setText(outFormat.format(date));
					} catch (ParseException e) {
						e.printStackTrace();
						extendedMenuHolder.details.setText(pubDate);
					}

				} else {
					extendedMenuHolder.details.setText(pubDate);
				}
			} // End if (pubDate != null)

		}

		private void handleRssIcon(Item row, ImageView imageView, int position) {
			// An article image wins, otherwise the configured default image is shown; both need
			// displayImage to be true.
			if (row.getImageUrl() != null && displayImage) {
				imageView.setVisibility(View.VISIBLE);
				getFormatter().setupIcon(row.getImageUrl(), imageView, position);
			} else if (defaultImage != null && displayImage) {
				imageView.setVisibility(View.VISIBLE);
				getFormatter().setupIcon(defaultImage, imageView, position);
			} else {
				// Hide the icon for banner rows or when images are disabled
				if (layoutType == LayoutType.Banner || !displayImage) {
					imageView.setVisibility(View.GONE);
				}
			}
		}

		@Override
		protected void adjustIconDimensions(ImageView icon, int rowHeightPx) {
			// Icon dimensions are left unchanged
		}

		/**
		 * Extends the base holder with the description and details views that getView looks up by
		 * id.
		 */
		private class ExtendedMenuHolder extends MenuViewHolder
		{
			TextView description;
			TextView details;
		}

	}

	@Override
	public void onShowedFragment(int id) {
		super.onShowedFragment(id);
	}

	@Override
	public void onHideFragment() {
		Log.d(TAG + "-onHideFragment():", "");

		super.onHideFragment();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG + "-onActivityResult():", "requestCode=" + requestCode + " resultCode=" + resultCode);

		// Any result from the filter activity, including a cancel, reloads the feed.
		if (requestCode == REQUEST_FILTER) {
			updateRSSFeedUsingFilter();
		}
	};

	private String getRSSFeedUrl() {
		// The feed URL is the host's topic RSS base with the TopicUtils suffix appended.
		String webService = hostProvider.getTopicRSSUrl();
		Log.i(TAG, "webService=" + webService);
		webService += TopicUtils.getRSSUrl2();
		Log.i(TAG, "webService2=" + webService);
		return webService;
	}

	private void updateRSSFeedUsingFilter() {
		String webService = getRSSFeedUrl();

		Bundle b = getArguments();
		// The new URL goes into the arguments bundle so populateMenuItems reads it as "Content" on
		// the next load.
		b.putString("Content", webService);
		Log.i(TAG, "new b=" + b);

		// Re-initializes the menu manager with this fragment's id, view and arguments before
		// starting the download.
		menuManager.init(getActivity(), getArguments().getInt("Id"), this, getArguments());
		menuManager.onCreateView(getView());
		menuManager.startMenuDownload();
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {

		super.onCreateOptionsMenu(menu, inflater);

		inflater.inflate(R.menu.menu_rss, menu);

		Log.d(TAG + "-onCreateOptionsMenu():", "itemType=" + itemType);

		boolean isSubscriptionRssFeed = false;
		// The filter button is offered only when itemType is exactly "subscriptionrssfeed"
		// (case-sensitive here, unlike the other checks) and the root item's
		// HideTopicFilterNavButton property is not true.
		if (itemType.equals("subscriptionrssfeed")) {// Subscription Rss Feed
			// page
			isSubscriptionRssFeed = true;
		}

		boolean hideTopicFilter = this.getRootItem().getItemExtraPropertyBool("HideTopicFilterNavButton", false);
		if (hideTopicFilter) {
			isSubscriptionRssFeed = false;
		}

		MenuItem menuitem_filter = menu.findItem(R.id.menuitem_filter_rss);
		if (isSubscriptionRssFeed) {
			menuitem_filter.setVisible(true);
			menuitem_filter.setEnabled(true);
		} else {
			menuitem_filter.setVisible(false);
			menuitem_filter.setEnabled(false);
		}

	}

	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item) {
		Log.d(TAG + "-onOptionsItemSelected():", "item=" + item);

		// The filter activity is started for a result so onActivityResult can reload; the
		// superclass still handles the selection afterwards.
		if (item.getItemId() == R.id.menuitem_filter_rss) {

			Log.i(TAG, "Filter");
			Intent ii = new Intent(getActivity(), FilterRSSActivity.class);
			startActivityForResult(ii, REQUEST_FILTER);
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void handleItemClick(long id, int position) {

		// Adjust for the list header views.
		int positionAdjusted = position - getListView().getHeaderViewsCount();

		Article item = rssItems.get(positionAdjusted);

		// The behavior is read per root id and defaults to "Description"; values other than
		// "Description" or "Link" do nothing.
		String selectionBehavior = SettingsManager.getStringSetting(Integer.valueOf(getRootId()), "RssSelectionBehavior", "Description");

		if (selectionBehavior.equalsIgnoreCase("Description")) {
			// Description mode opens LocalRssActivity with the article's title, link, parent page
			// name, both colors and image path.
			Intent intent = new Intent(LibraryApplication.context, LocalRssActivity.class);
			intent.putExtra("RssTitle", item.getTitle());

			// The description is treated as HTML and wrapped in the default font.
			String rssContent = "<div class=\"defaultFont\"> " + item.getDescription();
			intent.putExtra("Content", rssContent);

			intent.putExtra("Link", item.getUrl().toString());
			// Pass parent page name
			intent.putExtra("Name", this.getArguments().getString("Name"));

			intent.putExtra("TitleColor", titleColor);
			intent.putExtra("DescriptionColor", descriptionColor);

			// Pass image
			intent.putExtra("ImagePath", item.getImageUrl());
			startActivity(intent);
		} else if (selectionBehavior.equalsIgnoreCase("Link")) {
			// Link mode opens the article URL in UrlActivity, with the article title as its name.
			Intent intent = new Intent(getActivity(), UrlActivity.class);
			intent.putExtra("Content", item.getUrl().toString());

			intent.putExtra("Name", item.getTitle());

			startActivity(intent);
		}
	}

	/**
	 * Groups the resolved display settings so setListAdapter can pass them to either adapter's
	 * init as one argument.
	 */
	class RssSettings {
		String defaultImage;
		boolean displayImage;
		int titleColor;
		int descriptionColor;

		public RssSettings(String defaultImage, boolean displayImage, int titleColor, int descriptionColor) {
			this.defaultImage = defaultImage;
			this.displayImage = displayImage;
			this.titleColor = titleColor;
			this.descriptionColor = descriptionColor;
		}
	}

}
