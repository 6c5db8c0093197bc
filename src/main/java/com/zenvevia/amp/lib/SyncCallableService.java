/*
 * Queues sync jobs, runs them on a fixed pool of four threads, and tracks them until the queue
 * drains. Callers build jobs with getCallableForTableName or getDeleteEventsCallable, add them
 * with addServiceToSync or addCallable, then call startSync, which submits every queued job. Each
 * job, whether it succeeds or stores a throwable, calls onCallableFinished. That method removes
 * the job from the shared vector and reports the remaining count to the delegate. When the vector
 * empties, it shuts the pool down and calls finishHoldOpen on the database. The volatile unlocked
 * flag makes addCallable and onCallableFinished spin while startSync is submitting.
 */
package com.zenvevia.amp.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;

import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.sync.AbstractContentSyncer;

import java.io.IOException;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;

public class SyncCallableService {
    // Inject ambient providers
    @Inject
    AbstractContentSyncer contentSyncer = ((LibraryApplication) LibraryApplication.context).component.contentSyncer();

    @Inject
    public SyncCallableService() {
        super();
    };


	/**
	 * False only while startSync is submitting jobs; addCallable and onCallableFinished busy-wait
	 * on it, and volatile makes the writes visible to the worker threads.
	 */
	volatile boolean unlocked= true;
    private static final Logger logger = Logger.getLogger(SyncCallableService.class.getName());
    /**
     * Jobs queued and not yet finished, whose size is the progress count; null until addCallable
     * or resetContentSyncer creates it.
     */
    private Vector<StartupCallable> startupCallables;
    private CallableDelegate delegate;
    private DatabaseService database;
    private ExecutorService executorSvc;
    private static String TAG = "SyncCallableService";


    /**
     * Replacing the vector drops every job queued so far, along with resetting the syncer.
     */
    public void resetContentSyncer(){
        contentSyncer.reset();
        startupCallables = new Vector<StartupCallable>();

    }

    /**
     * Interrupts running jobs and drops unstarted ones; executorSvc is only created in startSync,
     * so this needs startSync to have run first.
     */
    public void killServices(){
        executorSvc.shutdownNow();
    }
	
	/**
	 * Returns false and queues nothing when getCallableForTableName does not recognise the table
	 * name.
	 */
	public boolean addServiceToSync(String service, String tableName, int revisionNumber)
	{
        Log.d(TAG, "addServiceToSync noforceSync tableName=" + tableName);

        SyncWebServiceCallable callable = getCallableForTableName(service, tableName, revisionNumber);

		return addCallable(callable);
	}

    /**
     * Returns false when eventDaysToSync is zero or negative or the event table name is not
     * recognised.
     */
    public boolean addServiceToSync(String service, String tableName, int revisionNumber, String dateString, long eventDaysToSync)
    {
        Log.d(TAG, "addServiceToSync eventDB tableName=" + tableName);

        SyncWebServiceCallable callable = getCallableForTableName(service, tableName, revisionNumber, dateString, eventDaysToSync);

        return addCallable(callable);
    }
	
	/**
	 * Queues the callable to be run on the next sync.
	 * @param callable the job to queue
	 * @return false if the callable was null and nothing was queued
	 */
	public boolean addCallable(StartupCallable callable)
	{
		// Waits until startSync has finished iterating the queue before changing it.
		while (!unlocked){}
		if(startupCallables == null)
			startupCallables = new Vector<StartupCallable>();
		boolean addedCallable;
		if(callable != null)
		{
			startupCallables.add(callable);
			addedCallable = true;
		}
		else
			addedCallable = false;	
		
		
		return addedCallable;
		
		
	}


	public void setDatabase(DatabaseService db){
		this.database = db;
	}
	
