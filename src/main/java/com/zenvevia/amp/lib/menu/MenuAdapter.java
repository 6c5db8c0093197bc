/*
 * Binds a list of items into menu cells for four menu modes, showing each row's name, an optional
 * subtitle, a favorite button, or a bookmark delete button. Tapping a row's image scans the item's
 * child menu rows for a streaming-media entry. It then starts a SoundCloud stream through a
 * Retrofit lookup or a Spotify preview through a background HTTP fetch, reopens the player if that
 * track is already loaded, shows an error alert, or falls back to normal item navigation. Both
 * audio sources record player state in one shared preferences file, and each clears the other's
 * keys before starting BackgroundAudioService. The init overloads must run before the adapter is
 * bound, since they set the layout, items and menu type that getView reads.
 */
package com.zenvevia.amp.lib.menu;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zenvevia.amp.lib.CustomFavorites;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.analytics.AnalyticsManager;
import com.zenvevia.amp.lib.base.AmpAdapter;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.soundcloud.BackgroundAudioService;
import com.zenvevia.amp.lib.soundcloud.SCService;
import com.zenvevia.amp.lib.soundcloud.SoundCloud;
import com.zenvevia.amp.lib.soundcloud.SoundCloudPlayerActivity;
import com.zenvevia.amp.lib.soundcloud.Track;
import com.zenvevia.amp.lib.util.Utils;
import com.zenvevia.amp.lib.web.Bookmark;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MenuAdapter extends AmpAdapter
{

	public static final String TAG = "Head-MenuAdapter";
	

	/**
	 * Name of the private preferences file that holds the player state for both SoundCloud and
	 * Spotify; the keys below are entries in that one file.
	 */
	public static final String PREFS_SOUND_CLOUD = "PREFS_SOUND_CLOUD";
	/**
	 * Holds the current SoundCloud track as Gson JSON; it is compared by track id to decide
	 * whether a tap reopens the player or replaces the stream.
	 */
	public static final String PREFS_SOUND_CLOUD_PLAYER_TRACK = "Track";
	public static final String PREFS_SHOW_SOUND_CLOUD_PLAYER = "SoundCloudPlayer";  //true if nativeitem is sound cloud media
	public static final String PREFS_SPOTIFY_PLAYER_TRACK_URL = "PREFS_SPOTIFY_PLAYER_TRACK_URL";
	public static final String PREFS_SPOTIFY_PLAYER_TRACK_DURATION = "PREFS_SPOTIFY_PLAYER_TRACK_DURATION";
	public static final String PREFS_SPOTIFY_PLAYER_TITLE = "PREFS_SPOTIFY_PLAYER_TITLE";
	public static final String PREFS_SPOTIFY_PLAYER_IMAGE_URL = "PREFS_SPOTIFY_PLAYER_IMAGE_URL";
	public static final String PREFS_SPOTIFY_PLAYER_ALBUM = "PREFS_SPOTIFY_PLAYER_ALBUM";
	public static final String PREFS_SPOTIFY_PLAYER_ITEM_ID = "PREFS_SPOTIFY_PLAYER_ITEM_ID";
	/**
	 * Spotify id with the "spotify:track:" prefix removed, compared case-insensitively against the
	 * id of a newly tapped row.
	 */
	public static final String PREFS_SPOTIFY_PLAYER_TRACK_ID = "PREFS_SPOTIFY_PLAYER_TRACK_ID";
	public static final String PREFS_SHOW_SPOTIFY_PLAYER = "PREFS_SHOW_SPOTIFY_PLAYER";
	
    protected List<Item> items;
    private int layoutId;
    private MenuType menuType;
    private BookmarkDelegate bookmarkDelegate;
    /**
     * Read through a cast of the static application context, so that context must already be a
     * LibraryApplication when the adapter is created.
     */
    protected AnalyticsManager analyticsManager = ((LibraryApplication) LibraryApplication.context).getAnalyticsManager();
    
    /**
     * Set on the first tap and cleared when a lookup finishes or a branch exits early, so taps
     * made while a SoundCloud or Spotify request is pending are ignored.
     */
    private boolean isServiceStarted;
    
    private List<Row> rows;
    
    public enum MenuType {
    	ITEM, SURVEY, BOOKMARK, FAVORITE
    }
    
    public interface BookmarkDelegate 
    {
    	void toggleBookmark(int position);
    }
    
    @Inject
    public MenuAdapter(Activity activity)
    {
        super(activity);
    }
    
    /**
     * Same as the four-argument form, but keeps a delegate that the bookmark delete button calls
     * with the row position.
     */
    public void init(Activity activity, Item parentItem, List<Item> rows, MenuType menuType, BookmarkDelegate bookmarkDelegate) {
    	init(activity, parentItem, rows, menuType, R.layout.cell_menu);
    	this.bookmarkDelegate = bookmarkDelegate;
    }
    
    public void init(Activity activity, Item parentItem, List<Item> rows, MenuType menuType) {
        init(activity, parentItem, rows, menuType, R.layout.cell_menu);
    }
    
    /**
     * Stores the list by reference, so later changes to that list show after the next
     * notifyDataSetChanged; the activity is also used to start services and dialogs.
     */
    public void init(Activity activity, Item parentItem, List<Item> rows, MenuType menuType, int layoutId) {
    	super.init(parentItem); 
        setLayoutId(layoutId);
        items = rows; 
        setMenuType(menuType);
        this.activity = activity;
    }
    
    /**
     * Replaces the whole list and redraws the view; use this instead of init when only the data
     * changes.
     */
    public void update(List<Item> items) {
    	this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        // A null list counts as empty, so the adapter can be attached before init supplies items.
        return (items != null) ? items.size() : 0;
    }
    
    @Override
	public int getViewTypeCount() {
		return 2;
	}

    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }
    
    
    @Override
	public int getItemViewType(int position) {
    	// Section rows get view type 1 and all other rows type 0, matching the two types reported
    	// by getViewTypeCount.
    	Object o = getItem(position);
    	int result = o instanceof MenuAdapter.Section ? 1 : 0;
    	return result;
	}

    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    /**
     * Does nothing on an empty list, throws for an out-of-range position, and does not refresh the
     * view by itself.
     */
    public void remove(int position) {
    	if(items.size()>0){
    		items.remove(position);
    	}
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View row = convertView;
        final Item item = items.get(position);
    
        MenuAdapter.MenuViewHolder holder;
        
        // Child views are looked up only when a cell is first inflated and are cached in the
        // holder, so a recycled cell keeps the fields chosen for the menu type it was created
        // under.
        if(row == null)
        {
            LayoutInflater inflater = getInflater();
            row = inflater.inflate(getLayoutId(), null);
            holder = new MenuAdapter.MenuViewHolder();
            holder.text = (TextView)row.findViewById(R.id.name);
            holder.icon = (ImageView)row.findViewById(R.id.image);
            holder.nextarrow = (ImageView)row.findViewById(R.id.nextarrow);
            holder.icon_play_iv = (ImageView) row.findViewById(R.id.image_play_iv);
            
            holder.link = (TextView)row.findViewById(R.id.link);
            // The favorite button is only looked up when favorites are enabled outside the
            // FAVORITE menu; setupRow uses it only under the same condition.
            if (faved && getMenuType() != MenuType.FAVORITE)
            {
            	holder.mfavorite = (ImageButton) row.findViewById(R.id.favorite);
				holder.mfavorite.setFocusable(false);
				holder.mfavorite.setFocusableInTouchMode(false);
				holder.mfavorite.setClickable(true);
				
            }
            if (getMenuType() == MenuType.BOOKMARK) {
            	holder.link = (TextView)row.findViewById(R.id.link);
            	LinearLayout menubar = (LinearLayout) row.findViewById(R.id.menubar);
                // Gives the menu bar a fixed width of 220 pixels with weight 1 so it leaves room
                // for the bookmark URL and delete button.
                menubar.setLayoutParams(new LinearLayout.LayoutParams(220, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
            }
            else if (getMenuType() == MenuType.FAVORITE) {
            	holder.favorite = (ToggleButton) row.findViewById(R.id.favorite);
            }
           
            row.setTag(holder);
            
        }
        else
        {
            holder = (MenuAdapter.MenuViewHolder)row.getTag();
        }
        row = getFormatter().setupRowStyling(row, item, holder);
        if (holder.icon_play_iv != null) {
        	// The play badge appears only when the item's HasStreamingMedia extra is true;
        	// otherwise it is made INVISIBLE rather than GONE, so the row layout keeps its size.
        	if (item.getItemExtraPropertyBool("HasStreamingMedia", false) ) {
        		holder.icon_play_iv.setVisibility(View.VISIBLE);
        	}
        	else {
        		holder.icon_play_iv.setVisibility(View.INVISIBLE);
        	}
        }
        
        if (holder.icon != null) {
        	final MenuAdapter.MenuViewHolder holderf = holder;
        	// The listener is attached again on every bind so it captures the item now shown in a
        	// recycled cell.
        	holderf.icon.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!isServiceStarted) {
						isServiceStarted = true;
						 boolean hasStreamingMedia = false;
						 boolean hasSpotifyTrackId = false;
						     
						 String streamingMedia = "";
						 String streamingMediaURL = "";
						 String spotifyTrackId = "";
						 final  int itemId = item.getId();
						 // Child rows of the tapped item; if there are none, nothing happens and
						 // isServiceStarted stays set.
						 List<Item> rows = ItemManager.getMenuItems(itemId);
						 if ( rows != null ) {
							 
							 for ( int j = 0; j < rows.size(); j++ ) {
								 Item itemRowChild = rows.get(j);
								
								 // These values are read from every child until a "streamingmedia"
								 // one is found. If none matches, the last child's values remain,
								 // but both flags stay false, so the tap ends in plain navigation.
								 streamingMedia = itemRowChild.getItemExtraProperty("StreamingMediaType");
								 streamingMediaURL = itemRowChild.getItemExtraProperty("StreamingMediaUrl");
								 spotifyTrackId = itemRowChild.getItemExtraProperty("SpotifyTrackId");
								
								 if ( !Utils.isNullOrEmpty(itemRowChild.getItemType()) 
										 && itemRowChild.getItemType().equalsIgnoreCase("streamingmedia") ) {
								    
									 if ( !Utils.isNullOrEmpty(streamingMediaURL) ) {
								    	 hasStreamingMedia = true;
								     }
								     else if ( !Utils.isNullOrEmpty(spotifyTrackId) ) {
								    	 hasSpotifyTrackId = true;
								     }
								   
								     break;
								 } // find streaming media
								 						 
							 } // end loop for all the rows to find streamingMedia
						 
						 // An empty media type is treated as SoundCloud, so a streaming URL with
						 // no type goes to the SoundCloud branch.
						 if ( Utils.isNullOrEmpty(streamingMedia) ) {
							 streamingMedia = "SoundCloud";
						 }  
							 
							 final SharedPreferences mPrefs = activity.getSharedPreferences(PREFS_SOUND_CLOUD,Context.MODE_PRIVATE);	
							 final Intent intent = new Intent(activity, BackgroundAudioService.class);
					
						 if ( hasStreamingMedia && !Utils.isNullOrEmpty(streamingMediaURL) && streamingMedia.equalsIgnoreCase("SoundCloud")) {
							 
							 // Dims the image as feedback that playback is being prepared.
							 holderf.icon.setAlpha(0.5f);
							 
							 //Sound cloud
							 int trackId = -1;
								try {
									// The track id is the part after the last slash. For example,
									// "a/tracks/12345" gives 12345, while a non-numeric tail gives
									// -1 and shows the alert.
									trackId = Integer.parseInt(streamingMediaURL.substring(streamingMediaURL.lastIndexOf("/")+1));
								} catch (Exception e) {
									
								}
								if(trackId == -1) {
									isServiceStarted = false;
									showAlert();	
									return;
								}
								
								// check if currently is playing sound cloud mp3 but user click another one
								if (isMyServiceRunning(BackgroundAudioService.class,activity)) 
								{
									isServiceStarted = false;
							        // Stops the service when it is playing a Spotify preview, so
							        // SoundCloud does not play over it.
							        if(BackgroundAudioService.mMediaPlayer != null && BackgroundAudioService.mMediaPlayer.isPlaying() && mPrefs.getBoolean(PREFS_SHOW_SPOTIFY_PLAYER, false)) {
										activity.stopService(intent);
									 }
								
									Gson gsonS = new Gson();
									String jsonS = mPrefs.getString(PREFS_SOUND_CLOUD_PLAYER_TRACK, "");
									Track track = gsonS.fromJson(jsonS, Track.class);
									// Tapping the track that is already loaded opens the player
									// screen for this item instead of fetching it again. A
									// different stored track stops the service before the new one
									// starts.
									if(track != null && track.getID() == trackId) {
										 Intent iSCPlayer = new Intent(activity, SoundCloudPlayerActivity.class);
									     iSCPlayer.putExtra("INTENT_EXTRA_SHOWN_FROM_ITEM", itemId);
									        
									     activity.startActivity(iSCPlayer);
									     return;
									}
									else if ( track != null)  {
										activity.stopService(intent);
									}
								}
								
								
								SCService SCservice = SoundCloud.getService();
								// Retrofit delivers success or failure on the main thread here, so
								// both callbacks can touch views, preferences and the activity.
								SCservice.getTrack(trackId, LibraryApplication.SOUND_CLOUD_CLIENT_ID, new Callback<Track>() {
									@Override
									public void success(Track track, Response response) {
										isServiceStarted = false;
										// Tags the track with the tapped item so the player can
										// link back to it.
										track.setItemId(itemId);
										SharedPreferences.Editor prefsEditor = mPrefs.edit();
										Gson gson = new Gson();
										String json = gson.toJson(track);
										prefsEditor.putString(PREFS_SOUND_CLOUD_PLAYER_TRACK, json);
										prefsEditor.putBoolean(PREFS_SHOW_SOUND_CLOUD_PLAYER, true);
										
										
										// from spotify
										prefsEditor.putBoolean(PREFS_SHOW_SPOTIFY_PLAYER, false);
										prefsEditor.putString(PREFS_SPOTIFY_PLAYER_TRACK_URL, null);
										prefsEditor.putLong(PREFS_SPOTIFY_PLAYER_TRACK_DURATION, 0 );
								    	prefsEditor.putString(PREFS_SPOTIFY_PLAYER_TITLE, null);
								    	prefsEditor.putString(PREFS_SPOTIFY_PLAYER_ALBUM, null);
								    	prefsEditor.putInt(PREFS_SPOTIFY_PLAYER_ITEM_ID, 0);
									    prefsEditor.putString(PREFS_SPOTIFY_PLAYER_TRACK_ID, null);
									    prefsEditor.putBoolean(PREFS_SHOW_SPOTIFY_PLAYER, false);
										// commit writes synchronously, so the new state is on disk
										// before the service is started below.
										prefsEditor.commit();
									    
									    
										 // The stream URL needs the client id as a query
										 // parameter, just as the track lookup does.
										 intent.putExtra("INTENT_EXTRA_URL", track.getStreamURL() + "?client_id=" + LibraryApplication.SOUND_CLOUD_CLIENT_ID);
									     activity.startService(intent);
									     
									     // Rebuilds the options menu so it reflects that a player
									     // is now active.
									     activity.invalidateOptionsMenu();
									     
									}

									@Override
									public void failure(RetrofitError error) {
										isServiceStarted = false;
										showAlert();
									}
								});
				
							 
						 } // end if sound cloud 
						 else if ( hasSpotifyTrackId && !Utils.isNullOrEmpty(spotifyTrackId) &&
								 streamingMedia.equalsIgnoreCase("Spotify") ) {
							 holderf.icon.setAlpha(0.5f);
							 // For example, "spotify:track:abc" becomes "abc", which is the form
							 // stored in preferences and used in the API path.
							 final String spotifyTrackIdf = spotifyTrackId.replace("spotify:track:", "");
							 // check if the audio service is already playing something
							 if (isMyServiceRunning(BackgroundAudioService.class,activity)) 
							 {
								 
								    isServiceStarted = false;
								    // case 1: user listen to soundcloud mp3.  Now user click on spotify play button
								    if(BackgroundAudioService.mMediaPlayer != null && BackgroundAudioService.mMediaPlayer.isPlaying() && mPrefs.getBoolean(PREFS_SHOW_SOUND_CLOUD_PLAYER, false)) {
									    activity.stopService(intent);
								     }
								      
								     // Case 2:  spotify mp3 is playing but user click on another one
								     String trackId = mPrefs.getString(PREFS_SPOTIFY_PLAYER_TRACK_ID, "");
								     // A matching stored id reopens the player screen and skips
								     // the download. A different non-empty id stops the service
								     // first.
								     if(!Utils.isNullOrEmpty(trackId) && trackId.equalsIgnoreCase(spotifyTrackIdf)) {
								    	 Intent iSCPlayer = new Intent(activity, SoundCloudPlayerActivity.class);
								    	 iSCPlayer.putExtra("INTENT_EXTRA_SHOWN_FROM_ITEM", itemId);
									        
									     activity.startActivity(iSCPlayer);
									     return;
								     }
								     else if ( !Utils.isNullOrEmpty(trackId))  {
								    	 activity.stopService(intent);
								     }
							 }
						     
							 
							 // Fetches the track details off the main thread; onPostExecute then
							 // stores them and starts the service.
							 new DownloadSpotifyTrackInfoTask(itemId, spotifyTrackIdf).execute(new String[]{"https://api.spotify.com/v1/tracks/" + spotifyTrackIdf});
							 
						 }
						 else if ( ( ( hasSpotifyTrackId && !Utils.isNullOrEmpty(spotifyTrackId) &&
								 !streamingMedia.equalsIgnoreCase("Spotify") ) 
								 || (hasStreamingMedia && !Utils.isNullOrEmpty(streamingMediaURL) &&
										 !streamingMedia.equalsIgnoreCase("SoundCloud")) ) ) {
							 // Reached when a streaming URL has a type other than SoundCloud, or a
							 // Spotify id has a type other than Spotify, for example a URL typed
							 // Spotify.
							 isServiceStarted = false;
							 showAlert();
						 }
						 else {
							 isServiceStarted = false;
							 // No playable child was found, so the tap opens the item the same way
							 // a normal row click would.
							 LibraryApplication.getNavigationManager().handleItemClickAndLoadActivity(activity, 0, ItemManager.getItemForId(itemId));
						 }
							
					 } // end if ( rows != null )
						 
					} // end if ( !isServiceStarted )
				}
				 
			}); // end on click listener
        } // end streamingmedia
        
        setupRow(item,holder,position);
        return row;
    }
    
    /**
     * Uses the SoundCloud error strings for every playback failure, including Spotify type
     * mismatches; it is not cancelable, so it closes only through OK.
     */
    private void showAlert() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
	    alertDialog.setTitle(activity.getResources().getString(R.string.soundcloud_error_title)); 
	    alertDialog.setMessage(activity.getResources().getString(R.string.soundcloud_error_message)); 
	    alertDialog.setPositiveButton(android.R.string.ok,null);
	    alertDialog.setCancelable(false);
	    alertDialog.show();
	}
    
    /**
     * Matches by fully qualified class name against every running service the system reports.
     */
    public static boolean isMyServiceRunning(Class<?> serviceClass, Activity activity) 
    {
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
    
    protected void setupRow(final Item item,MenuAdapter.MenuViewHolder holder,final int position)
    {
        holder.text.setText(item.getName());
        holder.text.setTextColor(getFormatter().getTextColor(item));   
        // MenuSizeLarge acts as the switch that turns on user-selectable text sizes; -1 means it
        // is not configured.
        if (LibraryApplication.getAppDomainSettingInt("MenuSizeLarge", -1) != -1) {
        	handleTextSize(holder.text);
        }
        
        getFormatter().setupInAppProductRow(item, holder.text);
        if (getMenuType() == MenuType.ITEM || getMenuType() == MenuType.FAVORITE) {
        	// The favorite icon shows the stored favorite state, using the app's custom drawables
        	// when they exist and the bundled mipmaps otherwise.
        	if(faved && getMenuType() != MenuType.FAVORITE)
			{

					if(hasCustomIcons)
					{
						if(ItemManager.itemIsFavorite(item.getId()))
						{
							holder.mfavorite.setImageDrawable(CustomFavorites.getInstance().getFav());
						}
						else
						{
							holder.mfavorite.setImageDrawable(CustomFavorites.getInstance().getUnFav());
						}
					}
					else
					{
						if(ItemManager.itemIsFavorite(item.getId()))
						
							holder.mfavorite.setBackgroundResource(R.mipmap.favorite);
						
						else
							holder.mfavorite.setBackgroundResource(R.mipmap.un_favorite);
					}
					holder.mfavorite.setVisibility(View.VISIBLE);
					
					setFavoriteListener(holder.mfavorite, item);
					
				}

        	getFormatter().setupRowImages(item, holder.icon, holder.nextarrow, position);

        }
        else if (getMenuType() == MenuType.BOOKMARK) {
        	// Bookmark rows hide the icon and turn the arrow into a delete button; items must be
        	// Bookmark instances for the cast below to work.
        	holder.icon.setImageDrawable(null);
        	holder.nextarrow.setImageResource(R.drawable.delete_btn);
        	holder.icon.setVisibility(View.GONE); 
        	holder.link.setVisibility(View.VISIBLE);
        	holder.link.setText(((Bookmark)item).getUrl());
        	holder.nextarrow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (bookmarkDelegate != null) {
						// Passes the position captured when the row was bound, so the delegate
						// acts on that row.
						bookmarkDelegate.toggleBookmark(position);
					}
					
				}
        	});
        }
		
    	if (getMenuType() == MenuType.FAVORITE) {

    		// Three spaces replace the toggle's on/off labels so only its background shows.
    		holder.favorite.setText("   "); // 3 space
    		holder.favorite.setTextOn("   ");
    		holder.favorite.setTextOff("   ");
    		holder.favorite.setVisibility(View.VISIBLE);
    	}
        
        // The subtitle is a per-item setting looked up by item id; an empty value counts as no
        // subtitle.
        String itemSubtitle = SettingsManager.getStringSetting(Integer.valueOf(item.getId()), "Subtitle", "");
		if (!Utils.isNullOrEmpty(itemSubtitle) && holder.link != null) {
			holder.link.setTextColor(getFormatter().getTextColor(item));
			holder.link.setVisibility(View.VISIBLE);
			holder.link.setText(itemSubtitle);
			holder.text.setMaxLines(1);
			holder.text.setSingleLine();
        	
        }
		else {
        	// Recycled cells may still show an old subtitle, so the link is hidden and cleared
        	// here and the name gets two lines.
        	holder.text.setMaxLines(2);
        	if (holder.link != null) {
        		holder.link.setVisibility(View.GONE);
            	holder.link.setText("");
        	}
        	
        }
    }
    
    private void setFavoriteListener(ImageButton favorite, final Item row) {
    	final ImageButton b = favorite;
    	final int id = row.getId();
    	favorite.setOnClickListener(new ImageButton.OnClickListener() {
     		@Override
            public void onClick(View v) {
                // Invalidates the options menu before the state flips so it is rebuilt with the
                // new favorite.
                activity.invalidateOptionsMenu();
                setCurrentRowAndButton(b, row); 
    		}
     	});
     } 
    
    private void setCurrentRowAndButton (ImageButton button, Item row) {
        final int rId = row.getId();

    	// Toggles from the stored state, not from the icon, then updates the icon, saves the
    	// opposite value and logs Favorites_Remove or Favorites_Add.
    	boolean isFave = ItemManager.itemIsFavorite(rId);
    	

    	if (isFave) {
    		if(hasCustomIcons)
			{
    			button.setImageDrawable(CustomFavorites.getInstance().getUnFav());
    			ItemManager.setFavorite(rId, false);
			}
    		else
    		{
    			button.setBackgroundResource(R.mipmap.un_favorite);
    			ItemManager.setFavorite(rId, false);
    		}
    		analyticsManager.logEvent(row.getName(), "Favorites_Remove");
		}
		else
		{
			if(hasCustomIcons)
			{
				button.setImageDrawable(CustomFavorites.getInstance().getFav());
				ItemManager.setFavorite(rId, true);
			}
			else
			{
				button.setBackgroundResource(R.mipmap.favorite);
				ItemManager.setFavorite(rId, true);
			}
	    	analyticsManager.logEvent(row.getName(), "Favorites_Add");
		}
    }
    
    // applies the menu text size configured for the text option the user picked
    private void handleTextSize(TextView t) {
    	//these are the settings saved when user selects a "Text option" from the menu
    	String savedTextOption = getContext().getSharedPreferences("ttt_prefs",Context.MODE_PRIVATE).getString("savedTextOption", "medium");
    	// Stays -1 for an unknown option or an unconfigured size, and the text size is then left
    	// as it is.
    	int result = -1;
    	//check to see which one is in the pref xml
    	if (savedTextOption.equals("small"))
    		result = LibraryApplication.getAppDomainSettingInt("MenuSizeSmall", -1);
    	else if (savedTextOption.equals("medium"))
    		result =  LibraryApplication.getAppDomainSettingInt("MenuSizeMedium", -1);
    	else if (savedTextOption.equals("large"))
    		result =  LibraryApplication.getAppDomainSettingInt("MenuSizeLarge", -1);

    	if (result!=-1)
    		t.setTextSize(result);
    	
    }

    public int getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(int LayoutId) {
        this.layoutId = LayoutId;
    }

	public MenuType getMenuType()
	{
		return menuType;
	}

	public void setMenuType(MenuType cellMenuType)
	{
		this.menuType = cellMenuType;
	} 
	

	/**
	 * Runs the HTTP request in the background and applies the result on the main thread; itemId
	 * and spotifyTrackId are saved with the result so the player can match later taps.
	 */
	private class DownloadSpotifyTrackInfoTask extends AsyncTask<String, Void, String>
    {
    	private int itemId;
    	private String spotifyTrackId;
    	
    	DownloadSpotifyTrackInfoTask(int itemId, String spotifyTrackId) {
    		this.itemId = itemId;
    		this.spotifyTrackId = spotifyTrackId;
    	}
    	
        @Override
        protected String doInBackground(String... urls) 
        {
        	String result = null;
        	Log.d(TAG,"DownloadSpotifyTrackInfoTask url=" + urls[0]);
                // An IOException or a non-200 response makes the result null, and onPostExecute
                // then does nothing beyond clearing the pending flag.
                try {
                    // Making HTTP request
                	result = downloadUrl(urls[0]);
                } catch (IOException e) {
                	
                }
			
            return result;
        }
        
		@Override
		protected void onPostExecute(String result) {
			Log.d(TAG,"onPostExecute result: " + result);
			// Cleared before the result check, so later taps work again even if the download
			// failed.
			isServiceStarted = false;
			if ( !Utils.isNullOrEmpty(result) ) {
				
				JSONObject jsonObject;
				JSONArray artistJsonArray = null;
				JSONObject albumJsonObj= null;
				JSONArray imagesJsonArray = null;
				JSONObject  imageObj = null;
				String preview_url = "";
				String duration_ms = "";
				String title = "";
				String album = "";
				
				try {
					jsonObject = new JSONObject(result);
					// A JSONException at any step leaves the later fields at their empty defaults,
					// and the preferences and service start below still run with whatever was
					// read.
					String uri = jsonObject.getString("uri");
					Log.d(TAG,"uri = " + uri);
					
					albumJsonObj = jsonObject.getJSONObject("album"); 
					duration_ms = jsonObject.getString("duration_ms");
					Log.d(TAG,"duration_ms = " + duration_ms);
					
					preview_url = jsonObject.getString("preview_url");
					// album holds the response's top-level name, while title holds the first
					// artist's name from the album object.
					album = jsonObject.getString("name");
					
					imagesJsonArray = albumJsonObj.getJSONArray("images");
					artistJsonArray = albumJsonObj.getJSONArray("artists");
					title = ((JSONObject)(artistJsonArray.get(0))).getString("name");
					
					// Each image URL is only logged; the first image is stored after parsing.
					for ( int i = 0; i < imagesJsonArray.length(); i++ ) {
						imageObj = (JSONObject)imagesJsonArray.get(i);
						String url = imageObj.getString("url");
				
						Log.d(TAG,"imageUrl = " + url);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
					
				  SharedPreferences mPrefs = activity.getSharedPreferences(PREFS_SOUND_CLOUD,Context.MODE_PRIVATE);	
			      SharedPreferences.Editor prefsEditor = mPrefs.edit();
			      
			      if ( imagesJsonArray != null && imagesJsonArray.length() > 0) {
			    	  try {
			    		  prefsEditor.putString(PREFS_SPOTIFY_PLAYER_IMAGE_URL, ((JSONObject)imagesJsonArray.get(0)).getString("url"));  
			    	  } catch (JSONException e) {
			    		  e.printStackTrace();
			    	  }
			      }
			      
			      // we need to erase info about track previously being listened
			      prefsEditor.putString(PREFS_SOUND_CLOUD_PLAYER_TRACK, null);
			      // Writing null for the SoundCloud track stops a later SoundCloud tap from
			      // treating that old track as already loaded.
			      prefsEditor.putString(PREFS_SPOTIFY_PLAYER_TRACK_URL, preview_url);
			      // An empty duration is stored as 0; otherwise the millisecond string is parsed.
			      prefsEditor.putLong(PREFS_SPOTIFY_PLAYER_TRACK_DURATION, Utils.isNullOrEmpty(duration_ms) ? 0 : Long.parseLong(duration_ms) );
			      prefsEditor.putString(PREFS_SPOTIFY_PLAYER_TITLE, title);
			      prefsEditor.putString(PREFS_SPOTIFY_PLAYER_ALBUM, album);
			      prefsEditor.putInt(PREFS_SPOTIFY_PLAYER_ITEM_ID, itemId);
			      prefsEditor.putString(PREFS_SPOTIFY_PLAYER_TRACK_ID, spotifyTrackId);
			      prefsEditor.putBoolean(PREFS_SHOW_SPOTIFY_PLAYER, true);
			      prefsEditor.putBoolean(PREFS_SHOW_SOUND_CLOUD_PLAYER, false);
			      prefsEditor.commit();
			 
				
				Intent intent = new Intent(activity, BackgroundAudioService.class);  
				// Plays the preview URL straight away, with no client id.
				intent.putExtra("INTENT_EXTRA_URL", preview_url);  
				activity.startService(intent); 
				activity.invalidateOptionsMenu();
				
			}
			
		}
		
		/** A method to download json data from url */
	    private String downloadUrl(String strUrl) throws IOException {
	        String data = null;
	        InputStream iStream = null;
	        try {
	        	URL url = new URL(strUrl);
	        	
	        	HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
	        	urlConnection.setRequestMethod("GET");
	        	urlConnection.setDoInput(true);
	        	urlConnection.connect();
	        	
	        	// Only an HTTP 200 response body is read; any other status returns null without
	        	// throwing.
	        	if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
	        	    iStream = urlConnection.getInputStream();
	        	   
	        	    data = fromStream(iStream);
	        	}

	        } finally {
	        	// The stream is closed even if reading fails, and the exception still reaches the
	        	// caller.
	        	if ( iStream != null) {
	        		iStream.close();
	        	}	
	        }
	        return data;
	    }
	    
	    private String fromStream( InputStream in) throws IOException {
	    	BufferedReader br = new BufferedReader(new InputStreamReader(in));
	        StringBuilder out = new StringBuilder();
	        String line;
	        // Joins the lines without separators, which is enough for a JSON body.
	        while ((line = br.readLine()) != null) {
	            out.append(line);
	        }
	        return out.toString();
		}
    
    }
	
	/**
	 * Header row; getItemViewType returns type 1 for instances of this class.
	 */
	public static final class Section extends Row
    {
        public final String text;
        
        public Section(String text)
        {
            this.text = text;
        }
    }

    /**
     * Empty common base so headers and plain text rows can share one list.
     */
    public abstract static class Row
    {
    }

    public static final class RowItem extends Row
    {
        public final String text;
        
        public RowItem(String text)
        {
            this.text = text;
        } 
    }

	/**
	 * Keeps the list in a field without refreshing the view.
	 */
	public void setRows(List<Row> rows) {
		this.rows = rows;
	}
	

}
