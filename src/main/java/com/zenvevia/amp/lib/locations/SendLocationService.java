package com.zenvevia.amp.lib.locations;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.IBinder;

import com.zenvevia.amp.lib.LibraryApplication;

import javax.inject.Inject;

/**
 * Sends the user's location to the server in the background, optionally on a repeating schedule.
 */
public class SendLocationService extends Service implements AmpLocationListener
{
	private static final String TAG = "SendLocationService";
	private static final int MINS_BETWEEN_UPDATES = 15;
	
	public static final String UPDATE_LOC_FREQUENCY_ADS = "BackgroundLocationUpdateFrequency";
	public static final String UPDATE_LOC_IN_BACKGROUND_ADS = "SendBackgroundLocationOnFrequency";
	
	//interval between updates, in ms
	private int msBetweenUpdates;
	//time of the last requested update
	private long lastRequestedUpdate;
	
	private Handler handler;
	private Runnable scheduleMultipleUpdates = new Runnable()
			{
				@Override
				public void run() 
				{
					//try to send our location
					scheduleSendUpdate();
					
					if(handler != null)
					{
						//reset our timer
						handler.postDelayed(scheduleMultipleUpdates, msBetweenUpdates);
					}
				}
			};
			
	@Inject
	AmpLocationManager locationManager;
			
	@Inject
	public SendLocationService()
	{
	}

	/**
	 * Binding is not supported
	 */
	@Override
	public IBinder onBind(Intent intent) 
	{
		return null;
	}
	
	@Override
	public void onCreate() 
	{
		super.onCreate();
		
		((LibraryApplication) getApplicationContext())
			.getComponent()
			.inject(this);
		
		boolean sendLocationRepeatedly = LibraryApplication.getAppDomainSettingBoolean(UPDATE_LOC_IN_BACKGROUND_ADS, false);
		
		//Default we want to make this 0
		lastRequestedUpdate = 0;

		if(sendLocationRepeatedly)
			this.msBetweenUpdates = LibraryApplication.getAppDomainSettingInt(UPDATE_LOC_FREQUENCY_ADS, 0) * 60 * 1000;
		
		//Verify the time is acceptable, if not use the default
		if(msBetweenUpdates <= 0)
			this.msBetweenUpdates = MINS_BETWEEN_UPDATES * 60 * 1000; 

		//Check our preference, if we should send repeatedly, get ready to do that
		if(sendLocationRepeatedly)
		{
			handler = new Handler();

			//Start sending our location
			handler.post(scheduleMultipleUpdates);
		}
		
		scheduleSendUpdate();
	}
	
	//request and send a location update, at most once per interval
	private void scheduleSendUpdate() {
		
		//how long has it been since we last requested a location update?
		long diff = System.currentTimeMillis() - lastRequestedUpdate;

		if(diff > msBetweenUpdates)
		{
			lastRequestedUpdate = System.currentTimeMillis();
			locationManager.requestLocationUpdates(this);
			locationManager.scheduleSendLocationToServer();
		}
		
	}
	
	/**
	 * Disabling requestLocationUpdates when service is destroyed
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(locationManager != null)
			locationManager.removeUpdates(this);
		if(handler != null)
			handler.removeCallbacks(this.scheduleMultipleUpdates);
	}
	
	/**
	 * Returns START_STICKY so the system restarts the service if it is killed
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onLocationChanged(Location location) {
				
		locationManager.removeUpdates(this);

	}

	@Override
	public void onLocationSourceUnavailable() {
		
	}
}