	/**
	 * Must run after the jobs are queued; a job added afterwards goes into the vector but is never
	 * submitted, because this is the only place jobs reach the pool.
	 */
	public void startSync(CallableDelegate delegate){
		this.unlocked = false;
		this.delegate = delegate;
		// Each call creates a new pool of four threads, so at most four jobs run at once.
		this.executorSvc = Executors.newFixedThreadPool(4);
		
		// With no database set, the main temp database is held open for the whole run, and
		// onCallableFinished calls finishHoldOpen once the queue empties.
		if(this.database == null){
			this.database = DatabaseManager.getMainTempDatabase();
			this.database.holdOpen();
		}

		// onCallableFinished takes this same lock before removing from the vector, so removals
		// wait until every job has been submitted.
		synchronized (this) {
			if(this.startupCallables != null)
			{
				for(StartupCallable job : this.startupCallables)
				{
					
					executorSvc.submit(job);
				}
			}
		}
		

		// Releases any addCallable or onCallableFinished caller spinning on the flag.
		this.unlocked = true;
		
	}

	/**
	 * Job that syncs one table through contentSyncer, storing any failure instead of rethrowing
	 * it.
	 */
	public class SyncWebServiceCallable extends StartupCallable
	{
		private int serverRevisionNumber;
		private String tableName;
		private String service;
		/**
		 * Passed through to syncWebService; getCallableForTableName uses "Id" and "Revision" by
		 * default, with "ID" for noneventitemkeywords and "RevisionNumber" for
		 * noneventitemlocation.
		 */
		private String serviceIdName;
		private String serviceRevisionName;
		private boolean paged;

		
		
		
		/**
		 * Leaves the revision name null and paging off, so call() passes 0 in the revision-name
		 * position.
		 */
		public SyncWebServiceCallable(String tableName, String service, String serviceIdName, int serverRev)
		{
			this(tableName, service, serviceIdName, null, serverRev, false);
		}
		public SyncWebServiceCallable(String tableName, String service, String serviceIdName, String serviceRevisionName, int serverRev, boolean isPaged)
		{
			super();
			this.tableName = tableName;
			this.service = service;
			this.serviceIdName = serviceIdName;
			this.serviceRevisionName = serviceRevisionName;
			this.serverRevisionNumber = serverRev;
			this.paged = isPaged;
		}
		
		
		/**
		 * Tables whose local name starts with "noneventitems" ignore the service path and revision
		 * and sync from a last-modified date instead; other tables sync their own service by
		 * revision. Catching Throwable keeps any failure, errors included, inside the job, and
		 * onCallableFinished runs either way so the queue still drains.
		 */
		@Override
		public Void call() throws Exception {
			try {
				logger.log(Level.CONFIG, "begin execution of SyncWebServiceCallable. tableName="+this.tableName);
                Log.d(TAG, "begin execution of SyncWebServiceCallable. tableName="+this.tableName);

                // Calculate last mod date for non-event sync
                if (this.tableName.startsWith("noneventitems")){
                    SharedPreferences prefs = LibraryApplication.context.getSharedPreferences("PREFS_SYNC_LAST_MOD",Context.MODE_PRIVATE);
                    String lastMod = prefs.getString("PREFS_SYNC_LAST_MODIFIED_DATE", null);
                    List<Item> itemList = ItemManager.getRootItems();
                    // An empty root item list discards the stored date and forces the database
                    // fallback; a null list keeps the stored date.
                    if (itemList != null && itemList.size() == 0){
                        lastMod = null;
                    }
                    if(lastMod == null){
                        // Get value from DB if null.
                        lastMod = getLastModFromSyncSettingsTableMainDB();
                    }

                    Log.d(TAG, "noneventitems lastMod=" + lastMod);
                    contentSyncer.syncNewWebServices(lastMod);

                }else {

                    // A null revision name only comes from the four-argument constructor, and then
                    // the overload taking 0 is used.
                    if(this.serviceRevisionName == null)
                        contentSyncer.syncWebService(this.tableName, this.service, this.serviceIdName, 0, this.serverRevisionNumber, this.paged);
                    else
                        contentSyncer.syncWebService(this.tableName, this.service, this.serviceIdName, this.serviceRevisionName, this.serverRevisionNumber, this.paged);

                }

				logger.log(Level.CONFIG, "finish execution of SyncWebServiceCallable. tableName="+this.tableName);

                Log.d(TAG, "finish execution of SyncWebServiceCallable. tableName="+this.tableName);

				
			} catch (Throwable tr)
			{
				logger.log(Level.SEVERE, "SyncWebServiceCallable threw an exception." + "tableName=" + this.tableName, tr);
                setThrowable(tr);
			}
			
			SyncCallableService.this.onCallableFinished(this);
			
			return null;
		}
		
