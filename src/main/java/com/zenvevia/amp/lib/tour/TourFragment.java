/*
 * Shows a tour as a list: a header row with HTML intro text and Map and Start buttons, followed by
 * one row per tour stop. The fragment injects its adapter in onCreate, reads the pin path from its
 * arguments in onActivityCreated, and in setupListAdapter initialises the adapter with the root
 * item, the "Content" argument text, the menu items and the social-tour flag. Row clicks shift the
 * list position down by one to skip the header and open the matching item through the navigation
 * manager. TourAdapter colours its header and buttons from app domain settings, falling back to
 * resource colours.
 */
package com.zenvevia.amp.lib.tour;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpAdapter;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.connect.ConnectionModeService;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.image.DrawableWrapper;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.locations.AmpLocationManager;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.lib.menu.AbstractMenuFragment;
import com.zenvevia.amp.lib.web.WebViewManager;

import java.util.List;

import javax.inject.Inject;

public class TourFragment extends AbstractMenuFragment {
	/**
	 * Filled by the component inject call in onCreate and used by setAdapter.
	 */
	@Inject TourAdapter adapter;
	/**
	 * Must be set before setupListAdapter runs, because init copies the value into the adapter and
	 * later changes here do not reach it.
	 */
	private boolean isSocialTour = false;
	private static final String TAG = "TourFragment";
	/**
	 * Read from the "mappinpath" argument in onActivityCreated and passed to the adapter, which
	 * attaches it to the tour map intent as MapPinPath.
	 */
	private String pinPath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		((HasActivityComponent)getActivity()).getComponent().inject(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public List<Item> populateMenuItems(int id) {
		return ItemManager.getMenuItems(id);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getMapPinPath();
		pinPath = getMapPinPath();
	}
	
	protected String getMapPinPath() {
		// Needs an arguments bundle; a fragment created without one throws a NullPointerException
		// here, and a missing key yields null.
		return getArguments().getString("mappinpath");
	}

	public int getRootId() {
		return rootId;
	}
	
	public void setRootId(int rootId) {
		this.rootId = rootId;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Passes the menu_editable layout to the base class's four-argument onCreateView.
		return super.onCreateView(inflater, container, savedInstanceState, R.layout.menu_editable);
	}

	public void setupListAdapter() {
		setAdapter();
		ListView lv = getListView();
		setupDivider(lv);
		setupOnItemClickListener();
	}
	
	protected void setAdapter() {
		// The "Content" argument becomes the body of the header HTML; a missing key gives null,
		// which string concatenation in setupHeader renders as the text null.
		String contentString = getArguments().getString("Content");
		// init must run before setListAdapter, since getCount and getView read the tourItems,
		// inflater and header fields it sets.
		adapter.init(getActivity(), getRootItem(), contentString, getMenuItems(), isSocialTour,pinPath);
		setListAdapter(adapter);
	}
	
	public void setSocialTour(boolean isSocialTour) {
		this.isSocialTour = isSocialTour;
	}
	
	@Override
	public void handleItemClick(long id, int position) {
		// Position 0 is the adapter's header row, so list position p maps to menu item p-1; e.g.
		// the first stop at position 1 is item 0, and that same index is sent as TourPosition.
		Item item = getMenuItems().get(position - 1);
		Bundle bundle = new Bundle();
		bundle.putInt("TourPosition", position-1);
		navManager.handleItemClickAndLoadActivity(getActivity(), 0, item, bundle);
	}
		

	/**
	 * List adapter with one header row at position 0 followed by the tour items; every list
	 * position p above 0 maps to tourItems index p - NUM_HEADER_ROWS. init must be called before
	 * the list asks for rows.
	 */
	public static class TourAdapter extends AmpAdapter {
		public static final String TAG = "TourAdapter";
		/**
		 * Number of rows before the first tour item; getCount, getItem and getView all offset by
		 * it.
		 */
		private final int NUM_HEADER_ROWS = 1;
		@Inject AmpLocationManager locationManager;
		@Inject NavigationManager navManager;
		
		/**
		 * Stored as passed to init, so insert and remove modify that same list object.
		 */
		public List<Item> tourItems;
		protected LayoutInflater mInflater;
		boolean isSurvey;
		int tourId;
		private boolean isSocialTour;
		String headerString;
		private Activity ctx;
		private String pinPath;
		
		@Inject
		public TourAdapter(Activity context){
			// The activity must implement HasActivityComponent; the constructor casts it and asks
			// its component to inject this adapter, throwing ClassCastException otherwise.
			super(context);
			((HasActivityComponent)context).getComponent().inject(this);
		}

		public void init(Activity context, Item item, String contentString,List<Item> menuItems, boolean isSocialTour, String pinPath) {
			// item must be non-null: its id becomes tourId, which the map and start buttons use to
			// look up the tour map.
			super.init(item);
			this.tourItems = menuItems;
			this.mInflater = LayoutInflater.from(context);
			this.headerString = contentString;
			this.tourId = item.getId();
			this.ctx = context;
			this.pinPath = pinPath;
			this.isSocialTour = isSocialTour;
		}

		@Override
		public int getCount() {
			// One extra row for the header; e.g. 3 tour items give a count of 4.
			return tourItems.size() + NUM_HEADER_ROWS;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types, header (0) and item row (1), so ListView recycles views only within
			// the same type and getView never receives a header view for an item row.
			return 2;
		}

		public Item getItem(int position) {
			// Position 0 is the header and returns null; position 3 returns tourItems.get(2).
			return position > 0 ? tourItems.get(position - NUM_HEADER_ROWS) : null;
		}

		public long getItemId(int position) {
			// Ids equal list positions, header included.
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			return (position == 0) ? 0 : 1;
		}

		/**
		 * Unlike both remove methods, insert does not call notifyDataSetChanged, so the list view
		 * redraws only when something else triggers it.
		 */
		public void insert(Item object, int index) {
			tourItems.add(index, object);
		}

		public void remove(Item item) {
			tourItems.remove(item);
			notifyDataSetChanged();
		}

		/**
		 * position here is an index into tourItems, not a list position, so it is not offset by
		 * the header row.
		 */
		public void remove(int position) {
			tourItems.remove(position);
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position == 0) {
				convertView = setupHeader(convertView);
			}
			else {
				// Offset past the header: list position 1 reads tourItems index 0.
				Item row = tourItems.get(position - NUM_HEADER_ROWS);
				MenuViewHolder menuHolder;
				// A new row is inflated and its child views looked up once, then cached in the tag
				// so recycled rows skip findViewById.
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.cell_menu, parent, false);
					menuHolder = new MenuViewHolder();
					menuHolder.text = (TextView) convertView.findViewById(R.id.name);
					menuHolder.icon = (ImageView) convertView.findViewById(R.id.image);
					menuHolder.nextarrow = (ImageView) convertView.findViewById(R.id.nextarrow);
					convertView.setTag(menuHolder);
				}
				else {
					menuHolder = (MenuViewHolder) convertView.getTag();
				}

				menuHolder.text.setText(row.getName());
				// setupRowHeight and setBackground return views that replace convertView, and the
				// last one is what getView returns.
				convertView = getFormatter().setupRowHeight(convertView, row, menuHolder.getIcon());
				getFormatter().setupRowImages(row, menuHolder.icon, menuHolder.nextarrow, position);
				convertView = getFormatter().setBackground(row, convertView);
				getFormatter().setTextColor(row, menuHolder.text);
			}

