/*
 * Adds a map toolbar and a "mark my spot" parking marker to a map screen. init stores the
 * arguments, view, controller and map settings and injects the managers; loadMap then reads
 * whether spot marking is on, fetches the friend-finder item and loads the spot texts and images;
 * mapLoaded then shows or hides the toolbar and wires its buttons. Each step reads fields the one
 * before it fills, so the calls need that order. The saved spot lives in the private MapSettings
 * preferences as latitude and longitude scaled by one million, and it is turned back into a marker
 * when a parking button is set up.
 */
package com.zenvevia.amp.lib.map.gps_map.toolbar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.ff.FriendFinderManager;
import com.zenvevia.amp.lib.image.DrawableWrapper;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.locations.AmpLocationManager;
import com.zenvevia.amp.lib.map.AmpMapPlugin;
import com.zenvevia.amp.lib.map.gps_map.MapPlugin;
import com.zenvevia.amp.lib.map.gps_map.MapSettings;
import com.zenvevia.amp.lib.map.gps_map.MarkerInfoMap;
import com.zenvevia.amp.lib.map.gps_map.TourService;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.locations.LocationDelegate;
import com.zenvevia.amp.lib.map.gps_map.locations.LocationSettings;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

import javax.inject.Inject;

public class ToolbarPlugin extends AmpMapPlugin implements MapPlugin
{

  /**
   * Argument key. When it is absent the show_toolbar resource decides. Otherwise only "true" in
   * any case hides the toolbar, so a value such as "yes" shows it.
   */
  public static final String IEP_HIDE_MAP_TOOLBAR = "hidemaptoolbar";

  /**
   * Argument key read with getString. Only "true" in any case turns spot marking on, and a missing
   * key leaves it off.
   */
  public static final String IEP_CAN_MARK_MY_SPOT = "canmarkmyspot";

  public static final String IEP_MARK_MY_SPOT_NAME = "MarkMySpotName";
  
  public static final String IEP_MARK_MY_SPOT_BUTTON_PATH = "markbutton";
  public static final String IEP_MARK_MY_SPOT_MARKER_PATH = "markindicator";
  /**
   * Largest dimension passed to the image lookup for the marker image. When the argument is absent
   * it falls back to the map pin default width.
   */
  public static final String IEP_MARK_MY_SPOT_MARKER_WIDTH = "markmyspotmarkerwidth";
  /**
   * Read as text and parsed, so any value other than "true" in any case leaves the first-use
   * dialog off.
   */
  public static final String IEP_MARK_MY_SPOT_SHOW_DIALOG = "showmyspotalert";
  public static final String IEP_MARK_MY_SPOT_DIALOG_TITLE = "markmyspotdialogtitle";
  public static final String IEP_MARK_MY_SPOT_DIALOG_MESSAGE = "myspotalerttext";
  
  protected boolean canMarkMySpot;
  
  /**
   * Marker now on the map for the saved spot, or null when none is shown. setSpot replaces it and
   * deleteSpot clears it.
   */
  protected MapMarker mySpotMarker;
  
  protected Drawable mySpotDrawable, mySpotButton;
  
  protected int markMySpotMarkerWidth;
  
  protected String mySpotName, mySpotTitle;
  
  /**
   * The false default is also the fallback that setupMarkMySpot passes when the argument is
   * absent.
   */
  protected boolean showMySpotAlert = false;

  /**
   * Set to true when a spot marker is created and to false by deleteSpot. A button press uses it
   * to choose between opening the options menu and marking the spot at once.
   */
  private boolean haveSpotSetting;
  
  protected String mySpotDialogMessage;

  /**
   * Bundled images used when the configured path is empty or the image lookup returns null.
   */
  public static final int MARK_MY_SPOT_DEFAULT_BUTTON_ID = R.drawable.mms_parking_new;
  public static final int MARK_MY_SPOT_DEFAULT_MARKER_ID = R.drawable.carspot;
 
  private MapController mapController;
  
  private MapSettings mapSettings;
  
  protected SharedPreferences settings;
  
  /**
   * Name of the preferences file that holds the saved spot and the first-use flag.
   */
  private final String MAP_SETTINGS = "MapSettings";
  
  private Item friendFinderItem;
  
  private View view;
  
  private int mapId;
  