		/**
		 * For example, table "Keywords" with service "S/keywords/since/%d" gives "Table:Keywords
		 * service:S/keywords/since/%d".
		 */
		@Override
		public String getDescription() {
			StringBuilder bobTheBuilder = new StringBuilder();
			bobTheBuilder.append("Table:");
			bobTheBuilder.append(this.tableName);
			bobTheBuilder.append(" service:");
			bobTheBuilder.append(this.service);
			return bobTheBuilder.toString();
		}
		
		@Override
		public void logException() {
		}


        /**
         * Reads every SyncSettings row in the main database and keeps the lastMod of the last row
         * read; it returns null when the table is empty or the query throws.
         */
        public String getLastModFromSyncSettingsTableMainDB()
        {
            DatabaseService mainDatabase = DatabaseManager.getMainDatabase();
            String lastMod = null;
            int count = 0;

            try
            {
                mainDatabase.lock();
                Cursor cursor = mainDatabase.rawQuery("SELECT * FROM SyncSettings");
                while(cursor.moveToNext())
                {
                    count++;
                    lastMod = cursor.getString(cursor.getColumnIndex("lastMod"));
                    Log.d(TAG, "getValuesFromSyncSettingsTable getLastModFromSyncSettingsTable lastMod=" + lastMod);

                }
                //close the cursor
                cursor.close();

            }
            catch( Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                //VERY important, must unlock the db
                mainDatabase.unlock();
            }
            return lastMod;
        }



    }