			return convertView;

		}

		private View setupHeader(View convertView) {
			// Index 0 holds the background colour setting and index 1 the text colour setting;
			// either may be null or empty.
			String[] tourColors = getTourColors();
			HeaderViewHolder headerHolder;
			// Buttons are wired and coloured only when the header view is first inflated; a
			// recycled header keeps its earlier listeners and colours.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.cell_header_tour, null);
				headerHolder = new HeaderViewHolder();
				headerHolder.webview = (WebView) convertView.findViewById(R.id.webview);
				// setupColors tags the view with a ButtonHolder, so the setTag below must come
				// after it for the recycled header's tag to cast back to HeaderViewHolder.
				setupColors(convertView);
				convertView.setTag(headerHolder);
			}
			else {
				headerHolder = (HeaderViewHolder) convertView.getTag();
			}
			// These settings and the page load below run on every call, for new and recycled
			// headers alike.
			headerHolder.webview.setHorizontalScrollBarEnabled(false);
			headerHolder.webview.getSettings().setJavaScriptEnabled(true);
			LinearLayout subBar = (LinearLayout) convertView.findViewById(R.id.subbar_background);
			// The sub-bar uses the background setting darkened to 80% brightness through getHSV.
			subBar.setBackgroundColor(getHSV(ColorService.getColorInt(tourColors[0])));
			
			String wrappedHeader;
			// The header text is wrapped in a div coloured with the text setting as hex, or black
			// when the setting is null or empty, then reformatted by WebViewManager with the
			// "tour" argument.
			if (tourColors[1] != null && !tourColors[1].equals("") ) {
				wrappedHeader = "<div style=\"color:#" + ColorService.getColorHex(tourColors[1], false) + "\">" + headerString + "</div>";
			}
			else {
				wrappedHeader = "<div style=\"color:#000000\">" + headerString + "</div>";
			}
			WebViewManager wvMan = new WebViewManager(-1);
			String html = wvMan.reformatHtml(wrappedHeader, "tour");
			

			// Webview background: the background setting when present, otherwise the
			// tour_bar_color resource.
			if (tourColors[0] != null && !tourColors[0].equals("")) {
				int bgColor = ColorService.getColorInt(tourColors[0]);
				headerHolder.webview.setBackgroundColor(bgColor);
			}
			else {
				headerHolder.webview.setBackgroundColor(LibraryApplication.context.getResources().getColor(R.color.tour_bar_color));
			}


			// webClient is inherited state; it is reinitialised with this context and HTML each
			// time the header is bound, then set on the webview.
			webClient.init(ctx, html);
			headerHolder.webview.setWebViewClient(webClient);

			// The base URL points at the app's drawable resources, so relative image references in
			// the HTML resolve there.
			headerHolder.webview.loadDataWithBaseURL("file:///android_res/drawable/", html, "text/html", "UTF8", null);
			return convertView;
		}
		
		/**
		 * Inflates and colours a standalone cell_button row only when no view is given; a non-null
		 * view is returned untouched.
		 */
		public View setupButtons(View convertView) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.cell_button, null);
				setupColors(convertView);
			}
			return convertView;
		}

		public void setupColors(View convertView) {
			// A fresh holder is built for the given view and stored as its tag at the end,
			// replacing any earlier tag.
			ButtonHolder buttonHolder = new ButtonHolder();
			buttonHolder.mapButton = (Button) convertView.findViewById(R.id.map_button);
			handleMapButton(buttonHolder);

			buttonHolder.startButton = (Button) convertView.findViewById(R.id.start_button);


			handleStartButton(buttonHolder);
			
			String[] tourColors = getTourColors();
			
			handleTextColors(tourColors[1], buttonHolder);
			handleBackgroundColors(tourColors[0], convertView, buttonHolder);
			
			convertView.setTag(buttonHolder);
		}
		
		public void handleTextColors(String color1, ButtonHolder buttonHolder) {
			if (color1 != null && !color1.equals("")) {
				int textColor = ColorService.getColorInt(color1);
				setTextColors(textColor, buttonHolder);
			}
			else {
				setTextColors(LibraryApplication.context.getResources().getColor(R.color.tour_bar_text_color), buttonHolder);

			}
		}

		public void setTextColors(int color, ButtonHolder buttonHolder) {
			buttonHolder.mapButton.setTextColor(color);
			buttonHolder.startButton.setTextColor(color);
		}
		
		public void handleBackgroundColors(String color1, View convertView, ButtonHolder buttonHolder){
			// Setting-based colours apply only when the background setting is non-empty and
			// hasCustomButtonColors returns false, that is when the hastourbuttoncolors setting is
			// true.
			if (color1 != null && !color1.equals("") && !hasCustomButtonColors()) {

				int bgColor = ColorService.getColorInt(color1);
				
				// The gradient runs from the setting colour down to the same colour at 80%
				// brightness.
				int darkerBg = getHSV(bgColor);
				
				setBackgroundColors(convertView, buttonHolder, bgColor, darkerBg);

			}
			else {
				// Fallback: darkened tour_bar_color on top and a fixed colour parsed by
				// ColorService at the bottom.
				int darkerBg = getHSV(LibraryApplication.context.getResources().getColor(R.color.tour_bar_color));
				int bottom = ColorService.getColorInt("105,105,105,1");
				setBackgroundColors(convertView, buttonHolder, darkerBg, bottom);
			}
		}

		public GradientDrawable setBackgroundColors(View convertView, ButtonHolder buttonHolder,
				int bgColor, int gradientBottom) {
			// The row background takes the gradient's bottom colour, and both buttons share one
			// drawable with 3-pixel corners and a 1-pixel stroke in the top colour.
			convertView.setBackgroundColor(gradientBottom);
			
			GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { bgColor, gradientBottom });
			gd.setCornerRadius(3);
			gd.setStroke(1, bgColor);
			
			DrawableWrapper.setBackgroundDrawable(buttonHolder.mapButton,gd);
			DrawableWrapper.setBackgroundDrawable(buttonHolder.startButton,gd);
			return gd;
		}
		
		public String[] getTourColors() {
			// Either entry is null or empty when the app domain does not define that setting;
			// callers check both cases.
			String[] tourColors = {LibraryApplication.getAppDomainSetting("tourcontentbackgroundcolor"),  LibraryApplication.getAppDomainSetting("tourcontenttextcolor")};	
			return tourColors;		
		}
		
		public boolean hasCustomButtonColors() {
			// Returns true when the hastourbuttoncolors setting is false or absent, since absence
			// defaults to false.
			return !LibraryApplication.getAppDomainSettingBoolean("hastourbuttoncolors", false);
		}

		/**
		 * Scales the HSV value by 0.8 with hue and saturation unchanged; e.g. a colour with value
		 * 1.0 comes back at 0.8, and Color.HSVToColor returns it fully opaque.
		 */
		protected int getHSV(int color) {
			float[] hsv = new float[3];
			Color.colorToHSV(color, hsv);
			hsv[2] *= .8f;
			int darkerBg = Color.HSVToColor(hsv);
			return darkerBg;
		}

		public void handleMapButton(ButtonHolder buttonHolder) {
			buttonHolder.mapButton.setOnClickListener( new View.OnClickListener() {
				public void onClick(View v) {
					showMap();
				}
			});
		}

		public void showMap() {
			// Nothing happens when the connection check returns false or no intent exists for the
			// tour map item.
			boolean allow = ConnectionModeService.isOperationAllowedAndShowAlert(ctx, "Tour Map");
			if (allow) {
				// The map item id is derived from tourId set in init; the social flag and pin path
				// travel as extras.
				Intent intent = navManager.getIntentForItemId(LocationInfoManager.getTourMap(tourId));
				if (intent != null) {
					intent.putExtra("TourId", tourId);
					intent.putExtra("Name", "Tour Map");
					intent.putExtra("SocialTour", isSocialTour);
					intent.putExtra("MapPinPath", pinPath);
					ctx.startActivity(intent);
				}
			}
		}

		public void handleStartButton(ButtonHolder buttonHolder) {
			// Start differs from the map button only in adding the StartTour extra and leaving out
			// the SocialTour and MapPinPath extras.
			buttonHolder.startButton.setOnClickListener( new View.OnClickListener() {
				public void onClick(View v) {
					boolean allow = ConnectionModeService.isOperationAllowedAndShowAlert(ctx, "Start Tour");
					if (allow) {
						Intent intent = navManager.getIntentForItemId(LocationInfoManager.getTourMap(tourId));
						if (intent != null) {
							intent.putExtra("TourId", tourId);
							intent.putExtra("StartTour", true);
							intent.putExtra("Name", "Tour Map");
							ctx.startActivity(intent);
						}
					}
				}
			});
		}

		/**
		 * Cached as the header view's tag by setupHeader.
		 */
		class HeaderViewHolder {
			WebView webview;
		}

		class ButtonHolder {
			Button mapButton;
			Button startButton;
		}
	}
}
