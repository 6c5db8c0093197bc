/*
 * Builds the sync settings screen. onCreateView stores the inflated view and reads colours from
 * the fragment arguments, falling back to item colours when an argument is missing. It then tints
 * the rows, dividers and icons, fills in the last sync time and sets up the sync interval spinner.
 * Two rows open confirmation dialogs: one forces a sync through the app's loading activity, the
 * other also deletes the main and user databases when connected. When enabled, a branding bar
 * shows the app version and a logo, which the GetLogo task downloads and scales using the density
 * cached just before it starts.
 */
package com.zenvevia.amp.lib.mobilesyncsettings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.LoadingActivity;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.connect.ConnectionModeService;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.util.Utils;
import com.zenvevia.amp.lib.web.UrlActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.inject.Inject;
import javax.inject.Provider;

@SuppressWarnings("unused")
public class MobileSyncSettingsFragment extends AmpFragment implements View.OnClickListener
{
	/**
	 * These strings are the values stored under "MobileSyncInterval", and the spinner matches them
	 * ignoring case. DEFAULT is only the fallback when nothing is stored. It is not offered in the
	 * spinner, and it maps to position 0.
	 */
	public static final String SYNC_INTERVAL_SETTINGS_EVERYTIME = "EveryTime";
	public static final String SYNC_INTERVAL_SETTINGS_EVERYHOUR= "Every Hour";
	public static final String SYNC_INTERVAL_SETTINGS_EVERY6HOURS = "Every 6 Hours";
	public static final String SYNC_INTERVAL_SETTINGS_ONCEPERDAY = "Once Per Day";	
	public static final String SYNC_INTERVAL_SETTINGS_DEFAULT = "Default";	
	
	private static String TAG = "MobileSyncSettingsFragment";
	/**
	 * Static, so every instance shares it. Each call to setupSyncIntervalSpinner reassigns it to
	 * the current view's spinner.
	 */
	public static Spinner spinner;
	/**
	 * The order must match the position mapping in setupSyncIntervalSpinner and in onItemSelected:
	 * index 0 is every time and index 3 is once per day.
	 */
	private String[] syncIntervalStrings = {SYNC_INTERVAL_SETTINGS_EVERYTIME, SYNC_INTERVAL_SETTINGS_EVERYHOUR, SYNC_INTERVAL_SETTINGS_EVERY6HOURS, SYNC_INTERVAL_SETTINGS_ONCEPERDAY};

	private int cellbackgroundcolor;
	private String backgroundColorStr;
	private int backgroundColor;
	private int cellTextColor;
	private int itemTextColor;
	private int separatorColor;
	private View view;
	/**
	 * Set in setupBrandingBar before GetLogo starts, and read on the background thread to size the
	 * logo.
	 */
	protected float density;
	private int buttonColor;
	/**
	 * Assigned in setupBrandingBar and filled in by GetLogo.onPostExecute.
	 */
	protected ImageView avaiLogo;
	@Inject
	protected Provider<ImageLoader> providerForImageLoader;
	/**
	 * setupBrandingBar replaces this with a fresh task before executing it, because an AsyncTask
	 * can be executed only once.
	 */
	private GetLogo getLogo = new GetLogo();
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// Kept in a field because setLastSync and setupSyncIntervalSpinner look up child views
		// through it, so they must run after this line.
		view = super.onCreateView(inflater, container, savedInstanceState, R.layout.mobile_sync_settings_layout);
		
		Log.d(TAG + "-onCreateView():", "getArguments()=" + getArguments());
		// getArguments is dereferenced without a check, so the fragment expects arguments to be
		// set. itemType is only logged.
		String itemType =  getArguments().getString("ItemType");
		Log.d(TAG + "-onCreateView():", "itemType=" + itemType);
		