    /**
     * Maps a case-insensitive table name to a local table and a service path template ending in
     * "/since/%d". Most names map to the "noneventitems" table, which call() syncs by
     * last-modified date rather than by this path. Example: service "S" and "Location" give
     * "noneventitems" and "S/locations/since/%d", while "Sponsor" gives "Sponsor" and
     * "S/sponsors/alltypes/androiddevice/since/%d". Unknown names are logged and yield null.
     */
    public SyncWebServiceCallable getCallableForTableName(String service, String tableName, int revisionNumber){
		String actualTableName = null;
		String fullServiceName = null;
		// Defaults kept unless a branch overrides them; no branch sets isPaged true.
		String serviceRevisionName = "Revision";
		String serviceIdName = "Id";
		boolean isPaged = false;
		if (tableName.equalsIgnoreCase("appdomainsettings"))
		{
			actualTableName = "noneventitems";
			fullServiceName = service + "/appdomainsettings/since/%d";
		}
		else if (tableName.equalsIgnoreCase("image"))
		{
			actualTableName = "noneventitems";
			fullServiceName = service + "/images/since/%d";
		}
		else if(tableName.equalsIgnoreCase("keywords"))
		{
			actualTableName = "Keywords";
			fullServiceName = service + "/keywords/since/%d";
		}
		else if (tableName.equalsIgnoreCase("location"))
		{
			actualTableName = "noneventitems";
			fullServiceName = service + "/locations/since/%d";
		}
		else if(tableName.equalsIgnoreCase("lookup"))
		{
			actualTableName = "noneventitems";
			fullServiceName = service + "/locationlookup/since/%d";
		}
        else if(tableName.equalsIgnoreCase("noneventitems"))
        {
            actualTableName = "noneventitems";
            fullServiceName = service + "/noneventitems/since/%d";
        }
        else if(tableName.equalsIgnoreCase("noneventitemextraproperties"))
        {
            actualTableName = "noneventitems";
            fullServiceName = service + "/noneventitemextraproperties/since/%d";
        }
        else if(tableName.equalsIgnoreCase("noneventitemlocation"))
        {
            actualTableName = "noneventitems";
            fullServiceName = service + "/noneventitemlocations/since/%d";
            serviceRevisionName = "RevisionNumber";
        }
        else if (tableName.equalsIgnoreCase("noneventitemkeywords")) {

            actualTableName = "noneventitems";
            fullServiceName = service + "/noneventitemkeywords/since/%d";
            serviceIdName = "ID";
        }
        else if (tableName.equalsIgnoreCase("noneventitemrelationships")) {

            actualTableName = "noneventitems";
            fullServiceName = service + "/noneventitemrelationships/since/%d";

        }
        else if(tableName.equalsIgnoreCase("surveyanswer"))
		{
			actualTableName = "noneventitems";
			fullServiceName = service + "/surveys/answers/since/%d";
		}

		else if(tableName.equalsIgnoreCase("surveyquestion"))
		{
			actualTableName = "noneventitems";
			fullServiceName = service + "/surveys/questions/since/%d";
		}
		else if(tableName.equalsIgnoreCase("sponsor"))
		{
			actualTableName = "Sponsor";
			fullServiceName = service + "/sponsors/alltypes/androiddevice/since/%d";
		}
		else if(tableName.equalsIgnoreCase("sponsororder"))
		{
			actualTableName = "SponsorOrder";
			fullServiceName = service + "/sponsororder/androiddevice/since/%d";
		}
		else if(tableName.equalsIgnoreCase("staticsponsor"))
		{
			actualTableName = "StaticSponsor";
			fullServiceName = service + "/sponsoritemsubitem/androiddevice/since/%d";
		}
		else if (tableName.equalsIgnoreCase("beaconnotifications")) {

			actualTableName = "BeaconNotifications";
			fullServiceName = service + "/notifications/since/%d";
		}
		else
		{
			logger.log(Level.SEVERE, "Could not find table to sync: " + tableName);
		}
		
		SyncWebServiceCallable callable;
		
		if(actualTableName == null || fullServiceName == null)
            callable = null;
		else
            callable = new SyncWebServiceCallable(actualTableName, fullServiceName, serviceIdName, serviceRevisionName, revisionNumber, isPaged);
		
		return callable;
	}
	
	
	/**
	 * Returns null before looking at the name when eventDaysToSync is zero or negative. Otherwise
	 * the date and day count become query parameters. For example, "eventitem" with dateString "D"
	 * and 7 days gives table "Item" and path "S/eventitems/since/%d?startDate=D&numDays=7".
	 */
	public SyncWebServiceCallable getCallableForTableName(String service, String tableName, int revisionNumber, String dateString, long eventDaysToSync){
			SyncWebServiceCallable callable;
            String actualTableName = null;
            String fullServiceName = null;
            String serviceRevisionName = "Revision";
            String serviceIdName = "Id";
            boolean isPaged = false;



			if (eventDaysToSync <= 0)
			{   callable = null;
			}
			else{
	
				String eventServiceParams = "/since/%d?startDate=" + dateString + "&numDays=" + eventDaysToSync;
                if (tableName.equalsIgnoreCase("event"))
                {
                    actualTableName = "Event";
                    fullServiceName = service + "/events" + eventServiceParams;
                }
                else if(tableName.equalsIgnoreCase("eventitem"))
                {
                    actualTableName = "Item";
                    fullServiceName = service + "/eventitems" + eventServiceParams;
                }
                else if (tableName.equalsIgnoreCase("eventitemkeywords"))
                {
                    actualTableName = "ItemKeywords";
                    fullServiceName = service + "/eventitemkeywords" + eventServiceParams;
                }
                else if (tableName.equalsIgnoreCase("eventitemrelationships"))
                {
                    actualTableName = "ItemSubitem";
                    fullServiceName = service + "/eventitemrelationships" + eventServiceParams;
                }
                else if(tableName.equalsIgnoreCase("eventitemextraproperties"))
                {
                    actualTableName = "ItemExtraProperties";
                    fullServiceName = service + "/eventitemextraproperties" + eventServiceParams;
                }
                else
                {
                    logger.log(Level.SEVERE, "Could not find table to sync: " + tableName);
                }

                if(actualTableName == null || fullServiceName == null)
                    callable = null;
                else
                    callable = new SyncWebServiceCallable(actualTableName, fullServiceName, serviceIdName, serviceRevisionName, revisionNumber, isPaged);

            }
			
            return callable;
	}
	
	
	/**
	 * Only builds the job; it runs only if passed to addCallable before startSync.
	 */
	public DeleteEventsCallable getDeleteEventsCallable(CallableDelegate delegate, int days){
		return new DeleteEventsCallable(days);
	}
	