  private Bundle arguments;
  
  @Inject
  FriendFinderManager ffManager;
  
  @Inject
  AmpLocationManager locationManager;
  
  @Inject
  NavigationManager navManager;
  
  @Inject
  public ToolbarPlugin()
  {
  }

  public void init(Bundle arguments, MapController mapController, Activity activity, View view,
      MapSettings mapSettings, int mapId, LocationDelegate mapLocationDelegate)
  {
    // The base init runs first. The injection on the next line needs the activity to implement
    // HasActivityComponent, or the cast throws.
    super.init(activity);
    
    ((HasActivityComponent)activity).getComponent().inject(this);
    
    //create arguments bundle so we can access properties for other functions
    this.arguments = arguments;
    
    //create settings so we can access whether user has already set up a map marker for their spot
    this.settings = LibraryApplication.context.getSharedPreferences(MAP_SETTINGS, android.content.Context.MODE_PRIVATE);

    this.mapController = mapController;
    this.view = view;
    this.mapSettings = mapSettings;
    this.mapId = mapId;
  }
  
  @Override
  public void loadMap()
  {
    // Needs init to have run, because it reads the stored arguments and the injected ffManager.
    this.canMarkMySpot = this.getCanMarkMySpot();
    // This has to be set before mapLoaded, since the friend-finder setup calls getId on it without
    // a null check.
    this.friendFinderItem = ffManager.getItemForFriendFinder();
    if (this.canMarkMySpot)
    {
      this.setupMarkMySpot();
    }
  }