		// Fallback chain: the "cellbackgroundcolor" argument, then "childrencellbackgroundcolor",
		// then the item colour from Utils.
		String cellbackgroundStr = getArguments().getString("cellbackgroundcolor");
		if(cellbackgroundStr == null)
		{
			cellbackgroundStr = getArguments().getString("childrencellbackgroundcolor");
			if( cellbackgroundStr == null )
			{
				cellbackgroundStr = Utils.getItemColor("cellbackgroundcolor", "");
			}
		}
		cellbackgroundcolor = ColorService.getColorInt(cellbackgroundStr);
		backgroundColorStr = getArguments().getString("backgroundcolor");
	    if(backgroundColorStr == null)
	    {
	    	backgroundColorStr = Utils.getItemColor("backgroundcolor", "childrencellbackgroundcolor");
	    }
		backgroundColor = ColorService.getColorInt(backgroundColorStr);
		Log.i(TAG, "backgroundColor hex=" + ColorService.getColorHex(backgroundColor));
		
		// Unlike the cell and text colours, the button, item text and separator colours are read
		// with no fallback string.
		String buttonC = getArguments().getString("buttoncolor");
		buttonColor = ColorService.getColorInt(buttonC);
		Log.i(TAG, "buttonColor hex=" + ColorService.getColorHex(buttonColor));
		
		String celltext = getArguments().getString("celltextcolor");
		if( celltext == null )
		{
			celltext = Utils.getItemColor("celltextcolor", "buttonpressedcolor");
		}
		cellTextColor = ColorService.getColorInt(celltext);
		Log.i(TAG, "cellTextColor hex=" + ColorService.getColorHex(cellTextColor));
		
		String itemText = getArguments().getString("itemtextcolor");
		itemTextColor = ColorService.getColorInt(itemText);
		Log.i(TAG, "itemTextColor hex=" + ColorService.getColorHex(itemTextColor));
		
		String separatorC = getArguments().getString("separatorcolor");
		separatorColor = ColorService.getColorInt(separatorC);
		Log.i(TAG, "separatorColor hex=" + ColorService.getColorHex(separatorColor));

		((TextView)view.findViewById(R.id.mobilesync_lastsync)).setTextColor(cellTextColor);
		((TextView)view.findViewById(R.id.mobilesync_check_updates)).setTextColor(cellTextColor);
		((TextView)view.findViewById(R.id.mobilesync_app_update_settings_text)).setTextColor(cellTextColor);
		((TextView)view.findViewById(R.id.mobilesync_reset_app_data)).setTextColor(cellTextColor);
		setupBackground(view.findViewById(R.id.mobilesync_lastsync_layout), "cellbackgroundimage","backgroundcolor");
		setupBackground(view.findViewById(R.id.mobilesync_check_updates_layout), "cellbackgroundimage","backgroundcolor");
		setupBackground(view.findViewById(R.id.mobilesync_app_update_settings_layout), "cellbackgroundimage","backgroundcolor");
		// The spinner gets the flat cell background colour rather than a cell background image.
		view.findViewById(R.id.mobilesync_app_update_settings_spinner).setBackgroundColor(cellbackgroundcolor);
		setupBackground(view.findViewById(R.id.mobilesync_reset_app_data_layout), "cellbackgroundimage","backgroundcolor");
		view.findViewById(R.id.mobilesync_lastsync_divider).setBackgroundColor(separatorColor);
		view.findViewById(R.id.mobilesync_check_updates_divider).setBackgroundColor(separatorColor);
		view.findViewById(R.id.mobilesync_app_update_settings_spinner_divider).setBackgroundColor(separatorColor);
		
		// Only these two rows are clickable; onClick tells them apart by view id.
		view.findViewById(R.id.mobilesync_check_updates_layout).setOnClickListener(this);
		view.findViewById(R.id.mobilesync_reset_app_data_layout).setOnClickListener(this);
		
		ImageView checkUpdatesIv = (ImageView)view.findViewById(R.id.mobilesync_check_updates_iv);
		Drawable checkUpdatesDrawable = getResources().getDrawable(R.drawable.sync_double_arrow);
		// SRC_IN keeps the icon's shape and replaces its colour with the cell text colour, so both
		// icons match the row text.
		checkUpdatesDrawable.setColorFilter(cellTextColor, PorterDuff.Mode.SRC_IN);
		checkUpdatesIv.setImageDrawable(checkUpdatesDrawable);
		
