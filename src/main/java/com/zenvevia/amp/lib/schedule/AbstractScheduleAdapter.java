/*
 * Binds schedule events to list rows. Each row shows the event name, location and time, a day
 * header, and either a toggle that adds the event to the user's schedule or a separate set-alarm
 * button. Its icon can start SoundCloud or Spotify playback. One of the init overloads has to run
 * before the list is drawn: it stores the events (optionally filtered by location or keyword), the
 * context and the toggle delegate, which getView and setupEvent then read. Tapping an icon looks
 * up the event's streaming media item, fetches track data, writes it into the PREFS_SOUND_CLOUD
 * preferences and starts BackgroundAudioService. The isServiceStarted flag is shared between the
 * click handler and the async callbacks.
 */
package com.zenvevia.amp.lib.schedule;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.analytics.AnalyticsManager;
import com.zenvevia.amp.lib.base.AmpAdapter;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.image.DrawableWrapper;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.menu.MenuAdapter;
import com.zenvevia.amp.lib.menu.MenuFormatter;
import com.zenvevia.amp.lib.soundcloud.BackgroundAudioService;
import com.zenvevia.amp.lib.soundcloud.SCService;
import com.zenvevia.amp.lib.soundcloud.SoundCloud;
import com.zenvevia.amp.lib.soundcloud.SoundCloudPlayerActivity;
import com.zenvevia.amp.lib.soundcloud.Track;
import com.zenvevia.amp.lib.tour.SocialTourMenuFragment;
import com.zenvevia.amp.lib.util.PxConverter;
import com.zenvevia.amp.lib.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AbstractScheduleAdapter extends AmpAdapter {
	/**
	 * 86,340,000 ms is 23 hours 59 minutes; getTimeString shows any event at least this long as
	 * the all-day text instead of a start time.
	 */
	private static final long MILLISECONDS_IN_DAY = 86340000;
	private static final String TAG = "AbstractScheduleAdapter";
	/**
	 * Name of the shared preferences file that both the SoundCloud and Spotify paths read and
	 * write, so switching sources overwrites the other source's keys there.
	 */
	public static final String PREFS_SOUND_CLOUD = "PREFS_SOUND_CLOUD";
    /**
     * Preference key set true when a SoundCloud track is loaded and false when a Spotify track is
     * loaded; the Spotify click path reads it to decide whether to stop a playing service.
     */
    public static final String PREFS_SHOW_SOUND_CLOUD_PLAYER = "SoundCloudPlayer";

    @Inject EventService eventSvc;
    /**
     * Rows backing the adapter; getCount, getView and the day-header check all index into this
     * list, so it must be set by an init call first.
     */
    public List<Event> menuItems;
	protected Context ctx;
	/**
	 * Icon URL taken from the root item or app setting; when present it is drawn over each event's
	 * own image in setupEvent.
	 */
	private String eventLocationIconUrl = "";
	private boolean hasEventLocationIcon = false;
	Drawable itembar;
	/**
	 * Text colour forced onto the row text views when non-zero; only the menubar init overload
	 * sets it from SocialTourMenuFragment, and the filtering overload resets it to 0.
	 */
	int socialTourColor = 0;
	/**
	 * Set on an icon tap and cleared on every exit of that tap's work (alert, player shown,
	 * SoundCloud callback, Spotify task finished), so taps are ignored while one request is
	 * pending.
	 */
	private boolean isServiceStarted = false;
	ScheduleToggleDelegate toggleDelegate;
	MenuFormatter.MenuSettings appDomainSettings;
	/**
	 * Not assigned in this class, so it stays false unless a subclass or caller sets it; when
	 * true, day headers are hidden and the time row omits the date.
	 */
	boolean isInCalendarView;
	protected boolean isDailyTabs;


	private Activity mActivity;
	protected AnalyticsManager analyticsManager;

	/**
	 * Reads the analytics manager from the application singleton, so LibraryApplication.context
	 * must already be a LibraryApplication when the adapter is constructed.
	 */
	@Inject public AbstractScheduleAdapter(Activity activity) {
		super(activity);
        mActivity = activity;
		analyticsManager = ((LibraryApplication) LibraryApplication.context).getAnalyticsManager();
	}

    /**
     * Initialises the base adapter with the root item, then copies or filters the events; the root
     * item also supplies the event icon URL and the MenuFormatter global settings.
     */
    public void init(Item rootItem, List<Event> menuItems, Context ctx, ScheduleToggleDelegate delegate, List<Integer> locationIdsToFilterBy, List<String> keywordsToFilerBy) {
		super.init(rootItem);
		setupAdapter(rootItem, menuItems, ctx, delegate, locationIdsToFilterBy, keywordsToFilerBy);
    }

	/**
	 * Initialises the base adapter, then uses the given list as is, plus a drawable that
	 * setBackground applies to every row instead of the formatter's background.
	 */
	public void init(Item rootItem, List<Event> menuItems, Context ctx, ScheduleToggleDelegate delegate, Drawable menubar) {
        super.init(rootItem);
        setupAdapter(menuItems, ctx, delegate, menubar);
    }

    /**
     * Keeps the caller's list by reference, so later changes to it show up in the adapter;
     * socialTourColor is only set when SocialTourMenuFragment has settings.
     */
    protected void setupAdapter(List<Event> menuItems, Context ctx, ScheduleToggleDelegate delegate, Drawable menubar) {
    	this.menuItems = menuItems;
    	if(SocialTourMenuFragment.menuSettings!=null){
    		socialTourColor = SocialTourMenuFragment.menuSettings.getChildrenTextColor();
    	}
    	this.ctx = ctx;
    	toggleDelegate = delegate;
    	itembar = menubar;
    }

	/**
	 * Builds the row list. A location filter takes precedence over a keyword filter, and with
	 * neither the caller's list is used by reference. For example, location ids [3] keep only
	 * events whose location id is 3.
	 */
	protected void setupAdapter(Item item, List<Event> menuItems, Context ctx, ScheduleToggleDelegate delegate, List<Integer> locationIdsToFilterBy, List<String> keywordsToFilterBy) {
		socialTourColor = 0;
		this.ctx = ctx;
		toggleDelegate = delegate;
		this.menuItems = new ArrayList<Event>();
		eventLocationIconUrl = item.getItemExtraProperty("EventIconUrl");
		// The item's own EventIconUrl wins; the app domain setting is the fallback only when the
		// item value is null or empty.
		if (Utils.isNullOrEmpty(eventLocationIconUrl)) {
			eventLocationIconUrl = LibraryApplication.getAppDomainSetting("EventIconUrl");
		}
		if (!Utils.isNullOrEmpty(eventLocationIconUrl)) {
			hasEventLocationIcon = true;
		}

        // Filtering copies into the fresh list created above, so the caller's list is left
        // untouched; contains() skips an event already added.
        if (locationIdsToFilterBy != null && locationIdsToFilterBy.size() > 0) {
            for (Event event : menuItems) {
                if (locationIdsToFilterBy.contains(event.getLocationId())) {
                    if (!this.menuItems.contains(event)) {
                        this.menuItems.add(event);
                    }
                }
            }
        } else if(keywordsToFilterBy != null && keywordsToFilterBy.size() > 0) {
			// An event is kept if any of its item's keywords equals any filter keyword, ignoring
			// case; an event matching several keywords is still added once because of the contains
			// check.
			for(Event event: menuItems) {
				List<String> keywordsForItem = ItemManager.getKeywordsForItem(event.getItemId());
				for (String keyword : keywordsForItem) {
					for(String keywordToFilterBy : keywordsToFilterBy) {
						if (keywordToFilterBy.equalsIgnoreCase(keyword)) {
							if (!this.menuItems.contains(event)) {
								this.menuItems.add(event);
							}
						}
					}
				}
			}
		}
        else {
            this.menuItems = menuItems;
        }

		// appDomainSettings is only assigned on this path; the menubar overload leaves it as
		// before.
		MenuFormatter formatter = new MenuFormatter(item);
		this.appDomainSettings = formatter.getGlobalSettings();

	}

	public List<Event> getItemsForMenu() {
		return this.menuItems;
	}

	@Override
	public int getCount() {
		return menuItems.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // With getCount as defined here equal to menuItems.size(), the "more events" branch is
        // only reached when a subclass reports more rows than there are events.
        int numEvents = menuItems.size();
        Log.i(TAG, "isInCalendarView=" + isInCalendarView);

        if (numEvents != 0 && position >= numEvents) {
            if (position < getCount()) {
                Log.d(TAG, "show more row");
                // A recycled event cell cannot be reused for the "more" row, so a new one is
                // inflated; clearing the tag stops setupEvent from treating it as an
                // EventViewHolder later.
                if (convertView == null || convertView.getTag() instanceof EventViewHolder) {
                    convertView = getInflater().inflate(R.layout.cell_more_events, parent, false);
                    convertView.setTag(null);
                }
                convertView = setBackground(null, convertView);
            }
        } else {
            convertView = setupEvent(position, convertView, parent);
        }
        return convertView;
    }

	protected void setTextColor(Item row, EventViewHolder eventHolder){
		int textColor = getFormatter().getTextColor(row);
		if (textColor != 0)	{
			eventHolder.name.setTextColor(textColor);
			eventHolder.secondRow.setTextColor(textColor);
			if (eventHolder.optionalThirdRow != null) {
			    eventHolder.optionalThirdRow.setTextColor(textColor);
            }
			eventHolder.bottomRow.setTextColor(textColor);
			eventHolder.tv_empty.setTextColor(textColor);
		}
		if(socialTourColor!=0){
			eventHolder.name.setTextColor(socialTourColor);
			eventHolder.secondRow.setTextColor(socialTourColor);
			eventHolder.optionalThirdRow.setTextColor(socialTourColor);
			eventHolder.bottomRow.setTextColor(socialTourColor);
		}
	}
    /**
     * Reuses the holder when convertView already carries one; otherwise it inflates cell_schedule
     * and looks up every view once. The tag is attached further down, after the optional alarm
     * setup, so that setup only runs for freshly inflated cells.
     */
    private View setupEvent(final int position, View convertView, ViewGroup parent) {
        EventViewHolder eventHolder;
        if (convertView != null && convertView.getTag() instanceof EventViewHolder) {
            eventHolder = (EventViewHolder) convertView.getTag();
        } else {
            convertView = getInflater().inflate(R.layout.cell_schedule, parent, false);
            eventHolder = new EventViewHolder();
            eventHolder.ll = (LinearLayout) convertView.findViewById(R.id.schedule_layout);
            eventHolder.icon = (ImageView) convertView.findViewById(R.id.image);
            eventHolder.icon_play_button = (ImageView) convertView.findViewById(R.id.image_play_iv);
            eventHolder.nextarrow = (ToggleButton) convertView.findViewById(R.id.nextarrow);
            // Clears the ToggleButton's on/off text and check drawable, leaving its look to
            // nextarrow_image, which setupRegularScheduleRow drives.
            eventHolder.nextarrow.setText(null);
            eventHolder.nextarrow.setTextOn(null);
            eventHolder.nextarrow.setTextOff(null);
            eventHolder.nextarrow.setButtonDrawable(null);
            eventHolder.nextarrow_image = (ImageView) convertView.findViewById(R.id.nextarrow_image);

            eventHolder.name = (TextView) convertView.findViewById(R.id.name);
            eventHolder.secondRow = (TextView) convertView.findViewById(R.id.date);
            eventHolder.optionalThirdRow = (TextView) convertView.findViewById(R.id.location);
            eventHolder.bottomRow = (TextView) convertView.findViewById(R.id.time);
            eventHolder.sectionHeaderView = (TextView) convertView.findViewById(R.id.sectionHeaderView);

            eventHolder.tv_empty = (TextView) convertView.findViewById(R.id.tv_empty);
        }

            // The click listener below is only wired when there are events; with an empty list the
            // row becomes the "no events" placeholder instead.
            if (menuItems.size() > 0) {
				Event mRow = menuItems.get(position);
				final int itemId = mRow.getItemId();
				Item eventItem = ItemManager.getItemForId(itemId);
				String streamingMediaItemIdString = "";
				if (eventItem != null) {
					// The event item may point, through StreamingMediaItemId, to another item
					// holding the media type, a SoundCloud URL or a Spotify track id.
					streamingMediaItemIdString = eventItem.getItemExtraProperty("StreamingMediaItemId");
				}

				boolean disableStreamingMediaPlayback = getRootItem().getItemExtraPropertyBool("DisableStreamingMediaPlayback", false);

				String streamingMediaUrlnf = "";
				String streamingMediaTypeTemp = "";
				String spotifyTrackIdTemp = "";
				// Integer.parseInt here requires the extra property to be numeric, and the
				// referenced item is dereferenced directly, so it must exist.
				if (!Utils.isNullOrEmpty(streamingMediaItemIdString) && !disableStreamingMediaPlayback) {
					Item streamingMediaUrlItem = ItemManager.getItemForId(Integer.parseInt(streamingMediaItemIdString));
					streamingMediaTypeTemp = streamingMediaUrlItem.getItemExtraProperty("StreamingMediaType");
					streamingMediaUrlnf = streamingMediaUrlItem.getItemExtraProperty("StreamingMediaUrl");
					spotifyTrackIdTemp = streamingMediaUrlItem.getItemExtraProperty("SpotifyTrackId");
				}
				boolean hasStreamingMedianf = false;
				if (!Utils.isNullOrEmpty(streamingMediaUrlnf)) {
					hasStreamingMedianf = true;
				}
				// An empty media type counts as SoundCloud.
				if (Utils.isNullOrEmpty(streamingMediaTypeTemp)) {
					streamingMediaTypeTemp = "SoundCloud";
				}

				// The play badge shows only when a streaming URL was found; Spotify-only items do
				// not show it.
				if (eventHolder.icon_play_button != null) {
					if (hasStreamingMedianf) {
						eventHolder.icon_play_button.setVisibility(View.VISIBLE);
					} else {
						eventHolder.icon_play_button.setVisibility(View.INVISIBLE);
					}
				}

				// Final copies so the anonymous click listener can capture the values computed
				// above.
				final boolean hasStreamingMedia = hasStreamingMedianf;
				final String streamingMediaUrl = streamingMediaUrlnf;
				final String spotifyTrackId = spotifyTrackIdTemp;
				final String streamingMediaType = streamingMediaTypeTemp;

                final EventViewHolder holder = eventHolder;
                if (eventHolder.icon != null) {
                    eventHolder.icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Further taps are ignored while the flag is set; each branch below
                            // clears it once its work is finished or handed off.
                            if (!isServiceStarted) {
                                isServiceStarted = true;
                                final SharedPreferences mPrefs = activity.getSharedPreferences(PREFS_SOUND_CLOUD, Context.MODE_PRIVATE);
                                final Intent intent = new Intent(activity, BackgroundAudioService.class);
                                if (hasStreamingMedia && !Utils.isNullOrEmpty(streamingMediaUrl)) {
                                    // sound cloud
                                    holder.icon.setAlpha(0.5f);
                                    int trackId = -1;
                                    try {
                                        // The track id is the text after the last slash; for
                                        // example "a/b/42" gives 42. A non-numeric tail leaves -1
                                        // and shows the error alert.
                                        trackId = Integer.parseInt(streamingMediaUrl.substring(streamingMediaUrl.lastIndexOf("/") + 1));
                                    } catch (Exception e) {
                                        // keep trackId at -1
                                    }
                                    if (trackId == -1) {
                                        isServiceStarted = false;
                                        showAlert();
                                    } else {
                                        // If audio is already running, a playing Spotify session
                                        // is stopped first, and the stored SoundCloud track is
                                        // compared with this one.
                                        if (isMyServiceRunning(BackgroundAudioService.class, activity)) {
                                            // if service is running, check if it is playing
                                            isServiceStarted = false;
                                            if (BackgroundAudioService.mMediaPlayer != null && BackgroundAudioService.mMediaPlayer.isPlaying() && mPrefs.getBoolean("PREFS_SHOW_SPOTIFY_PLAYER", false)) {
                                                mActivity.stopService(intent);
                                            }

                                            Gson gson = new Gson();
                                            String json = mPrefs.getString("Track", "");
                                            // "Track" holds the Gson JSON of the last loaded
                                            // SoundCloud track; it is empty or null after a
                                            // Spotify load, which leaves track null here.
                                            Track track = gson.fromJson(json, Track.class);

                                            // go to the player if the same track is already loaded
                                            if (track != null && track.getID() == trackId) {
                                                final Intent playerIntent = new Intent(activity, SoundCloudPlayerActivity.class);
                                                playerIntent.putExtra("INTENT_EXTRA_SHOWN_FROM_ITEM", itemId);
                                                activity.startActivity(playerIntent);
                                                return;
                                            } else if (track != null) {
                                                // A different SoundCloud track is loaded, so the
                                                // service is stopped before the new track starts.
                                                activity.stopService(intent);
                                            }
                                        }

                                        SCService scService = SoundCloud.getService();
                                        // Asynchronous lookup: the track is stored and the service
                                        // started only in success. The flag is cleared in both
                                        // callbacks so the icon works again.
                                        scService.getTrack(trackId, LibraryApplication.SOUND_CLOUD_CLIENT_ID, new Callback<Track>() {
                                            @Override
                                            public void success(Track track, Response response) {
                                                isServiceStarted = false;
                                                // Tags the track with the event item so the player
                                                // can link back to it; the Spotify keys are reset so
                                                // only the SoundCloud player is flagged.
                                                track.setItemId(itemId);
                                                SharedPreferences.Editor prefsEditor = mPrefs.edit();
                                                Gson gson = new Gson();
                                                String json = gson.toJson(track);
                                                prefsEditor.putString("Track", json);
                                                prefsEditor.putBoolean(PREFS_SHOW_SOUND_CLOUD_PLAYER, true);
                                                prefsEditor.putBoolean("PREFS_SHOW_SPOTIFY_PLAYER", false);
                                                prefsEditor.putString("PREFS_SPOTIFY_PLAYER_TRACK_URL", null);
                                                prefsEditor.putLong("PREFS_SPOTIFY_PLAYER_TRACK_DURATION", 0);
                                                prefsEditor.putString("PREFS_SPOTIFY_PLAYER_TITLE", null);
                                                prefsEditor.putString("PREFS_SPOTIFY_PLAYER_ALBUM", null);
                                                prefsEditor.putInt("PREFS_SPOTIFY_PLAYER_ITEM_ID", 0);
                                                prefsEditor.putString("PREFS_SPOTIFY_PLAYER_TRACK_ID", null);
                                                prefsEditor.putBoolean("PREFS_SHOW_SPOTIFY_PLAYER", false);
                                                prefsEditor.commit();

                                                // The stream URL gets the client id appended as a
                                                // query parameter before it is handed to the
                                                // service.
                                                intent.putExtra("INTENT_EXTRA_URL", track.getStreamURL() + "?client_id=" + LibraryApplication.SOUND_CLOUD_CLIENT_ID);
                                                activity.startService(intent);
                                                // Redraws the options menu, which presumably
                                                // reflects the player state stored in preferences.
                                                activity.invalidateOptionsMenu();
                                            }

                                            @Override
                                            public void failure(RetrofitError error) {
                                                isServiceStarted = false;
                                                showAlert();
                                            }
                                        });
                                    }
                                } else if (!Utils.isNullOrEmpty(spotifyTrackId)) {

									holder.icon.setAlpha(0.5f);
									// Strips the URI prefix, so "spotify:track:abc" becomes "abc",
									// matching what the task stores as
									// PREFS_SPOTIFY_PLAYER_TRACK_ID.
									String spotifyTrackIdLocal = spotifyTrackId.replace("spotify:track:", "");
									if (MenuAdapter.isMyServiceRunning(BackgroundAudioService.class, mActivity)) {
										// if service is running, check if it is playing
										isServiceStarted = false;
										if (BackgroundAudioService.mMediaPlayer != null && BackgroundAudioService.mMediaPlayer.isPlaying() && mPrefs.getBoolean(PREFS_SHOW_SOUND_CLOUD_PLAYER, false)) {
											mActivity.stopService(intent);
										}

										// Compared without case with the stored id; a match opens
										// the player without refetching, and any other stored id
										// stops the service first.
										String spotifyTrackIdPrefs = mPrefs.getString("PREFS_SPOTIFY_PLAYER_TRACK_ID", "");
										// go to the player if the same track is already loaded
										if (!Utils.isNullOrEmpty(spotifyTrackIdPrefs) && spotifyTrackIdPrefs.equalsIgnoreCase(spotifyTrackIdLocal)) {
											final Intent playerIntent = new Intent(mActivity, SoundCloudPlayerActivity.class);
											playerIntent.putExtra("INTENT_EXTRA_SHOWN_FROM_ITEM", itemId);
											mActivity.startActivity(playerIntent);
											return;
										} else if (!Utils.isNullOrEmpty(spotifyTrackIdPrefs)) {
											mActivity.stopService(intent);
										}
									}

									// Fetches track metadata off the main thread; onPostExecute
									// clears isServiceStarted and starts playback with the preview
									// URL.
									new DownloadSpotifyTrackInfoTask(itemId, spotifyTrackIdLocal).execute("https://api.spotify.com/v1/tracks/" + spotifyTrackIdLocal);
								} else if ((!Utils.isNullOrEmpty(spotifyTrackId) && (!streamingMediaType.equalsIgnoreCase("Spotify"))) ||
										(!Utils.isNullOrEmpty(streamingMediaUrl) && ((!streamingMediaType.equalsIgnoreCase("SoundCloud"))))) {
									isServiceStarted = false;
									showAlert();
								} else {
									// With no playable media, the tap opens the event item itself
									// through the navigation manager.
									isServiceStarted = false;
									// open the event item
									LibraryApplication.getNavigationManager().handleItemClickAndLoadActivity(activity, 0, ItemManager.getItemForId(itemId));
                                }
                            }
                        }
                    });
                }
            }

		// True only for a freshly inflated cell, since recycled cells already carry their holder.
		if (!(convertView.getTag() instanceof EventViewHolder)) {
			// eventHolder.alarm is only assigned here, so setupRegularScheduleRow's alarm branch
			// depends on SeparateSetAlarm having been true when the cell was inflated.
			boolean hasSetAlarmButton = getRootItem().getItemExtraPropertyBool("SeparateSetAlarm", false);
			if (hasSetAlarmButton) {
				eventHolder.alarm = (LinearLayout) convertView.findViewById(R.id.reminder_alarm);
				// The height setting is in dp, defaulting to "60", and is converted to pixels; it
				// must parse as an integer.
				String alarmHeightString = SettingsManager.getStringSetting(getRootId(), "seteventalarmbuttonheight", "60");
				float ht = PxConverter.convertDpToPixel(Integer.parseInt(alarmHeightString));
				final int alarmHeight = (int) ht;

				String alarmImageUrl = SettingsManager.getStringSetting(getRootId(), "seteventalarmimageurl", " ");
				eventHolder.alarm.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, alarmHeight));
				final ImageView alarmImage = (ImageView) eventHolder.alarm.findViewById(R.id.alarm);
				if (!Utils.isNullOrEmpty(alarmImageUrl)) {
					final ImageView temImage = alarmImage;
					// Loads the image at alarmHeight square and rescales the bitmap to exactly
					// that size before showing it; the load completes asynchronously after the row
					// is returned.
					Glide.with(ctx).load(alarmImageUrl).asBitmap().into(new SimpleTarget<Bitmap>(alarmHeight, alarmHeight) {
						@Override
						public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
							if (bitmap != null) {
								Bitmap b = Bitmap.createScaledBitmap(bitmap, alarmHeight, alarmHeight, false);
								temImage.setImageBitmap(b);
							}
						}
					});

				} else {
					alarmImage.setImageResource(R.mipmap.alarm);
				}
			}

			// Attaching the holder marks the cell as reusable for later calls.
			convertView.setTag(eventHolder);
		}

		final Event row;
		if (menuItems.size() > 0) {
			row = menuItems.get(position);
		} else {
			// Make an empty event if necessary
			row = new Event();
			row.setId(0);
		}
		final int eventId = row.getEventId();

		// Marks the event expired or not on the shared Event object before the formatter sizes and
		// colours the row, which may depend on that state.
		setEventExpired(row);
		getFormatter().setupRowHeight(convertView.findViewById(R.id.schedule_layout), row, eventHolder.getIcon());
		setBackground(row, convertView.findViewById(R.id.schedule_layout));

		eventHolder.name.setText(row.getName());

		// Only rows with a positive event id get icons, times, headers and the schedule toggle;
		// others show the empty-list text.
		if (eventId > 0) {
			getFormatter().setupIcon(row.getImageUrl(), eventHolder.icon, position);
			if (hasEventLocationIcon) {
				getFormatter().setupIcon(eventLocationIconUrl, eventHolder.icon, position);
			}
            setupScheduleRow(position, convertView, row, eventHolder);

			handleDateTimeAndLocationText(row, eventHolder);

			// A header is shown when the start date string differs from the previous row's; rows
			// with the same date string are grouped under the first one.
			boolean newDay = true;
			if (position != 0) {
				Event previousEvent = menuItems.get(position - 1);

				String currDate = row.getStartDateString();
                String prevEventDate = previousEvent.getStartDateString();
                if(currDate.equals(prevEventDate)) {
                    newDay = false;
                }
			}
			if (newDay && eventHolder.sectionHeaderView != null) {
				String isMyScheduleString = this.getRootItem().getItemType();
				boolean isMySchedule = false;
				if (!Utils.isNullOrEmpty(isMyScheduleString))
				{
					isMySchedule = isMyScheduleString.equalsIgnoreCase("MySchedule");
				}
				// Calendar view, daily tabs and the MySchedule root type all hide the day header.
				if(this.isInCalendarView || this.isDailyTabs || isMySchedule){
					eventHolder.sectionHeaderView.setVisibility(View.GONE);
				}else {
					eventHolder.sectionHeaderView.setVisibility(View.VISIBLE);
					eventHolder.sectionHeaderView.setText(row.getStartDateString());

					// Header text colour follows the app's ItemTextColor setting when one is set.
					String color = LibraryApplication.getAppDomainSetting("ItemTextColor");
					if (color != null && color.length() > 0) {
						eventHolder.sectionHeaderView.setTextColor(ColorService.getColorInt(color));
					}
				}
			} else {
				eventHolder.sectionHeaderView.setVisibility(View.GONE);
			}

		} else {
			setupNonEvent(eventHolder);
		}

		setTextColor(row, eventHolder);

		return convertView;
	}

	/**
	 * Puts the location into the second row, hiding it when empty, and the time text into the
	 * optional third row unless hideeventtimes is "true", ignoring case.
	 */
	private void handleDateTimeAndLocationText(Event row, EventViewHolder eventHolder)
    {
		Log.i(TAG, "row.getName()=" + row.getName());
		Log.i(TAG, "row.getLocationName()=" + row.getLocationName());
		Log.i(TAG, "row.getStartDateString()=" + row.getStartDateString());
		Log.i(TAG, "row.getStartDateString()=" + row.getStartTimeString());

        String locationString = row.getLocationName();
        if(Utils.isNullOrEmpty(locationString)) {
            eventHolder.secondRow.setVisibility(View.GONE);
        } else {
            eventHolder.secondRow.setVisibility(View.VISIBLE);
            eventHolder.secondRow.setText(locationString);
        }

		String timeString;
		if(this.isInCalendarView || this.isDailyTabs) {
			timeString = getTimeString(row);
		} else {
			// Outside calendar and daily tab views the short date comes first, for example "<short
			// date> 14:30".
			timeString = row.getShortStartDateString() + " " + getTimeString(row);
		}

		boolean hideEventTimes = false;
		String hideTimeString = LibraryApplication.getAppDomainSetting("hideeventtimes");
		if (!Utils.isNullOrEmpty(hideTimeString))
		{
			hideEventTimes = hideTimeString.equalsIgnoreCase("true");
		}

		if (!hideEventTimes) {
			eventHolder.optionalThirdRow.setText(timeString);
		} else {
			eventHolder.optionalThirdRow.setVisibility(View.GONE);
		}
    }

	/**
	 * Builds the time label. In 24-hour mode "02:30 PM" becomes "14:30". Events at least
	 * MILLISECONDS_IN_DAY long show the all-day text instead. With ShowEventEndTimes on and a
	 * different end time, the end is appended, for example "14:30 - 16:00".
	 */
	private String getTimeString(Event row) {
		String timeString = row.getStartTimeString();
		boolean is24HourFormat = DateFormat.is24HourFormat(LibraryApplication.context);
		if(is24HourFormat){
			Calendar calendar = Calendar.getInstance();
			Date startTime = row.getStartDate();
			calendar.setTimeInMillis(startTime.getTime());
			timeString = get24HourFormat(calendar, timeString);
		}

		boolean showEndTime = LibraryApplication.getAppDomainSettingBoolean("ShowEventEndTimes", false);
		if (row.getEventLength() >= MILLISECONDS_IN_DAY) {
			timeString = ctx.getString(R.string.all_day_text);
		} else if (showEndTime) {
			String endTimeString = row.getEndTimeString();
			if (!endTimeString.equalsIgnoreCase(timeString)) {
				if(is24HourFormat){
					Calendar calendar = Calendar.getInstance();
					Date endTime = row.getEndDate();
					calendar.setTimeInMillis(endTime.getTime());
					timeString += " - " + get24HourFormat(calendar, endTimeString);
				}else {
					timeString += " - " + endTimeString;
				}
			}
		}

		return timeString;
	}

	/**
	 * Parses a "hh:mm a" string in the default locale and rebuilds it as hour:minute; the hour is
	 * not zero-padded, so "12:15 AM" gives "0:15". On a parse failure the input is returned
	 * unchanged. The calendar argument is overwritten.
	 */
	private String get24HourFormat(Calendar calenadr, String timeString) {
		SimpleDateFormat format = new SimpleDateFormat("hh:mm a");
		try {
			Date date = format.parse(timeString);
			calenadr.setTimeInMillis(date.getTime());
			int hour = calenadr.get(Calendar.HOUR_OF_DAY);
			int minute = calenadr.get(Calendar.MINUTE);
			String minuteStr = String.format("%02d", minute);
			timeString = hour + ":" + minuteStr;
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return timeString;
	}

	/**
	 * Returns the location name only when the show_locations_on_events resource is true; otherwise
	 * it returns null.
	 */
	protected String getThirdRowText(Event row)
	{
		String locationText = null;
		boolean showLocation = ctx.getResources().getBoolean(R.bool.show_locations_on_events);
		if (showLocation)
		{
			if (row.getLocationName() != null)
			{
				locationText = row.getLocationName();
			}
		}
		return locationText;
	}

	/**
	 * Builds "now" by copying the local wall-clock fields into a GMT calendar: 15:00 local in a
	 * UTC+2 zone becomes 15:00 GMT, two hours after the real instant. An event is expired when its
	 * end date is before that value.
	 */
	private Event setEventExpired(Event row) {
		Calendar local = new GregorianCalendar();
		Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("gmt"));

		cal.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH), local.get(Calendar.HOUR_OF_DAY), local.get(Calendar.MINUTE), local.get(Calendar.SECOND));
		Date now = cal.getTime();

		if (row.getEndDate() != null)
		{
			if (row.getEndDate().before(now))
			{
				row.setExpired(true);
			} else {
				row.setExpired(false);
			}
		} else {
			// no end date so assume not expired
			row.setExpired(false);
		}

		return row;
	}

	@SuppressLint("NewApi")
    private void setupNonEvent(EventViewHolder eventHolder) {
		eventHolder.icon.setImageDrawable(null);
		eventHolder.nextarrow.setBackgroundDrawable(null);
		eventHolder.nextarrow.setButtonDrawable(null);
		eventHolder.secondRow.setText(null);
		eventHolder.bottomRow.setText(null);
		if (eventHolder.optionalThirdRow != null) {
			eventHolder.optionalThirdRow.setText(null);
		}

		eventHolder.tv_empty.setVisibility(View.VISIBLE);
		eventHolder.tv_empty.setText(LibraryApplication.context.getString(R.string.no_events_row));

		eventHolder.ll.setBackground(null);
	}

	/**
	 * A menubar drawable given to init wins for every row; otherwise the formatter chooses the
	 * background from the row, which may be null for the "more" cell.
	 */
	protected View setBackground(Item row, View convertView) {
		if (itembar != null) {
		    DrawableWrapper.setBackgroundDrawable(convertView, itembar);
		} else {
			convertView = getFormatter().setBackground(row, convertView);
		}
		return convertView;
	}

    /**
     * Hook for subclasses to replace the schedule toggle area; here it always uses the regular
     * layout.
     */
    public void setupScheduleRow(int position, View convertView, Event row, EventViewHolder eventHolder) {
        setupRegularScheduleRow(row, position, convertView, eventHolder);
    }

    /**
     * Without SeparateSetAlarm, shows the check-arrow image, selected when the event is already in
     * My Schedule. The toggle is clickable only for ungrouped events. With SeparateSetAlarm, it
     * hides the toggle and shows a coloured alarm button that adds the event to an external
     * calendar.
     */
    protected void setupRegularScheduleRow(final Event row, final int position, View convertView, final EventViewHolder eventHolder) {
        Log.d(TAG, "setupRegularScheduleRow");
        // hide arrow and show alarm button if setting is set
        boolean hasSetAlarmButton = getRootItem().getItemExtraPropertyBool("SeparateSetAlarm", false);
        if (!hasSetAlarmButton) {
		    // Loading an empty URL leaves the placeholder, so the image shows the check-arrow
		    // selector whose selected state is set below.
		    Glide.with(ctx).load("").placeholder(R.drawable.event_checkarrow_selector).into(eventHolder.nextarrow_image);
            eventHolder.nextarrow.setBackgroundDrawable(null);
            boolean inMySchedule = row.getMySchedule();
            if (!hasSetAlarmButton) {
                eventHolder.nextarrow.setVisibility(View.VISIBLE);
                eventHolder.nextarrow_image.setVisibility(View.VISIBLE);
            } else {
                eventHolder.alarm.setVisibility(View.VISIBLE);
            }
            if (inMySchedule) {

                eventHolder.nextarrow.setChecked(true);
                eventHolder.nextarrow.setVisibility(View.GONE);
                eventHolder.nextarrow_image.setVisibility(View.VISIBLE);
                eventHolder.nextarrow_image.setSelected(true);
            } else if (!row.isGrouped()) {
                eventHolder.nextarrow.setChecked(false);
                eventHolder.nextarrow.setVisibility(View.GONE);
                eventHolder.nextarrow_image.setVisibility(View.VISIBLE);
                eventHolder.nextarrow_image.setSelected(false);
            }
            if (!row.isGrouped()) {
                eventHolder.nextarrow.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "toggle schedule:" + position);
                        // Flips the button locally, then tells the delegate which position
                        // changed; the delegate is always passed false as the state.
                        eventHolder.nextarrow.toggle();
                        toggleDelegate.changeMyScheduleState(position, false);
                        analyticsManager.logEvent(LibraryApplication.context.getResources().getString(R.string.app_name), "Messages_NavigateApp");
                    }
                });
            } else {
                eventHolder.nextarrow.setOnClickListener(null);
            }
        } else {
            // hide toggle button and set alarm button instead
            eventHolder.nextarrow.setVisibility(View.GONE);
            eventHolder.nextarrow_image.setVisibility(View.GONE);
            eventHolder.nextarrow.setOnClickListener(null);
            eventHolder.alarm.setVisibility(View.VISIBLE);
            // Button, text and divider colours come from root item settings, each with a fallback
            // colour string for when the setting is missing.
            String alarmColorString = SettingsManager.getStringSetting(getRootId(), "buttoncolor", "255,255,255,1.0");
            eventHolder.alarm.setBackgroundColor(ColorService.getColorInt(alarmColorString));
            TextView tv_alarm = (TextView) convertView.findViewById(R.id.alarm_text);
            String alarmTextColorString = SettingsManager.getStringSetting(getRootId(), "buttontextcolor", "0,0,0,1.0");
            tv_alarm.setTextColor(ColorService.getColorInt(alarmTextColorString));
            String separatorColorString = SettingsManager.getStringSetting(getRootId(), "separatorColor", "0,0,0,1.0");
            ImageView alarm_separator = (ImageView) convertView.findViewById(R.id.alarm_divider);
            alarm_separator.setBackgroundColor(ColorService.getColorInt(separatorColorString));
            alarm_separator.setVisibility(View.VISIBLE);
            final Event mRow = row;
            eventHolder.alarm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    eventSvc.handleExternalCalendarAdd(mActivity, mRow);
                }
            });
        }
    }

	/**
	 * Puts the location name, not a time, into the bottom row.
	 */
	public void setEventTimeText(EventViewHolder eventHolder, Event row) {
		eventHolder.bottomRow.setText(row.getLocationName());
	}

    /**
     * Holds the cell's views so recycled rows skip findViewById; it is stored as the cell's tag,
     * and getIcon lets the formatter size the row around the icon.
     */
    public class EventViewHolder implements AmpAdapter.RowHolder {
        LinearLayout ll;
        ImageView icon;
        ImageView icon_play_button;
        ToggleButton nextarrow;
        ImageView nextarrow_image;
        /**
         * Only set when SeparateSetAlarm was true at inflation; otherwise it stays null.
         */
        LinearLayout alarm;
        TextView name;
        TextView secondRow;
        TextView optionalThirdRow;
        TextView bottomRow;
		TextView tv_empty;
        TextView sectionHeaderView;

        @Override
		public ImageView getIcon() {
			return icon;
		}
    }

	/**
	 * Shared error dialog for failed track lookups, unparsable SoundCloud ids and unsupported
	 * media; it can only be dismissed with OK.
	 */
	private void showAlert(){
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getResources().getString(R.string.soundcloud_error_title));
		builder.setMessage(activity.getResources().getString(R.string.soundcloud_error_message));
		builder.setPositiveButton(android.R.string.ok, null);
		builder.setCancelable(false);
		builder.show();
	}

	/**
	 * Compares class names against every running service that ActivityManager reports and returns
	 * true on the first match.
	 */
	public static boolean isMyServiceRunning(Class<?> serviceClass, Activity activity) {
		ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	public interface ScheduleToggleDelegate {
		/**
		 * Called with the row's position in menuItems when the user taps the schedule toggle.
		 */
		public abstract void changeMyScheduleState(int position, boolean isStateOn);
	}

	/**
	 * Downloads Spotify track JSON in the background. On the main thread it stores the preview URL
	 * and details under the Spotify preference keys and starts BackgroundAudioService with that
	 * URL.
	 */
	private class DownloadSpotifyTrackInfoTask extends AsyncTask<String, Void, String> {
		private int itemId;
		private String spotifyTrackId;

		DownloadSpotifyTrackInfoTask(int itemId, String spotifyTrackId) {
			this.itemId = itemId;
			this.spotifyTrackId = spotifyTrackId;
		}

		@Override
		protected String doInBackground(String... urls) {
			Log.d(TAG, "DownloadSpotifyTrackInfoTask url=" + urls[0]);
			String responseBody = null;
			try {
				// An IOException yields null, which onPostExecute treats like an empty response
				// and skips playback.
				responseBody = downloadUrl(urls[0]);
			} catch (IOException ioe) {}
			return responseBody;
		}

		@Override
		protected void onPostExecute(String result) {
			Log.d(TAG, "onPostExecute result: " + result);
			// Cleared before the result check so a failed download still lets the icon be tapped
			// again.
			isServiceStarted = false;
			if (!Utils.isNullOrEmpty(result)) {
				String uri = "";
				JSONArray artistJsonArray = null;
				JSONArray imagesJsonArray = null;
				String preview_url = "";
				String title = "";
				String album = "";
				String duration_ms = "";

				try {
					// Keys are read in order; the first missing key throws, and fields read before
					// it keep their values while later ones keep their empty defaults.
					JSONObject jsonObject = new JSONObject(result);
					uri = jsonObject.getString("uri");
					Log.d(TAG, "uri = " + uri);

					JSONObject albumJsonObj = jsonObject.getJSONObject("album");
					duration_ms = jsonObject.getString("duration_ms");
					Log.d(TAG, "duration_ms = " + duration_ms);
					preview_url = jsonObject.getString("preview_url");
					// The track's top-level name is stored as the album, and the first album
					// artist's name becomes the title below.
					album = jsonObject.getString("name");
					imagesJsonArray = albumJsonObj.getJSONArray("images");
					artistJsonArray = albumJsonObj.getJSONArray("artists");
					JSONObject artistJsonObj = (JSONObject) artistJsonArray.get(0);
					title = artistJsonObj.getString("name");

					for (int i = 0; i < imagesJsonArray.length(); i++) {
						JSONObject imageObj = (JSONObject)imagesJsonArray.get(i);
						Log.d(TAG, "imageUrl = " + imageObj.getString("url"));
					}
				} catch (JSONException je) {
					je.printStackTrace();
				}

				SharedPreferences mPrefs = mActivity.getSharedPreferences(PREFS_SOUND_CLOUD, Context.MODE_PRIVATE);
				SharedPreferences.Editor prefsEditor = mPrefs.edit();

				if (imagesJsonArray != null && imagesJsonArray.length() > 0) {
					try {
						JSONObject imageObj = (JSONObject)imagesJsonArray.get(0);
						prefsEditor.putString("PREFS_SPOTIFY_PLAYER_IMAGE_URL", imageObj.getString("url"));
					} catch (JSONException je) {
						je.printStackTrace();
					}
				}
				// Nulling "Track" makes the SoundCloud path's stored-track check find nothing, and
				// the flags below switch the shown player to Spotify.
				prefsEditor.putString("Track", null);
				prefsEditor.putString("PREFS_SPOTIFY_PLAYER_TRACK_URL", preview_url);
				// An empty duration is stored as 0; any other value must parse as a long.
				prefsEditor.putLong("PREFS_SPOTIFY_PLAYER_TRACK_DURATION", Utils.isNullOrEmpty(duration_ms) ? 0 : Long.parseLong(duration_ms));
				prefsEditor.putString("PREFS_SPOTIFY_PLAYER_TITLE", title);
				prefsEditor.putString("PREFS_SPOTIFY_PLAYER_ALBUM", album);
				prefsEditor.putInt("PREFS_SPOTIFY_PLAYER_ITEM_ID", itemId);
				prefsEditor.putString("PREFS_SPOTIFY_PLAYER_TRACK_ID", spotifyTrackId);
				prefsEditor.putBoolean("PREFS_SHOW_SPOTIFY_PLAYER", true);
				prefsEditor.putBoolean(PREFS_SHOW_SOUND_CLOUD_PLAYER, false);
				prefsEditor.commit();

				final Intent intent = new Intent(mActivity, BackgroundAudioService.class);
				// The preview URL is what gets played, and it may be empty if the JSON lacked it.
				intent.putExtra("INTENT_EXTRA_URL", preview_url);
				mActivity.startService(intent);
				mActivity.invalidateOptionsMenu();
			}
		}

		/**
		 * Returns the body only for HTTP 200; any other status returns null. The stream, if
		 * opened, is closed in finally.
		 */
		private String downloadUrl(String url) throws IOException {
			InputStream is = null;

			try {
				URL confURL = new URL(url);
				HttpURLConnection conn = (HttpURLConnection) confURL.openConnection();
				conn.setRequestMethod("GET");
				conn.setDoInput(true);
				conn.connect();

				String responseBody = null;
				int response = conn.getResponseCode();

				if (response == 200) {
					is = conn.getInputStream();
					responseBody = fromStream(is);
				}

				return responseBody;
			} finally {
				if (is != null) {
					is.close();
				}
			}
		}

		/**
		 * Joins the lines without their line breaks, which is harmless for the JSON read here.
		 */
		private String fromStream(InputStream is) throws IOException {
			BufferedReader r = new BufferedReader(new InputStreamReader(is));
			StringBuilder total = new StringBuilder();
			String line;
			while ((line = r.readLine()) != null) {
				total.append(line);
			}

			return total.toString();
		}
	}
}
