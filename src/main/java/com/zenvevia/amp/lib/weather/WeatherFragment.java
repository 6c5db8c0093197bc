/*
 * Shows the current weather and a five-day forecast fetched from a weather web API, and on builds
 * flagged is_pbn it also listens for severe weather alert broadcasts. onCreateView applies the
 * background and text colors, builds a shared no-connection dialog, then starts two background
 * tasks. Each task builds a URL from the cached location query, fetches JSON through
 * HttpAmpService into WeatherTO or ForecastTO, and fills the views on the UI thread. onResume
 * registers the alert receiver and may bind WeatherAlertService; onPause unregisters it and onStop
 * stops and unbinds. An injected helper remembers the last alert shown, so a repeated broadcast
 * does not open a second dialog.
 */
package com.zenvevia.amp.lib.weather;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.http.HttpAmpService;
import com.zenvevia.amp.lib.locations.AmpLocationManager;
import com.zenvevia.amp.lib.map.AmpLocation;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

public class WeatherFragment extends AmpFragment{

	/**
	 * Set by setupBackground; read later in GetWeatherTask.onPostExecute to decide whether to
	 * apply a background drawable matched to the current conditions.
	 */
	private boolean useWeatherBackgrounds;
	/**
	 * Resolved once in setupColors; applied to views only when the tasks finish, so setupColors
	 * must run before the tasks start.
	 */
	private int textColor;
	private int separatorColor;
	/**
	 * Cached "lat=...&lon=..." fragment of the query, built by the first caller of
	 * getLocationQueryString and reused by both tasks.
	 */
	private String locationQueryString;
	/**
	 * Static and rebuilt on every onCreateView; both tasks check isShowing, so if both requests
	 * fail only one dialog appears.
	 */
	private static AlertDialog mNoConnectionDialog;
	/**
	 * Built in onCreateView and used by registerAlertsReceiver; an alert broadcast must carry this
	 * action and a data URI with the "alert" scheme.
	 */
	private IntentFilter filter;