		ImageView resetAppDataIv = (ImageView)view.findViewById(R.id.mobilesync_reset_app_data_iv);
		Drawable resetAppDataDrawable = getResources().getDrawable(R.drawable.sync_double_arrow);
		resetAppDataDrawable.setColorFilter(cellTextColor, PorterDuff.Mode.SRC_IN);
		resetAppDataIv.setImageDrawable(resetAppDataDrawable);

		setupBackground(view);
		
		setLastSync();
		
		setupSyncIntervalSpinner();
		
		// The branding bar appears only when the app setting is true; it defaults to false.
		boolean showBrandingBar = LibraryApplication.getAppDomainSettingBoolean("brandingbarenabled", false);
		if (showBrandingBar) {
			setupBrandingBar(view);	
		}

		return view;
	}
	
	@Override
	public void onClick(View v)
	{
		int viewId = v.getId();
		if(viewId == R.id.mobilesync_check_updates_layout)
		{
			showCheckForUpdatesAlert();
		}
		else if(viewId == R.id.mobilesync_reset_app_data_layout)
		{
			showResetAlert();
		}		
	}
	
	private void showCheckForUpdatesAlert()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.mobilesync_settings_check_for_updates_title);
		builder.setMessage(R.string.mobilesync_settings_check_for_updates_message);
		
		builder.setPositiveButton(R.string.continue_dialog, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				Log.d(TAG, "CheckForUpdates and starting loading activity");
				SharedPreferences settings = LibraryApplication.context.getSharedPreferences("LaunchPrefs", Context.MODE_PRIVATE);
				// commit writes synchronously, so the flag is stored before the loading activity
				// starts and reads it.
				settings.edit().putBoolean("firstLaunchCheckForSync", true).commit();//forcing the main loading screen to run the sync cycle
				LibraryApplication app = (LibraryApplication)LibraryApplication.context;
				// The loading activity's class comes from the application. Finishing this activity
				// afterwards removes the settings screen from the back stack.
				Intent intent = new Intent(getActivity(), app.getLoadingActivityClass());
				intent.putExtra("ForceSync", true);
				startActivity(intent);
				MobileSyncSettingsFragment.this.getActivity().finish();
			}
		});
		//Cancel button
		builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		builder.show();
		
	}
	
	private void showResetAlert()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.mobilesync_settings_restore_content_title);
		builder.setMessage(R.string.mobilesync_settings_restore_content_message);
		
		builder.setPositiveButton(R.string.continue_dialog, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				LibraryApplication app = (LibraryApplication)LibraryApplication.context;
				Intent intent = new Intent(getActivity(), app.getLoadingActivityClass());				
						
				// Data is deleted only in connected mode. Otherwise the loading activity starts
				// without the ForceSync or ResetDatabase extras and nothing is deleted.
				if(ConnectionModeService.getCurrentMode() == ConnectionModeService.CONNECTED_MODE ) 
				{
					SharedPreferences settings = LibraryApplication.context.getSharedPreferences("LaunchPrefs", Context.MODE_PRIVATE);
					settings.edit().putBoolean("firstLaunchCheckForSync", true).commit();//forcing the main loading screen to run the sync cycle				
					DatabaseService databaseMainDatabase = DatabaseManager.getMainDatabase();
					// Both the main and the user database are deleted before the loading activity
					// is started, so it begins with empty stores.
					databaseMainDatabase.deleteDatabase();
					DatabaseService databaseUserDatabase = DatabaseManager.getUserDatabase();
					databaseUserDatabase.deleteDatabase();
					Log.d(TAG, "deleting database and starting loading activity");
					intent.putExtra("ForceSync", true);
					intent.putExtra("ResetDatabase", true);
				}
				startActivity(intent);
			}
		});
		//Cancel button
		builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		builder.show();
	}
	
	private void setLastSync()
	{
		SharedPreferences settings = getActivity().getSharedPreferences("LaunchPrefs", Context.MODE_PRIVATE);
		// A stored 0, or a missing key, means no sync has been recorded, and the label keeps its
		// layout text.
		long time = settings.getLong("LastSync", 0);
		if( time != 0 )
		{
			TextView lastSync_tv = (TextView)view.findViewById(R.id.mobilesync_lastsync);
			// The pattern prints month and day without leading zeros, a four-digit year, a 12-hour
			// hour, two-digit minutes and an AM/PM marker.
			SimpleDateFormat format = new SimpleDateFormat("M/d/yyyy h:mm aa");
			lastSync_tv.setText(getString(R.string.mobilesync_settings_lastsync) + " " + format.format(new Date(time)));
		}
	}
	
	private void setupSyncIntervalSpinner()
	{
        spinner = (Spinner) view.findViewById(R.id.mobilesync_app_update_settings_spinner);
        spinner.setVisibility(View.VISIBLE);
        
        ArrayAdapter<String> adapter = new SpinnerAdapter(getActivity(), android.R.layout.simple_spinner_item, syncIntervalStrings);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        spinner.setAdapter(adapter);
        
        //get the correct selected itme
        String mobileSyncInterval = LibraryApplication.context.getSharedPreferences("MobileSyncIntervalSettings", Context.MODE_PRIVATE).getString("MobileSyncInterval", SYNC_INTERVAL_SETTINGS_DEFAULT);
        int spinnerPosition = 0;
        if (mobileSyncInterval.equalsIgnoreCase(SYNC_INTERVAL_SETTINGS_EVERYTIME)) 
        {
        	spinnerPosition = 0;
        } 
        else if (mobileSyncInterval.equalsIgnoreCase(SYNC_INTERVAL_SETTINGS_EVERYHOUR)) 
        {
        	spinnerPosition = 1;
        } 
        else if (mobileSyncInterval.equalsIgnoreCase(SYNC_INTERVAL_SETTINGS_EVERY6HOURS)) 
        {
        	spinnerPosition = 2;
        }
        else if (mobileSyncInterval.equalsIgnoreCase(SYNC_INTERVAL_SETTINGS_ONCEPERDAY)) 
        {
        	spinnerPosition = 3;
        }

        if (spinnerPosition > 0) {
            // animate is false, so the initial selection appears without the spinner's animation.
            // It is set before the listener below is attached.
            spinner.setSelection(spinnerPosition, false);
        }
        else {
            spinner.setSelection(spinnerPosition, false);
        }
        
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
            	Log.d(TAG, "SyncInterval item selected:"  + position);

            	String mobileSyncSettings;
                // Maps a position back to its constant, with every position above 2 treated as
                // once per day. The choice is saved through
                // LoadingActivity.setMobileSyncSettingsPrefs.
                if (position == 0) {
                	mobileSyncSettings = SYNC_INTERVAL_SETTINGS_EVERYTIME;
                } else if (position == 1) {
                	mobileSyncSettings = SYNC_INTERVAL_SETTINGS_EVERYHOUR;
                } else if (position == 2) {
                	mobileSyncSettings = SYNC_INTERVAL_SETTINGS_EVERY6HOURS;
                } else {
                	mobileSyncSettings = SYNC_INTERVAL_SETTINGS_ONCEPERDAY;
                }

                LoadingActivity.setMobileSyncSettingsPrefs(mobileSyncSettings);
                return;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            	return;
            }
        });
	}
	
    /**
     * Colours only the closed spinner's text with the fragment's cellTextColor. Drop-down rows use
     * ArrayAdapter's default view with the dropdown resource.
     */
    private class SpinnerAdapter extends ArrayAdapter<String> 
    {
        String[] items = new String[] {};
        
        Context context;

        public SpinnerAdapter(Context context, int textViewResourceId, String[] objects) 
        {
            super(context, textViewResourceId, objects);
            items = objects;
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) 
        {
            // A recycled view is reused as is; a new one is inflated only when none is passed.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
            }

            // android.R.id.text1 is default text view in resource of the android.
            // android.R.layout.simple_spinner_item is default layout in resources of android.
            
            TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
            tv.setText(items[position]);
            tv.setTextColor(cellTextColor);//set spinner text color
            return convertView;
        }
    }
	
	protected void setupBrandingBar(View view) 
	{		
	    final String[] navigateTo;
        
        // Cached here so that GetLogo, started a few lines below, sees the current density.
        density = LibraryApplication.getScreenDensity();

		String buttonTextC = LibraryApplication.getAppDomainSetting("buttontextcolor");
		int buttonTextColor = ColorService.getColorInt(buttonTextC);
		
		String mbuttonC = LibraryApplication.getAppDomainSetting("buttoncolor");
		int mbuttonColor =  ColorService.getColorInt(mbuttonC);
		
	    
		String mVersion = LibraryApplication.getAppVersionName();
		
		if (mVersion != null) {
			// Keeps only the text before the first space: for example, "2.3 build 7" becomes
			// "2.3".
			String[] versionParts = mVersion.split(" ");
			mVersion = versionParts[0];
		}
		else {
			mVersion = "";
		}
		
		String imageUrl = LibraryApplication.getAppDomainSetting("brandingbarimageurl", "http://cdn.vendor-media.example/13/generic-icon.png");
		
		String defaultNavURL = "http://www.vendor.example";
		
	    // Held in a final one-element array so the anonymous click listener below can read it.
	    navigateTo = new String[] {LibraryApplication.getAppDomainSetting("brandingbarnavigateurl", defaultNavURL)};

		Button branding_bar = (Button) view.findViewById(R.id.branding_bar);
		branding_bar.setBackgroundColor(mbuttonColor);
		branding_bar.setTextColor(buttonTextColor);
		branding_bar.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		branding_bar.setVisibility(View.VISIBLE);
		branding_bar.setText("Version " + mVersion);
		
        avaiLogo = (ImageView) view.findViewById(R.id.logo);
        getLogo = new GetLogo();
        getLogo.execute(imageUrl);

		branding_bar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(getActivity(),UrlActivity.class);
				intent.putExtra("Name","Vendor Site");
				intent.putExtra("Content",navigateTo[0]);
				startActivity(intent);
			}});		
	}
	
	/**
	 * Downloads the logo on a background thread and scales it to a height of 46 times the screen
	 * density, keeping the aspect ratio. onPostExecute then shows the result in avaiLogo on the UI
	 * thread.
	 */
	public class GetLogo extends AsyncTask<String, Integer, Bitmap> 
    {
		URL logoUrl = null;
		InputStream in;

		@Override
		protected void onPreExecute()
		{
			try
			{
				if (in != null)
				{
					in.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		
		@Override
		protected Bitmap doInBackground(String... args) 
		{
			Bitmap bmp = null;
			int logoHeight = 46;
			// Base dimensions. The width is recomputed from the image's aspect ratio, so 190 is
			// only a starting value.
			int logoWidth = 190;
            
            try 
            {
                logoUrl = new URL(args[0]);
            } catch (MalformedURLException e) {
                System.out.println("Error: "+e.getMessage());
                e.printStackTrace();
            }

			try
			{
				Bitmap bmp0 = BitmapFactory.decodeStream(logoUrl.openStream());
				
				int origHeight = bmp0.getHeight();
				int origWidth = bmp0.getWidth();
				// scale to a fixed height, keeping the aspect ratio
				float scaledWidth = (origWidth * (float)logoHeight) / (float)origHeight;

				int logoHt = (int)((float)logoHeight * density);
				logoWidth = (int)(scaledWidth * density);
				// filter false scales without bilinear filtering.
				bmp = Bitmap.createScaledBitmap(bmp0, logoWidth, logoHt, false);
				float dimensionDiff = origHeight - origWidth;

			}
			catch(Exception e){
				System.out.println("Error: "+e.getMessage());
			e.printStackTrace();
			}
			return bmp;
		}

        @Override
        protected void onPostExecute( Bitmap result )
        {
        	super.onPostExecute(result);
    		// A null result clears the image, and the view is still made visible.
    		avaiLogo.setImageBitmap(result);
    		avaiLogo.setVisibility(View.VISIBLE);
        }
    }

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
	}
	
	@Override
	public void onResume()
	{
		Log.d(TAG + "-onResume():", "Entered");
		
		super.onResume();
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		
		Log.d(TAG + "-onStop():", "Entered");
	}
	
	/**
	 * Only delegates, so this fragment adds no menu items of its own.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	/**
	 * Logs the item, then leaves handling to the base class.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		Log.d(TAG + "-onOptionsItemSelected():", "item=" + item);
		return super.onOptionsItemSelected(item);
	}

}
