/*
 * Builds a horizontal slider menu of location categories above the map and shows or hides each
 * category's location markers. init stores the controller, view, delegate and settings, and
 * decodes the arrow and spacer bitmaps. mapLoaded later reads the map item's extra properties,
 * sizes the slider strip, decides whether left and right carets are needed, creates the SliderMenu
 * and registers for camera changes. getSliderItems loads slider items lazily, and
 * setupSliderItemOverlays turns them into LocationMarkers keyed by item id, which the show and
 * hide methods then toggle. init must run before mapLoaded, because mapLoaded reads the
 * controller, settings, view, display width and drawables that init sets.
 */
package com.zenvevia.amp.lib.map.gps_map.slider;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.lib.locations.LocationInfoManager.SliderItem;
import com.zenvevia.amp.lib.map.AmpLocation;
import com.zenvevia.amp.lib.map.AmpMapPlugin;
import com.zenvevia.amp.lib.map.SliderMenu;
import com.zenvevia.amp.lib.map.SliderMenuMap;
import com.zenvevia.amp.lib.map.gps_map.LocationMarkers;
import com.zenvevia.amp.lib.map.gps_map.MapPlugin;
import com.zenvevia.amp.lib.map.gps_map.MapSettings;
import com.zenvevia.amp.lib.map.gps_map.MapStateDelegate;
import com.zenvevia.amp.lib.map.gps_map.MarkerInfoMap;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController.MapCameraChangeListener;
import com.zenvevia.amp.lib.map.gps_map.model.MapBounds;
import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;
import com.zenvevia.amp.lib.util.PxConverter;
import com.zenvevia.amp.lib.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class SliderPlugin extends AmpMapPlugin implements SliderMenuMap, MapPlugin, MapCameraChangeListener
{
	private static String TAG = "SliderPlugin";

	/**
	 * Holds the two arrow pseudo-items. It is only created when carets are enabled and the items
	 * do not fit on screen; otherwise it stays null.
	 */
	List<SliderItem> carets;
    private Bundle arguments;
    Bitmap spaceron;
    Bitmap spaceroff;
    Bitmap bm;
    Bitmap bmr;

	private static final String SLIDER_MENU_ICON_SIZE_SETTING = "CategoryIconImageSize";
	private static final String SLIDER_MENU_BACKGROUND_SETTING = "FilterBackgroundColor";
	private View view;
	private int sliderIconHeight;
	
	private int sliderImgHeight = 0;


	/**
	 * Cache filled on the first getSliderItems call. refreshSliderPlugin sets it back to null so
	 * the next call reloads it.
	 */
	private Map<Integer, SliderItem> sliderItems;

	private int mapId;
	private MapController mapController;
	private MapStateDelegate mapStateDelegate;
	/**
	 * Marker groups keyed by slider item id. It is created lazily by setupSliderItemOverlays.
	 */
	protected volatile HashMap<Integer, LocationMarkers> sliderItemMarkers;
	private SliderMenu sliderMenu;
	private MapBounds currentBounds;
	/**
	 * Handed to each new SliderMenu in mapLoaded as the user-toggled items to restore.
	 */
	private SparseIntArray savedUserSliderItems = new SparseIntArray();
	private MapSettings mapSettings;
	private float currentZoom;
	private int minZoomSliderLocations;
	Drawable dspaceron;
	Drawable dspaceroff;
	Drawable dm;
	Drawable dmr;

	/**
	 * Pixel width of the default display, set in init. mapLoaded divides it by the button size to
	 * count how many buttons fit.
	 */
	int displayWidth;

	List<SliderItem> sliderItems1;
	int numberButtonsTotal = 0;
	/**
	 * Both counts stay 0 unless UseCarets is true, so the 0 <= 0 check in mapLoaded then picks the
	 * plain launchTask path.
	 */
	int numberButtonsInView = 0;
	SliderItem mSpacer;
	
	/**
	 * Value is in dp; getSliderIconHeight converts it to pixels.
	 */
	public static final int DEFAULT_SLIDER_ICON_HEIGHT = 48;

	@Inject
	public SliderPlugin()
	{
	}

	/**
	 * Must be called before mapLoaded; it captures everything the later callbacks dereference.
	 */
	public void init(MapController mapController, Activity activity, View view, MapStateDelegate mapStateDelegate, int mapId)
	{
		super.init(activity);
		Log.d(TAG + "-init():", "Entered");
		arguments = mapStateDelegate.getArguments();

		// get the map id for this plugin
		this.mapId = mapId;
		// get the view for this plugin
		this.view = view;
		// get the delegate for this particular plugin
		this.mapStateDelegate = mapStateDelegate;
		mapSettings = mapStateDelegate.getMapSettings();

		this.mapController = mapController;

        // Get display width
        WindowManager wm = activity.getWindowManager();
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Only the width is used; the height is read into y but never used.
        displayWidth = size.x;
        int y = size.y;
        // The left and right arrow bitmaps become the caret drawables, each used for both its
        // pressed and unpressed state.
        bm = BitmapFactory.decodeResource(activity.getResources(), R.drawable.arrow50left);
        dm = new BitmapDrawable(activity.getResources(), bm);
       
        bmr = BitmapFactory.decodeResource(activity.getResources(), R.drawable.arrow50right);
        dmr = new BitmapDrawable(activity.getResources(), bmr);
         
        spaceron = BitmapFactory.decodeResource(activity.getResources(), R.drawable.spacer);
        dspaceron = new BitmapDrawable(activity.getResources(), spaceron);
         
        // Decoded from the same resource as spaceron, so the spacer looks the same whether pressed
        // or not.
        spaceroff = BitmapFactory.decodeResource(activity.getResources(), R.drawable.spacer);
        
        dspaceroff = new BitmapDrawable(activity.getResources(), spaceroff);
        
	}

	@Override
	public void loadMap()
    {
    }

	@Override
	public void pauseMap()
	{
	}

	@Override
	public void resumeMap()
	{
	}
	
	@Override
	public void onDestroyView()
	{
	}
	
	@Override
	public void onDestroy()
	{
	}

	@Override
	public void mapLoaded()
	{
		// Captured before getSliderItems runs, because the pbn branch there fills locations within
		// currentBounds.
		currentBounds = mapController.getMapBounds();
		if (mapSettings.showSliderMenu())
		{
			// if we are showing the slider menu
			// & setup the slider menu (only the background image, item carets, etc.)

			View sliderImport = view.findViewById(R.id.slider_import);
			
			Item item = ItemManager.getItemForId(mapId);
	       if (item.getItemExtraProperty(SLIDER_MENU_ICON_SIZE_SETTING) != null)
	        {
	            // The value is a dp size that getSliderIconHeight prefers over the settings value.
	            // A non-numeric value makes parseInt throw NumberFormatException.
	            this.sliderImgHeight = Integer.parseInt(item.getItemExtraProperty(SLIDER_MENU_ICON_SIZE_SETTING));
	        }

			// Default of 0 is a fully transparent ARGB color.
			int bgColor = 0x00;
			if (item.getItemExtraProperty(SLIDER_MENU_BACKGROUND_SETTING) != null)
			{
				String bgColorString = item.getItemExtraProperty(SLIDER_MENU_BACKGROUND_SETTING);
				// Converts the configured color string through ColorService and narrows the result
				// to an int color.
				long bgColorValue = Long.valueOf(ColorService.getColorInt(bgColorString));
				bgColor = (int) bgColorValue;
			}
         // Calculate button width
         int padding = (int) PxConverter.convertDpToPixel(10);
         // Each button is treated as square, so icon height plus 10dp padding is both the strip
         // height and the button width. For example, a 48dp icon at density 2 is 96px, plus 20px
         // padding gives 116px.
         int layoutHeight = getSliderIconHeight() + padding;

         // Determine if we should use carets
         if (item.getItemExtraProperty("UseCarets") != null && item.getItemExtraProperty("UseCarets").equalsIgnoreCase("true"))
         {
             // Integer division floors the result. For example, 1080 / 116 = 9 buttons in view.
             numberButtonsInView = displayWidth/(layoutHeight);  // Determine number of buttons that will fit on the screen
             sliderItems1 = new ArrayList<SliderItem>(getSliderItems().values());
             numberButtonsTotal = sliderItems1.size();
             // If the total number exceeds those that will fit on the screen
             // Then add carets to the user display
             if (numberButtonsTotal > numberButtonsInView)
             {
                 // The carets are pseudo slider items with fixed ids 10000000 (left) and 10000001
                 // (right), far above the real item ids.
                 carets = new ArrayList<SliderItem>();
                 SliderItem tes = new SliderItem();
                 SliderItem tes1 = new SliderItem();
                 
                 carets.add(tes);
                 carets.get(0).setId(10000000);
                 carets.get(0).setPressedDrawable(dm);
                 carets.get(0).setUnpressedDrawable(dm);
                 carets.get(0).setName("Left Caret");
                 carets.add(tes1);
                 carets.get(1).setId(10000001);
                 carets.get(1).setPressedDrawable(dmr);
                 carets.get(1).setUnpressedDrawable(dmr);
                 carets.get(1).setName("Right Caret");
                 
             }
         }

         // The spacer is built whether or not carets are used, and gets the fixed id 10000002.
         mSpacer = new SliderItem();
         mSpacer.setId(10000002);
         mSpacer.setPressedDrawable(dspaceron);
         mSpacer.setUnpressedDrawable(dspaceroff);
         mSpacer.setName("spacer");
         

			// Without a slider_import view, no SliderMenu is created, so sliderMenu stays null.
			if (sliderImport != null)
			{
				// The cast requires the view's parent to be a RelativeLayout; otherwise it throws
				// ClassCastException.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sliderImport.getLayoutParams();
				params.height = layoutHeight;

				// create a new slider menu
				sliderMenu = new SliderMenu(this, getSliderIconHeight(), bgColor);
				// Registered only after sliderMenu exists, because onCameraChange dereferences
				// sliderMenu.
				mapController.addMapCameraChangeListener(this);

				// restore the user toggled items (from config changes)
				sliderMenu.setUserSliderItems(savedUserSliderItems);

	            // Code to setup carets if needed
	            if (item.getItemExtraProperty("UseCarets") != null && item.getItemExtraProperty("UseCarets").equalsIgnoreCase("true"))
	            {
	                if (numberButtonsTotal > numberButtonsInView)
	                {
	                    sliderMenu.setupSliderCarets(numberButtonsInView, numberButtonsTotal, carets, mSpacer, true);
	                    // The menu starts by showing the first numberButtonsInView - 2 item
	                    // indexes, leaving two slots for the carets.
	                    sliderMenu.launchTask1(setInteger(numberButtonsInView));
	                }
	            }

	            // Runs when carets are off or everything fits on screen.
	            if (numberButtonsTotal <= numberButtonsInView)
				{
				    sliderMenu.launchTask();
				}
			}
		}
		
	}

	/**
	 * Returns the indexes 0 to numInView - 3, reserving two button slots for the carets. For
	 * example, 9 gives {0,...,6}, and 2 gives an empty array. Values below 2 give a negative size
	 * and throw NegativeArraySizeException.
	 */
	public Integer[] setInteger(int numInView)
    {
        int num = numInView - 2;
        Integer[] buttons = new Integer[num];
        for (int i = 0; i < num; i++)
        {
           buttons[i] = i;
        } 
       return buttons;
    }
	   
	@Override
	public View getSliderMenuView()
	{
		return view.findViewById(R.id.slider_import);
	}

	@Override
	public void showLocationsForSliderItem(int sliderItemId)
	{
		// Builds the overlays on first use so the marker map is populated before lookup.
		if ((sliderItemMarkers == null) || (sliderItemMarkers.size() == 0))
		{
			setupSliderItemOverlays();
		}

		if (sliderItemMarkers != null)
		{
			LocationMarkers markers = sliderItemMarkers.get(sliderItemId);

			if (markers != null)
			{
				// make the locations visible
				markers.setAllVisible();
			}
		}
	}

	/**
	 * Determine if there are any location markers for this slider item.
	 * 
	 * @param sliderItemId
	 *            id of the slider item to test
	 * 
	 * @return true if the slider item has at least one location marker
	 */
	public boolean haveLocationForSliderItem(int sliderItemId)
	{
		// Requires sliderItemMarkers to be non-null, which setupSliderItemOverlays ensures before
		// calling this method.
		LocationMarkers markers = sliderItemMarkers.get(sliderItemId);

		// If there are no locations for that slider item return false.
		if ((markers == null) || markers.isEmpty())
		{
			return false;
		}

		return true;
	}

	@Override
	public void showAllSliderLocations()
	{
		// Makes every category's markers visible, regardless of which slider items the user
		// toggled.
		if ((sliderItemMarkers != null) && (sliderItemMarkers.size() > 0))
		{
			for (LocationMarkers markers : sliderItemMarkers.values())
			{
				markers.setAllVisible();
			}
		}
	}

	@Override
	public void hideLocationsForSliderItem(int sliderItemId)
	{
		if (sliderItemMarkers != null)
		{
			LocationMarkers markers = sliderItemMarkers.get(sliderItemId);
			if (markers != null)
			{
				markers.setAllInvisible();
			}
		}
	}

	/**
	 * Loads the items once and caches them. The is_pbn boolean resource selects the source.
	 */
	@Override
	public Map<Integer, SliderItem> getSliderItems()
	{
		if (sliderItems == null)
		{
			if (LibraryApplication.context.getResources().getBoolean(R.bool.is_pbn))
			{
				// The pbn branch uses the advanced map id rather than this plugin's mapId, then
				// fills each item's locations for the bounds captured in mapLoaded.
				sliderItems = LocationInfoManager.getPbnSliderMenuForMap(LocationInfoManager.getAdvancedMapId(), mapSettings.getDefaultLocationMarker(),
						mapSettings.getMapPinWidth());
				LocationInfoManager.populateLocations(sliderItems, currentBounds);
			}
			else
			{
				sliderItems = LocationInfoManager.getSliderMenuForMap(mapId, getDisplayCategories(), mapSettings.getDefaultLocationMarker(),
						mapSettings.getMapPinWidth(), getSliderIconHeight());
				Log.d(TAG + "-getSliderItems():", "sliderItems.size()=" + sliderItems.size());
				Log.d(TAG + "-getSliderItems():", "sliderItems=" + sliderItems);
			}
		}
		return sliderItems;
	}

	/**
	 * Splits the comma-separated displayedcategories argument; for example, "Food, Parks,Shops"
	 * becomes [Food, Parks, Shops]. Returns null when the argument is missing or empty, and
	 * otherwise returns a fixed-size list.
	 */
	private List<String> getDisplayCategories()
    {
		String displayCategoryNames = arguments.getString("displayedcategories");
		List<String> displayCategories = null;
		if (!Utils.isNullOrEmpty(displayCategoryNames))
		{
			String[] displayCategoryArray = displayCategoryNames.split(",\\s*");
			displayCategories = Arrays.asList(displayCategoryArray);
		}
		return displayCategories;
	}

	/**
	 * Recomputes the pixel size on each call. Before mapLoaded sets sliderImgHeight, it uses the
	 * setting or the 48dp default, e.g. 48dp at density 2 gives 96px.
	 */
	public int getSliderIconHeight()
	{
		// start with the icon height taken from the map item's extra properties, if any
		this.sliderIconHeight = sliderImgHeight;
		if (sliderIconHeight <= 0)
		{
			// not set on the item, so fall back to the settings
			sliderIconHeight = SettingsManager.getIntegerSetting(arguments, SLIDER_MENU_ICON_SIZE_SETTING, DEFAULT_SLIDER_ICON_HEIGHT);
		}
		// convert to pixels
		sliderIconHeight = (int) PxConverter.convertDpToPixel(sliderIconHeight);

		return sliderIconHeight;
	}

	/**
	 * Removes markers from the map but leaves their entries in sliderItemMarkers. Entries for
	 * items that still have locations are replaced by the following put.
	 */
	private void clearSliderLocations()
	{
		if (sliderItemMarkers != null)
		{
			for (LocationMarkers markers : sliderItemMarkers.values())
			{
				markers.removeMarkers();
			}
		}
	}

	/**
	 * Reads the sliderItems field directly instead of calling getSliderItems, so nothing is built
	 * until the items have been loaded.
	 */
	@Override
	public void setupSliderItemOverlays()
	{
		clearSliderLocations();
		boolean haveLocations = false;
		boolean haveVisibleLocations = false;

		if (sliderItemMarkers == null)
		{
			sliderItemMarkers = new HashMap<Integer, LocationMarkers>();
		}

		if ((sliderItems != null) && (sliderItems.size() > 0))
		{
			for (SliderItem item : sliderItems.values())
			{
				if (item != null)
				{
					List<AmpLocation> locations = item.getLocations();
					if ((locations != null) && (locations.size() > 0))
					{
						haveLocations = true;
						// Each item's marker must be a BitmapDrawable, or this cast throws
						// ClassCastException.
						Bitmap marker = ((BitmapDrawable) item.getMarker()).getBitmap();
						LocationMarkers markers = new LocationMarkers(mapController, marker);

						// Create copy of list so we don't end up affecting the LocationInfoManager's copy of the list
						List<AmpLocation> temLocations = new ArrayList<AmpLocation>(locations);

						markers.addMarkers(temLocations, false);
						sliderItemMarkers.put(item.getId(), markers);
					}
				}
			}

			// Requires sliderMenu to be non-null. Counts a user-toggled item as visible only when
			// it has at least one marker.
			SparseIntArray userItems = sliderMenu.getUserSliderItems();
			for (int i = 0; i < userItems.size(); i++)
			{
				int itemId = userItems.keyAt(i);
				if (haveLocationForSliderItem(itemId))
				{
					haveVisibleLocations = true;
				}
			}

			// One toast reports that no category has any locations. The other reports that
			// locations exist but none belong to a toggled item.
			if (!haveLocations && (getActivity() != null))
			{
				Toast.makeText(getActivity(), LibraryApplication.context.getString(R.string.no_locations_here), Toast.LENGTH_SHORT).show();
			}
			else
			{
				if (!haveVisibleLocations && (getActivity() != null))
				{
					Toast.makeText(getActivity(), LibraryApplication.context.getString(R.string.no_locations_visible), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void setupSliderMapListener()
	{
	}

	@Override
	public int getMapId()
	{
		return mapId;
	}

	@Override
	public Activity getMapActivity()
	{
		return getActivity();
	}

	protected MapSettings getMapSettings()
	{
		return mapSettings;
	}

	protected MapController getMapController()
	{
		return mapController;
	}

	protected View getView()
	{
		return view;
	}

	protected MapStateDelegate getMapStateDelegate()
	{
		return mapStateDelegate;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return false;
	}

	@Override
	public void onLowMemory()
	{
	}

	@Override
	public boolean infoWindowClicked(MapMarker marker, MarkerInfoMap.MarkerInfo markerInfo)
	{
		return false;
	}

	@Override
	public void onCameraChange(double latitude, double longitude, float zoom)
	{
		// Update the slider menu if the zoom level is high enough,
		// otherwise ask the user to zoom in
        if (zoom >= 9)
        {
            // At zoom 9 or above, the menu refreshes for the current visible bounds; below that,
            // only a toast asks the user to zoom in.
            sliderMenu.launchUpdateTask(mapController.getMapBounds());
        }
        else
        {
            Toast.makeText(LibraryApplication.context, LibraryApplication.context.getString(R.string.zoom_for_locations), Toast.LENGTH_SHORT).show();
        }
    }

	public void refreshSliderPlugin()
	{
        // Does nothing until init has set the controller and mapLoaded has created the menu.
        if ((mapController != null) && (sliderMenu != null))
		{
			// Clearing the cache makes the next getSliderItems call reload the items from
			// LocationInfoManager.
			sliderItems = null;
                sliderMenu.launchUpdateTask(mapController.getMapBounds());
                sliderMenu.launchTask();
		}
	}
}