	/**
	 * Job that passes daysToCache to contentSyncer.handleOldEvents and reports completion like the
	 * sync jobs.
	 */
	public class DeleteEventsCallable extends StartupCallable
	{
		private int daysToCache;

		public DeleteEventsCallable(int days){
			this.daysToCache = days;
		}
		
		@Override
		public Void call() throws Exception {
			try
			{
				contentSyncer.handleOldEvents(this.daysToCache);
			}catch (Throwable tr)
			{
				logger.log(Level.SEVERE, "SyncWebServiceCallable threw an exception.", tr);
				this.setThrowable(tr);
			}
			
			// Runs after success or failure so the job always leaves the queue.
			SyncCallableService.this.onCallableFinished(this);
			
			return null;
		}
		
		@Override
		public String getDescription() {
			return "delete events";
		}
		
		@Override
		public void logException() {

		}
	}
	
	/**
	 * Base for queued jobs; both subclasses catch their own failure, store it with setThrowable
	 * and then call onCallableFinished, which calls logException when a throwable was stored.
	 */
	public static abstract class StartupCallable implements Callable<Void> 
	{
		private Throwable throwable;
		public StartupCallable()
		{
			super();
		}
		
		/**
		 * Get the throwable associated with this startup callable's execution, if one was encountered. If one was not encountered, returns null.
		 * @return
		 */
		public Throwable getThrowable() {
			return throwable;
		}

		/**
		 * Set the throwable associated with this startup callable's execution, if one was encountered. 
		 * @param throwable
		 */
		public void setThrowable(Throwable throwable) {
			this.throwable = throwable;
		}
		
		public abstract String getDescription();
		
		public abstract void logException();
	}

	/**
	 * Receives the number of jobs still queued after each one finishes, on the worker thread that
	 * ran it and inside the service lock.
	 */
	public interface CallableDelegate 
	{
		public void updateProgress(int numCallablesRemaining);
	}
	
	
	   /**
     * This will be called by StartupCallables alone to indicate to the startup procedure that they finished.
     * When a StartupCallable has finished, it calls onCallableFinished and passes itself as the required parameter.
     * @param finishedCallable
	 * @throws IOException 
     */
    private void onCallableFinished(StartupCallable finishedCallable) throws IOException
    {
        // A job can finish before startSync sets unlocked back, so this waits out the submission
        // loop.
        while(!unlocked){}

        synchronized (this) {
            startupCallables.remove(finishedCallable);

            delegate.updateProgress(startupCallables.size());

            if(finishedCallable.getThrowable() != null){
                finishedCallable.logException();
            }

            // Once the last job is done, the pool shuts down and the database hold ends, so the
            // next run needs startSync again to get a new pool.
            if(startupCallables.isEmpty()){
                this.executorSvc.shutdownNow();
                this.database.finishHoldOpen();
            }
        }

    }


}