	private static final String LONGITUDE_SETTING = "WeatherLocationLongitude";
	private static final String LATITUDE_SETTING = "WeatherLocationLatitude";
	private static final String TEXT_COLOR_SETTING = "WeatherTextColor";
	private static final String SEPARATOR_COLOR_SETTING = "WeatherSeparatorColor";
	private static final String USE_WEATHER_IMAGES_SETTING = "UseWeatherSpecificBackgroundImages";
	private static final String BACKGROUND_IMAGE_SETTING = "WeatherBackgroundImagePath";
	private static final String BACKGROUND_COLOR_SETTING = "WeatherBackgroundColor";
	private static final String USE_COLOR_SETTING = "UseBackgroundColor";
	private static final String USE_CURRENT_LOCATION_SETTING = "UseCurrentWeatherLocation";
	private static final String DEFAULT_BACKGROUND_COLOR = "0,0,0,1.0";
	private static final String WEATHER_API_URL = "http://api.weatherfeed.example/data/2.5/";
	private static final String CURRENT_WEATHER_ARGUMENTS = "&units=imperial&APPID=";
	/**
	 * cnt=5 asks for five days, one per forecast slot in the layout; the API key is appended
	 * directly after "APPID=".
	 */
	private static final String FORECAST_ARGUMENTS = "&units=imperial&cnt=5&APPID=";
	/**
	 * Drawable names are built as prefix + icon code + optional postfix and resolved through
	 * AppDomain.getResID.
	 */
	private static final String WEATHER_RESOURCE_PREFIX = "weather_";
	private static final String WEATHER_RESOURCE_BKG_POSTFIX = "_background";
	private static final String WEATHER_RESOURCE_LARGE_ICON_POSTFIX = "_big";
	private static final String TAG = "WeatherFragment";
	/**
	 * Static, so the connection and intent are created lazily once and shared by every instance of
	 * this fragment.
	 */
	private static ServiceConnection mConnection;
	private static Intent weatherIntent;
	/**
	 * True only after bindService has been called, so stopWeatherAlerts does nothing when alerts
	 * were never started.
	 */
	private boolean weatherStarted = false;
	@Inject
	WeatherActivityWeatherHelper weatherHelper;
	@Inject
	AmpLocationManager locationManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		((HasActivityComponent) getActivity()).getComponent().inject(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState, R.layout.weather);
		setupBackground(view);
		setupColors();
		// Needs the activity as context, so it is created here rather than statically; its OK
		// button only cancels it.
		mNoConnectionDialog = new AlertDialog.Builder(getActivity())
			.setTitle("Could not reach weather services")
			.setMessage("Please check your internet connection.")
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			})
			.create();
		// Both requests run off the UI thread; their results are applied in each task's
		// onPostExecute.
		new GetWeatherTask(view).execute();
		new GetForecastTask(view).execute();

		// The receiver using this filter is registered in onResume, which runs after onCreateView,
		// so the filter exists by then.
		filter = new IntentFilter("com.zenvevia.amp.lib.weather.ALERT");
        filter.addDataScheme("alert");

		return view;
	}

    @Override
	public void onResume() {
		super.onResume();
        // The is_pbn flag gates alerts; onPause and onStop test the same flag, so unregistering
        // and stopping only happen when registration did.
        if(getResources().getBoolean(R.bool.is_pbn)) {
	        registerAlertsReceiver(); //Register the BroadcastReceiver for user-prompted alerts.
	
	         //Request the WeatherAlertService to begin a connection.
	        startWeatherAlerts();
        }
	}

	@Override
	public void onPause() {
		super.onPause();
        if(getResources().getBoolean(R.bool.is_pbn)) {
	        // Unregistering a receiver that was never registered throws IllegalArgumentException,
	        // so this must mirror the condition in onResume.
	        getActivity().unregisterReceiver(mAlertsReceiver);
        }
	}

	@Override
	public void onStop() {
		super.onStop();
        if(getResources().getBoolean(R.bool.is_pbn)) {
	        if (weatherStarted)
	        	stopWeatherAlerts();
        }
	}

	@Override
	public void setupBackground(View view) {

		// Precedence: a plain background color (default on) wins; otherwise weather images
		// (default on); otherwise the configured image and color settings.
		boolean useBackgroundColor = SettingsManager.getBooleanSetting(getArguments(), USE_COLOR_SETTING, true);
		useWeatherBackgrounds = false;

		if(useBackgroundColor){

			String backgroundColorString = SettingsManager.getStringSetting(getArguments(), BACKGROUND_COLOR_SETTING, DEFAULT_BACKGROUND_COLOR);
			int backgroundColor = ColorService.getColorInt(backgroundColorString);
			view.setBackgroundColor(backgroundColor);
		}
		else{
			useWeatherBackgrounds = SettingsManager.getBooleanSetting(getArguments(), USE_WEATHER_IMAGES_SETTING, true);

			if(!useWeatherBackgrounds)
				setupBackground(view, BACKGROUND_IMAGE_SETTING, BACKGROUND_COLOR_SETTING);
			else 
				super.setupBackground(view);
		}
	}


	private void setupColors() {

		// Fallback chain for text color: fragment argument, then app domain WeatherTextColor, then
		// app domain ItemTextColor.
		String textColorString = SettingsManager.getStringSetting(getArguments(), TEXT_COLOR_SETTING,
				LibraryApplication.getAppDomainSetting(TEXT_COLOR_SETTING, LibraryApplication.getAppDomainSetting("ItemTextColor")));
		textColor = ColorService.getColorInt(textColorString);
		// Separators default to the resolved text color string when no separator color is set.
		String dividerColorString = SettingsManager.getStringSetting(getArguments(), SEPARATOR_COLOR_SETTING, textColorString);
		separatorColor = ColorService.getColorInt(dividerColorString);
	}

	private String getLocationQueryString() {

		if (locationQueryString != null)
			return locationQueryString;

		boolean useCurrentLocation = SettingsManager.getBooleanSetting(getArguments(), USE_CURRENT_LOCATION_SETTING, false);
		double latitude = 0;
		double longitude = 0;

		// Fixed coordinates are read only when the current-location option is off.
		if(!useCurrentLocation) {
			latitude = SettingsManager.getDoubleSetting(getArguments(), LATITUDE_SETTING, 0.0);
			longitude = SettingsManager.getDoubleSetting(getArguments(), LONGITUDE_SETTING, 0.0);
		}

		AmpLocation location;
		// A stored point of exactly 0,0 counts as unset; for example latitude 0 and longitude 0
		// falls back to the device location, while 40.7 and 0 is used as given.
		if(useCurrentLocation || (latitude == 0 && longitude == 0))
			location = locationManager.getMyAmpLocation(getActivity());
		else
			location = new AmpLocation(latitude, longitude);

		// For example latitude 40.7 and longitude -74.0 give "lat=40.7&lon=-74.0".
		locationQueryString = "lat=" + location.getLatitude() + "&lon=" + location.getLongitude();

		return locationQueryString;
	}

	private void showWeatherAlert(Context context, final Intent alert) {
		String phenom = alert.getStringExtra("com.zenvevia.amp.lib.weather.ALERT_PHENOMENA");
		final String alertDetails = alert.getStringExtra("com.zenvevia.amp.lib.weather.ALERT_DETAILS");
		// For an intent whose data is "alert:abc", the scheme-specific part is "abc", which is
		// shown in the message beside the phenomenon text.
		String alertData = alert.getData().getEncodedSchemeSpecificPart();

		String weatherMessage = context.getString(R.string.dialog_text_weatheralert, phenom, alertData);

		new AlertDialog.Builder(context)
			.setTitle(R.string.dialog_title_weatheralert)
			.setMessage(weatherMessage)
			.setNegativeButton(R.string.dialog_button_dismiss, null)
			.setPositiveButton(R.string.dialog_button_view, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// getActivity is read when the button is clicked, not when the dialog is
					// built.
					Intent alertPage = new Intent(getActivity(), SevereWeatherActivity.class);
					alertPage.putExtra("com.zenvevia.amp.lib.weather.ALERT_DETAILS", alertDetails);
					getActivity().startActivity(alertPage);
				}
			})
			.show();
	}


    /**
     * Hooks up weather alerts
     */
    public void registerAlertsReceiver() {
        // From API 33 the receiver is registered as not exported, so only broadcasts sent from
        // within this app reach it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU)
            getActivity().registerReceiver(mAlertsReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            getActivity().registerReceiver(mAlertsReceiver, filter);
    }

    private boolean isWeatherAlertsEnabled() {
    	boolean isEnabled = SevereWeatherActivity.isAlertsEnabled();
    	boolean isPbn = getActivity().getResources().getBoolean(R.bool.is_pbn);
        // Returns true when the build is pbn, has the weather service and alerts are enabled; in
        // every other case the app domain setting DisplayWeatherAlertPrompts (default false)
        // decides.
        return isPbn && getActivity().getResources().getBoolean(R.bool.has_weather_service) && isEnabled ? true
        		: LibraryApplication.getAppDomainSettingBoolean("DisplayWeatherAlertPrompts", false);
    }


	/**
     * Uses the weather alert service to check for new alerts
     */
    public void startWeatherAlerts() {
        if (isWeatherAlertsEnabled()) {
            // Created once and reused, so the same connection object can later be passed to
            // unbindService.
            if(mConnection == null)
            {
                // No-op callbacks; the binding itself keeps the service running.
            	mConnection = new ServiceConnection() { 
					@Override
					public void onServiceDisconnected(ComponentName name) {}

					@Override
					public void onServiceConnected(ComponentName name, IBinder service) {}
            	};
            }
            if (weatherIntent == null) {
            	weatherIntent = new Intent(this.getActivity(), WeatherAlertService.class);
            }
            // BIND_AUTO_CREATE starts the service if it is not already running, and it stays up
            // while bound.
            getActivity().bindService(weatherIntent, mConnection, Context.BIND_AUTO_CREATE);
            weatherStarted = true;
        }
        else {
            weatherStarted = false;
        }
    }



    public void stopWeatherAlerts() {
    	if (weatherStarted) {
    		try {
    			// Stops the service, then unbinds; an IllegalArgumentException from either call is
    			// logged and ignored.
    			getActivity().stopService(weatherIntent);
    			getActivity().unbindService(mConnection);
    		}
    		catch (IllegalArgumentException e) {
    			Log.d(TAG, "nothing to unbind");
    		}
    	}
    }


    private final BroadcastReceiver mAlertsReceiver = new BroadcastReceiver() {
         @Override
         public void onReceive(Context context, Intent intent) {
             // The alert is shown first and then recorded, so the same broadcast arriving again is
             // treated as old.
             if (SevereWeatherActivity.isAlertsEnabled()) {
                 if (weatherHelper.isNewWeatherAlert(intent)) {
                	 showWeatherAlert(context, intent);
                	 weatherHelper.setLastAlert(intent.getData(), intent.getStringExtra("com.zenvevia.amp.lib.weather.ALERT_DETAILS"), intent);
                 }
             }
         }
     };

     /**
      * Singleton scope keeps one helper per injecting component, so the remembered alert outlives
      * a single fragment instance.
      */
     @Singleton
     static class WeatherActivityWeatherHelper {
 		private Uri lastAlertData;
 		private String lastAlertDetails;
 		private Intent currentAlert;

 		public void setLastAlert(Uri alertData, String alertDetails, Intent notifyIntent) {
 			lastAlertData = alertData;
 			lastAlertDetails = alertDetails;
 			currentAlert = notifyIntent;
 		}

 		/**
 		 * An alert is old if its data URI equals the current alert's URI, or if both its URI and
 		 * its details equal the last recorded ones; anything else is new.
 		 */
 		public boolean isNewWeatherAlert(Intent alert) {
 			boolean isCurrentAlertDataMatch = false;
 			boolean isLastAlertDataMatch = false;
 			boolean areLastAlertDetailsMatching = false;
 			if (currentAlert != null) {
 				isCurrentAlertDataMatch = currentAlert.getData().equals(alert.getData());
 			}
 			if (lastAlertData != null) {
 		        isLastAlertDataMatch = lastAlertData.equals(alert.getData());
 	        }
 			String alertDetails = alert.getStringExtra("com.zenvevia.amp.lib.weather.ALERT_DETAILS");
 	        if (lastAlertDetails != null) {
 	        	areLastAlertDetailsMatching = lastAlertDetails.equals(alertDetails);
 	        }
             // Example: last alert "alert:A"; a broadcast with "alert:A" matches the current data
             // and returns false, while "alert:B" matches nothing and returns true.
             return isCurrentAlertDataMatch || (isLastAlertDataMatch && areLastAlertDetailsMatching) ? false : true;
         }
     }

     private class GetWeatherTask extends AsyncTask<Void, Void, WeatherTO> {

		private View view;

		public GetWeatherTask(View view) {
			this.view = view;
		}

		@Override
		protected WeatherTO doInBackground(Void... params) {
			// Produces "weather?lat=..&lon=..&units=imperial&APPID=<key>", with the key read from
			// the app domain setting openWeatherAPIkey.
			String url = WEATHER_API_URL + "weather?"
					+ getLocationQueryString()
					+ "&units=imperial&"
					+ "APPID=" + LibraryApplication.getAppDomainSetting("openWeatherAPIkey");

			HttpAmpService service = new HttpAmpService(url);
			// A null result is treated in onPostExecute as the service being unreachable.
			WeatherTO weather = (WeatherTO) service.getJsonForGet(WeatherTO.class, new GsonBuilder().create());
			return weather;
		}

		@Override
		protected void onPostExecute(WeatherTO result) {
			super.onPostExecute(result);
			if(result == null) {
				if ( !mNoConnectionDialog.isShowing() )
					mNoConnectionDialog.show();
			}
			else {
				TextView city = (TextView) view.findViewById(R.id.locationName);
				TextView currentTemperature = (TextView) view.findViewById(R.id.currentTemperature);
				TextView currentWeather = (TextView) view.findViewById(R.id.currentWeather);
				TextView rawData = (TextView) view.findViewById(R.id.weatherAttribution);

				city.setText(result.getName());
				city.setTextColor(textColor);
				// Whole-number imperial temperature with a degree sign, for example 72 becomes
				// "72°".
				currentTemperature.setText(Integer.toString(result.getCurrentTemperature()) + "°");
				currentTemperature.setTextColor(textColor);
				currentWeather.setText(result.getCurrentWeather());
				currentWeather.setTextColor(textColor);

				ImageView weatherImage = (ImageView)view.findViewById(R.id.icon);
				// An icon code "abc" resolves the drawable "weather_abc_big".
				weatherImage.setImageResource(AppDomain.getResID(WEATHER_RESOURCE_PREFIX + result.getIcon() + WEATHER_RESOURCE_LARGE_ICON_POSTFIX, "drawable"));

				rawData.setTextColor(textColor);

				// Only when the settings chose weather-specific backgrounds over a color or fixed
				// image.
				if(useWeatherBackgrounds)
					setupWeatherBackground(result.getIcon());
			}
		}

		private void setupWeatherBackground(String weatherCondition) {
			// An icon code "abc" gives "weather_abc_background", applied to the root layout view.
			String iconName = WEATHER_RESOURCE_PREFIX + weatherCondition + WEATHER_RESOURCE_BKG_POSTFIX;
			View layout = view.findViewById(R.id.layout);

			layout.setBackgroundResource(AppDomain.getResID(iconName,"drawable"));
		}
	}

	private class GetForecastTask extends AsyncTask<Void, Void, ForecastTO> {

		private View view;

		public GetForecastTask(View view) {
			this.view = view;
		}

		@Override
		protected ForecastTO doInBackground(Void... params) {
			// Same location query as the current-weather task, with cnt=5 for five daily entries.
			String url = WEATHER_API_URL + "forecast/daily?"
					+ getLocationQueryString()
					+ FORECAST_ARGUMENTS
					+ LibraryApplication.getAppDomainSetting("openWeatherAPIkey");

			HttpAmpService service = new HttpAmpService(url);
			ForecastTO forecast = (ForecastTO) service.getJsonForGet(ForecastTO.class, new GsonBuilder().create());

			return forecast;
		}

		@Override
		protected void onPostExecute(ForecastTO result) {
			if(result == null) {
				if ( !mNoConnectionDialog.isShowing() )
					mNoConnectionDialog.show();
			}
			else {
				// The list order maps forecast entry i to day slot i+1.
				List<ViewGroup> views = getForecastViews(view);
				List<ForecastTO.ForecastInfo> info = result.getForecastInfo();

				if(info.size() < views.size()) {
					// Fewer forecast days than views; the extra views stay unfilled.
				}

				// Stops at the shorter of the five slots and the returned days; with three days,
				// only the first three slots are filled.
				for(int i = 0; i < views.size() && i < info.size(); i++) {
					setupForecast(views.get(i), info.get(i));
				}

				// Dividers are colored whenever a forecast arrives, however many days it contains.
				formatDivider(view.findViewById(R.id.horizontalLine));
				formatDivider(view.findViewById(R.id.dividerOne));
				formatDivider(view.findViewById(R.id.dividerTwo));
				formatDivider(view.findViewById(R.id.dividerThree));
				formatDivider(view.findViewById(R.id.dividerFour));
			}
		}

		private List<ViewGroup> getForecastViews(View view) {
			List<ViewGroup> views = new ArrayList<ViewGroup>();

			views.add((ViewGroup)view.findViewById(R.id.dayOneForecast));
			views.add((ViewGroup)view.findViewById(R.id.dayTwoForecast));
			views.add((ViewGroup)view.findViewById(R.id.dayThreeForecast));
			views.add((ViewGroup)view.findViewById(R.id.dayFourForecast));
			views.add((ViewGroup)view.findViewById(R.id.dayFiveForecast));

			return views;
		}

		private void formatDivider(View divider) {
			divider.setBackgroundColor(separatorColor);
		}

		private void setupForecast(ViewGroup forecastView, ForecastTO.ForecastInfo forecast) {
			TextView dayOfWeek = (TextView) forecastView.findViewById(R.id.dayOfWeek);
			dayOfWeek.setTextColor(textColor);
			TextView highLows = (TextView) forecastView.findViewById(R.id.highLowTemps);
			highLows.setTextColor(textColor);

			dayOfWeek.setText(forecast.getFormattedWeekDay());
			String minTempString = Integer.toString(forecast.getMinTemperature()) + "°";
			String maxTempString = Integer.toString(forecast.getMaxTemperature()) + "°";
			// Shown high first, for example 80 and 62 become "80°/62°".
			highLows.setText(maxTempString + "/" + minTempString);

			ImageView weatherImage = (ImageView)forecastView.findViewById(R.id.icon);
			// Forecast slots use the small icon name with no postfix, such as "weather_abc".
			weatherImage.setImageResource(AppDomain.getResID(WEATHER_RESOURCE_PREFIX + forecast.getIcon(), "drawable"));
		}
	}
}