  @Override
  public void mapLoaded()
  {
    this.setupToolbar();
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
  public void pauseMap()
  {
  }

  @Override
  public void resumeMap()
  {
  }

  @Override
  public void onDestroy()
  {
    TourService.cancelTasks();
  }

  @Override
  public void onDestroyView()
  {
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
  
  private void setupMarkMySpot()
  {
    String mySpotButtonPath = "";
    String mySpotMarkerPath = "";
    
    // Settings are read while holding the main database lock, and the finally block releases it on
    // every path. If a read throws, the trace is printed and later fields keep their earlier
    // values. Any path not yet read stays empty, which selects the bundled image.
    DatabaseService db = DatabaseManager.getMainDatabase();
    try
    {
      db.lock();
      
      mySpotName = SettingsManager.getStringSetting(this.arguments, IEP_MARK_MY_SPOT_NAME, LibraryApplication.context.getString(R.string.mark_my_spot_default_spot_name));
      mySpotTitle = SettingsManager.getStringSetting(this.arguments, IEP_MARK_MY_SPOT_DIALOG_TITLE, LibraryApplication.context.getString(R.string.my_spot_alert_title));
      
      this.showMySpotAlert = Boolean.parseBoolean(SettingsManager.getStringSetting(this.arguments, IEP_MARK_MY_SPOT_SHOW_DIALOG, Boolean.toString(this.showMySpotAlert)));
      
      mySpotDialogMessage = SettingsManager.getStringSetting(this.arguments, IEP_MARK_MY_SPOT_DIALOG_MESSAGE, "");
      
      mySpotButtonPath = SettingsManager.getStringSetting(this.arguments, IEP_MARK_MY_SPOT_BUTTON_PATH, "");

      mySpotMarkerPath = SettingsManager.getStringSetting(this.arguments, IEP_MARK_MY_SPOT_MARKER_PATH, "");

      markMySpotMarkerWidth = SettingsManager.getIntegerSetting(this.arguments, IEP_MARK_MY_SPOT_MARKER_WIDTH, LocationSettings.MAP_PIN_DEFAULT_WIDTH.intValue());
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      db.unlock();
    }

    // An empty path skips the lookup. A drawable left over from an earlier call is then kept, and
    // only a null drawable falls back to the bundled marker.
    if (!mySpotMarkerPath.equals(""))
    {
      mySpotDrawable = ImageFinder.getDrawableMaxDimension(mySpotMarkerPath, markMySpotMarkerWidth);
    }
    if (mySpotDrawable==null)
    {
      mySpotDrawable = LibraryApplication.context.getResources().getDrawable(MARK_MY_SPOT_DEFAULT_MARKER_ID);
    }


    if (!mySpotButtonPath.equals(""))
    {
      mySpotButton = ImageFinder.getDrawable(mySpotButtonPath);
    }
    if (mySpotButton == null)
    {
      mySpotButton = LibraryApplication.context.getResources().getDrawable(MARK_MY_SPOT_DEFAULT_BUTTON_ID);
    }
  }
  
  private boolean getCanMarkMySpot()
  {
    String result = this.arguments.getString(IEP_CAN_MARK_MY_SPOT);
    return Boolean.parseBoolean(result);
  }
  
  private void setupMarkMySpotButton()
  {
    ImageButton mySpotButton = (ImageButton)this.view.findViewById(R.id.mark_my_spot_button);
    // Only reached when the toolbar is shown, so hiding here covers the case where marking is off.
    if (!canMarkMySpot)
    {
      mySpotButton.setVisibility(View.GONE);
    }
    else
    {
      mySpotButton.setVisibility(View.VISIBLE);
      setupParkingButton(mySpotButton);
    }
  }

  private void setupCarMarker()
  {
    // Used when the toolbar is hidden but marking is on. A layout without this view skips the
    // setup. This is the only place where the configured button image is applied, as the button
    // background.
    ImageButton mmsButton = (ImageButton)this.view.findViewById(R.id.mms_parking);
    if (mmsButton!=null)
    {
      mmsButton.setVisibility(View.VISIBLE);
      if (mySpotButton!=null)
      {
        DrawableWrapper.setBackgroundDrawable(mmsButton, mySpotButton);
      }
      setupParkingButton(mmsButton);
    }
  }
  
  private void showMySpotAlert(final LatLngPair location)
  {
    if (getActivity() != null)
    {
      // The click handler below tests these entries by position, so reordering the array changes
      // what each choice does. The three spot entries put mySpotName into their format strings.
      final CharSequence[] items =
      {
          LibraryApplication.context.getString(R.string.cancel_my_spot_alert),
          String.format(LibraryApplication.context.getString(R.string.mark_my_spot_alert_delete_current),mySpotName),
          String.format(LibraryApplication.context.getString(R.string.mark_my_spot_alert_mark_new),mySpotName),
          String.format(LibraryApplication.context.getString(R.string.mark_my_spot_alert_find_current),mySpotName),
      };

      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
      builder.setTitle(mySpotTitle);
      builder.setItems(items, new DialogInterface.OnClickListener()
      {
        @Override
        public void onClick(DialogInterface dialog, int item)
        {
          if (item == 0) // cancel the alert
          {
            dialog.dismiss();
          }
          else if (item == 1) // delete your current spot
          {
            deleteSpot();
          }
          else if (item == 2) // mark your current location
          {
            moveParkingItem(location);
          }
          else if (item == 3) // navigate to your current spot
          {
            // Moves the camera only while a marker exists, so after a delete this choice does
            // nothing.
            if (mySpotMarker != null)
            {
              mapController.animateCamera(mySpotMarker.getLatLngPair());
            }
          }
        }
      });
      builder.show();
    }
  }

  private void showMySpotDialog(final LatLngPair location)
  {
    // With no activity neither dialog opens, so a press then does nothing.
    if (getActivity() != null)
    {
      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
      builder.setTitle(mySpotTitle);
      builder.setMessage(mySpotDialogMessage);
      builder.setNegativeButton(R.string.cancel_my_spot_alert, new DialogInterface.OnClickListener()
          {
              @Override
              public void onClick(DialogInterface dialog, int item)
              {
                dialog.dismiss();
              }
          });
      builder.setPositiveButton(R.string.mark_my_spot_dialog_mark_button_label, new DialogInterface.OnClickListener()
      {
        @Override
        public void onClick(DialogInterface dialog, int item)
        {
          // Once the user accepts, the first-use flag is stored as false, so later presses go to
          // the options menu or mark the spot directly.
          createParkingItem(location);
          setMySpotFirstTime();
        }
      });
      builder.show();
    }
  }

  private void createParkingItem(LatLngPair point)
  {
    // Loads the spot settings and images on demand when they have not been loaded yet.
    if (mySpotDrawable==null)
    {
      setupMarkMySpot();
    }
    
    // The drawable must be a BitmapDrawable, or this cast throws. No existing marker is removed
    // here, so a caller that replaces a spot removes the old marker first.
    mySpotMarker = mapController.addMarker(point.latitude, point.longitude, LibraryApplication.context.getString(R.string.mark_my_spot_default_spot_name), (float)0.5, (float)0.5, ((BitmapDrawable)mySpotDrawable).getBitmap());
    
    haveSpotSetting = true;
    setMySpotFirstTime();
    SharedPreferences.Editor editor = this.settings.edit();
    // Stored as micro-degrees in ints, so 12.5 becomes 12500000 and reads back as 12.5. The cast
    // drops any finer fraction toward zero.
    editor.putInt("ParkingLatitude1e6", (int)(point.latitude * 1E6));
    editor.putInt("ParkingLongitude1e6", (int)(point.longitude * 1E6));
    editor.commit();
  }
   
  private void setSpot(LatLngPair point)
  {
    // The old marker is removed before the new one is added, so only one spot marker stays on the
    // map.
    if (mySpotMarker != null)
    {
      mySpotMarker.remove();
    }
    
    createParkingItem(point);
    if (getActivity()!=null)
    {
      Toast toast = Toast.makeText(getActivity(), String.format(LibraryApplication.context.getString(R.string.mark_my_spot_toast_mark_success), mySpotName), Toast.LENGTH_SHORT);
      toast.show();
    }
  }
  
  private void deleteSpot()
  {
    if (mySpotMarker != null)
    {
      mySpotMarker.remove();
      mySpotMarker = null;
    }
    haveSpotSetting = false;
    SharedPreferences.Editor editor = this.settings.edit();
    // Zero is the "no spot" value tested by getSpot and setupParkingButton, so writing zeros means
    // nothing is restored next time.
    editor.putInt("ParkingLatitude1e6", 0);
    editor.putInt("ParkingLongitude1e6", 0);
    editor.commit();
  }
  
  protected LatLngPair getSpot()
  {
    int pLat = this.settings.getInt("ParkingLatitude1e6", 0);
    int pLon = this.settings.getInt("ParkingLongitude1e6", 0);
    LatLngPair pair = null;
    // A spot is returned only when both values are nonzero, so a point with either coordinate
    // exactly 0 reads as no spot and gives null.
    if (pLat!=0 && pLon!=0)
    {
      double latitude = pLat/1E6;
      double longitude = pLon/1E6;
      pair = new LatLngPair(latitude, longitude);
    }
    return pair;
  }
  
  protected boolean isMySpotFirstTime()
  {
    // Stays true until setMySpotFirstTime stores false. Nothing in this class sets it back to
    // true.
    boolean firstTime = this.settings.getBoolean("mySpotFirstTime", true);
    return firstTime;
  }
  
  protected void setMySpotFirstTime()
  {
    SharedPreferences.Editor editor = this.settings.edit();
    editor.putBoolean("mySpotFirstTime", false);
    editor.commit();
  }
  
  private void moveParkingItem(LatLngPair point)
  {
    // With no marker shown, a marker is created with no toast. Otherwise setSpot replaces the
    // marker and shows the success toast.
    if (mySpotMarker == null)
    {
      createParkingItem(point);
    }
    else
    {
      setSpot(point);
    }
  }
  
  public void setupParkingButton(ImageButton parkingButton)
  {
    // The saved spot is restored as a marker before the listener is attached. That also sets
    // haveSpotSetting and clears the first-use flag, so the first press after a restore opens the
    // options menu.
    int pLat = this.settings.getInt("ParkingLatitude1e6", 0);
    int pLon = this.settings.getInt("ParkingLongitude1e6", 0);
    if (pLat!=0 && pLon!=0)
    {
      double latitude = pLat/1E6;
      double longitude = pLon/1E6;
      createParkingItem(new LatLngPair(latitude, longitude));
    }
    
    parkingButton.setOnClickListener(new View.OnClickListener()
    {
     
      @Override
      public void onClick(View v)
      {
        // Only the last known location is used. With no fix a toast is shown and nothing is
        // marked.
        Location location = locationManager.getLastLocation(activity);
        if (location == null)
        {
          if (getActivity() != null)
          {
            String noLocString = LibraryApplication.context.getString(R.string.gps_no_fix);
            Toast toast = Toast.makeText(getActivity(), noLocString, Toast.LENGTH_SHORT);
            toast.show();
          }
        }
        else
        {
          LatLngPair latLng = new LatLngPair(location.getLatitude(), location.getLongitude());
          // Example: with the dialog enabled and no spot ever created, the intro dialog opens.
          // With a spot set, the options menu opens. Otherwise the spot is marked at once.
          if (showMySpotAlert && isMySpotFirstTime())
          {
            showMySpotDialog(latLng);
          }
          else
          {
            if (haveSpotSetting)
            {
              showMySpotAlert(latLng);
            }
            else
            {
              createParkingItem(latLng);
            }
          }
        }
      }
    });
  }
 
  protected void setupToolbar()
  {
    LinearLayout toolbar = (LinearLayout)this.view.findViewById(R.id.toolbar);
    boolean showToolbar = false;

    // Example: an absent key defers to the resource flag. "false" or "yes" shows the toolbar, and
    // "TRUE" hides it.
    String result = this.arguments.getString(IEP_HIDE_MAP_TOOLBAR);

    if (result == null)
    {
      showToolbar = showToolbar();
    }
    else if (!Boolean.parseBoolean(result))
    {
      showToolbar = true;
    }

    if (showToolbar)
    {
      if (toolbar != null)
      {
        toolbar.setVisibility(View.VISIBLE);
        setupFriendFinderButton();
        setupMarkMySpotButton();
        setupMapModeToggle();
        setupExtraToolbarButtons();
      }
    }
    else if (this.canMarkMySpot)
    {
      setupCarMarker();
    }
    else
    {
      if (toolbar != null)
      {
        toolbar.setVisibility(View.GONE);
      }
    }
  }

  protected boolean showToolbar()
  {
    return LibraryApplication.context.getResources().getBoolean(R.bool.show_toolbar);
  }

  /**
   * Hook for subclasses to add buttons. It runs only when the toolbar is visible, after the
   * standard buttons are wired.
   */
  protected void setupExtraToolbarButtons()
  {

  }

  private void setupFriendFinderButton()
  {
    ImageButton ffButton = (ImageButton)this.view.findViewById(R.id.friend_finder_button);
    if (ffButton != null && LibraryApplication.context.getResources().getBoolean(R.bool.show_ff_button))
    {
      // An id of 0 means there is no friend-finder item, so the button is hidden.
      // handleFriendFinderButton applies the same check.
      if (this.friendFinderItem.getId() == 0)
      {
        ffButton.setVisibility(View.GONE);
      }
      else
      {
        ffButton.setVisibility(View.VISIBLE);
        ffButton.setOnClickListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            handleFriendFinderButton();
          }
        });
      }
    }
  }
  
  public void setupMapModeToggle()
  {
    RadioGroup toggleGroup = (RadioGroup)this.view.findViewById(R.id.map_view_group);
    // Tiled maps get no map-type toggle, so the group is hidden.
    if (this.mapSettings.isTiledMap() && toggleGroup != null)
    {
      toggleGroup.setVisibility(View.GONE);
    }
    else if (toggleGroup != null)
    {
      // The default is checked before the listener is attached, so this first selection does not
      // call setMapType.
      if (this.mapSettings.getSatelliteModeIsDefault())
      {
        toggleGroup.check(R.id.sat_view_tool_button);
      }
      else
      {
        toggleGroup.check(R.id.street_view_tool_button);
      }
      
      toggleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {           
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId)
        {
            // The satellite button switches the map to the hybrid type. Any other checked id
            // switches it to normal.
            if (checkedId == R.id.sat_view_tool_button)
            {
              mapController.setMapType(MapController.MAP_TYPE_HYBRID);
            }
            else
            {
              mapController.setMapType(MapController.MAP_TYPE_NORMAL);
            }
        }
    });
    }
  }
  
  public void handleFriendFinderButton()
  {
    if (getActivity() != null && this.friendFinderItem.getId() != 0)
    {
      // The returned intent is used without a null check, so the navigation manager has to return
      // one for this item.
      Intent intent = this.navManager.getIntentForItem(this.friendFinderItem);
      intent.putExtra("mapId", this.mapId);
      getActivity().startActivity(intent);
    }
  }
  
  protected View getView()
  {
    return this.view;
  }
  
}
