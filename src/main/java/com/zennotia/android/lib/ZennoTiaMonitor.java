/*
 * Background service that polls the ZennoTia statuses endpoint on its own thread every ten
 * seconds, querying only while the shared config is ready. Each response is filtered by the
 * configured region and show and compared with the last state stored in the config's ipowows JSON.
 * Stage transitions are published as local broadcasts with action ZennoTiaReady or
 * ZennoTiaNotReady, carrying the status JSON in the zennotiaInfo extra. The service stops itself
 * after 102 rounds, and onDestroy ends the loop by clearing the running flag and interrupting the
 * thread.
 */
package com.zennotia.android.lib;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZennoTiaMonitor extends Service 
{
	/**
	 * The poller thread sets this to true when it starts, not onStartCommand. It is cleared by
	 * onDestroy or by the round limit.
	 */
	private boolean running = false;
	private Thread poller;
	private ZennoTiaConfig config = ZennoTiaConfig.sharedInstance();
	/**
	 * Gives the anonymous Thread access to the service's running flag and stopSelf.
	 */
	private ZennoTiaMonitor thisMonitor = this;


	@Override
	public IBinder onBind(Intent intent) 
	{
		return null;
	}

	@Override
	public void onCreate() 
	{

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 

	{   
		// ensure that we never create 2 or more pollers
		if (running == false) 
		{
			// running becomes true only inside the thread, so a start command that arrives before
			// the thread runs is stopped here by isAlive, which is already true after start().
			if (poller == null || poller.isAlive() == false) 
			{
				startMonitoringThread();
			}
		}

		// With START_NOT_STICKY, the system does not recreate the service on its own after the
		// process is killed.
		return android.app.Service.START_NOT_STICKY;
	}

	@Override
	public void onDestroy() 
	{
		running = false;

		if (poller != null)
		{
			// If the thread is sleeping, the interrupt ends the sleep early, and the loop then
			// sees running as false and exits.
			poller.interrupt();
		}
	}

	private void startMonitoringThread() 
	{
		poller = new Thread() 
		{
			@Override
			public void run() 
			{
				int queriesCount = 0;
				thisMonitor.running = true;

				while (thisMonitor.running) 
				{
					if (config.isReady()) 
					{
						ArrayList<JSONObject> ipowowsUpdated = queryStatus();
						// A null list, meaning the request failed, publishes nothing.
						publishNotifications(ipowowsUpdated);		
					}
					try
					{
						// The ten-second sleep also runs when the config is not ready, so
						// readiness is rechecked each round.
						Thread.sleep(10000);
					}
					catch (InterruptedException ie) 
					{
					}

					// stop this service once the query limit is exceeded
					if (queriesCount++ > 100) 
					{
						// The post-increment compares the old count, so this runs on the 102nd
						// round, about 17 minutes of polling at ten seconds each.
						thisMonitor.running = false;
						thisMonitor.stopSelf();
					}
				}
			}
		};

		poller.start();
	}

	/**
	 * Query the server for the statuses of the ipowows and return those
	 * whose state change produced a notification type.
	 */
	private ArrayList<JSONObject> queryStatus() 
	{
		ArrayList<JSONObject> ipowowsUpdated = new ArrayList<JSONObject>();

		JSONParser jsonParser = new JSONParser();
		String url;

		String proto = ZennoTiaUtils.getZennoTiaApiProtocol();

		if (config.getRegion() != null) 
		{
			url = String.format(proto+"://%s/live/statuses?app=%s&os=%s&region=%s", config.getDomain(), config.getApp(), config.getOs(), config.getRegion());
		} 
		else 
		{
			url = String.format(proto+"://%s/live/statuses?app=%s&os=%s", config.getDomain(), config.getApp(), config.getOs());
		}

		try 
		{
			// A response without an ipowows array yields an empty list. Any exception while
			// fetching, filtering or updating yields null.
			JSONArray ipowows = jsonParser.getJSONFromUrl(url).optJSONArray("ipowows");
			if (ipowows != null) 
			{
				ArrayList<JSONObject> ipowowsToProcess = filterIPowows(ipowows);

				for (JSONObject zennotia : ipowowsToProcess)
				{
					JSONObject zennotiaUpdated = updateZennoTiaState(zennotia);
					try 
					{
						// getString throws when the key is absent, so only statuses that produced
						// a transition are kept.
						zennotiaUpdated.getString("notificationType");
						ipowowsUpdated.add(zennotiaUpdated);
					} 
					catch (JSONException e) 
					{
						// no notification type, nothing to publish
					}
				}		
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			ipowowsUpdated = null;
		}

		return ipowowsUpdated;
	}

	public void publishNotification(String notificationType, JSONObject zennotia)
	{
		Intent intent = new Intent(notificationType);
		intent.putExtra("zennotiaInfo", zennotia.toString());
		// Local broadcasts reach only receivers registered with LocalBroadcastManager in this
		// process.
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	private void publishNotifications(ArrayList<JSONObject> ipowowsUpdated)
	{
		// publish the notification for each zennotia
		if (ipowowsUpdated != null)
		{
			for(JSONObject zennotia : ipowowsUpdated)
			{
				try 
				{
					String notificationType = zennotia.getString("notificationType");

					// remove the attribute for notificationType from the data sent
					// the zennotia will receive only the data from the server.
					zennotia.remove("notificationType");

					this.publishNotification(notificationType,zennotia);
				} 
				catch (JSONException e) 
				{

				}

			}	

		}

	}

	/**
	 * select the ipowows to process based on the configured region and show
	 * @param ipowows - the ipowows returned by the server
	 * @return the ipowows to process
	 * @throws JSONException
	 */
	private ArrayList<JSONObject> filterIPowows(JSONArray ipowows)
			throws JSONException 
			{
		ArrayList<JSONObject> ipowowsToProcess = new ArrayList<JSONObject>();

		for (int i = 0; i < ipowows.length(); i++) 
		{
			Boolean shouldProcessZennoTia = false;
			// A missing region or show key makes getString throw, and that aborts the whole batch
			// in queryStatus.
			JSONObject zennotia = ipowows.getJSONObject(i);

			// handle region selection
			if (config.getRegion() != null && config.getShow() != null) 
			{
				// With both region and show configured, both must match. Example: region eu and
				// show s1 keep only entries with region eu and show s1.
				shouldProcessZennoTia = config.getRegion().equals(zennotia.getString("region")) && config.getShow().equals(zennotia.getString("show"));
			} 
			else 
			{
				// With only one of the two configured, an entry matching it is kept. With neither
				// configured, every entry is kept.
				if (config.getRegion() != null && config.getRegion().equals(zennotia.getString("region"))) 
				{
					shouldProcessZennoTia = true;
				}
				if (config.getShow() != null && config.getShow().equals(zennotia.getString("show"))) 
				{
					shouldProcessZennoTia = true;
				}
				if (config.getRegion() == null && config.getShow() == null) 
				{
					shouldProcessZennoTia = true;
				}
			}

			if (shouldProcessZennoTia == true) 
			{
				ipowowsToProcess.add(zennotia);
			}
		}
		return ipowowsToProcess;
			}

	private JSONObject updateZennoTiaState(JSONObject zennotiaInfo)	throws JSONException 
	{
		String notificationType = null;
		JSONObject ipowows = config.getIPowows();
		JSONObject previousZennoTiaInfo = null;

		try 
		{
			// A missing stored entry throws, which marks a first sighting. It produces
			// ZennoTiaReady only if the entry is already at stage start.
			previousZennoTiaInfo = ipowows.getJSONObject(zennotiaInfo.getString("zennotia_id"));
		} 
		catch (JSONException e) 
		{
			if (zennotiaInfo.getString("stage").equals("start")) 
			{
				notificationType = "ZennoTiaReady";
			}
		}
		if (previousZennoTiaInfo != null) 
		{
			// Only a stage change notifies: start gives ZennoTiaReady, stop or paused give
			// ZennoTiaNotReady, and any other stage gives nothing.
			if (!previousZennoTiaInfo.getString("stage").equals(zennotiaInfo.getString("stage"))) 
			{
				if (zennotiaInfo.getString("stage").equals("start")) 
				{
					notificationType = "ZennoTiaReady";
				} 
				else 
				{
					if (zennotiaInfo.getString("stage").equals("stop") || zennotiaInfo.getString("stage").equals("paused")) 
					{
						notificationType = "ZennoTiaNotReady";
					}
				}
			}
		}

		// In org.json, putting a null value removes the key, which is how queryStatus tells that
		// no transition occurred.
		zennotiaInfo.put("notificationType", notificationType);
		// The latest status replaces the stored one, so the next poll compares against it.
		ipowows.put(zennotiaInfo.getString("zennotia_id"), zennotiaInfo);
		config.setIPowows(ipowows);

		return zennotiaInfo;
	}
}
