/*
 * Drives a content sync. launchWebServices first runs the subclass hooks that prepare the
 * database, files directory, content syncer, service URLs and event date window. It then asks the
 * server for each table's max revision and drops tables whose local revision is already current.
 * Each remaining table is queued as a request on the injected SyncCallableService, and the service
 * is started with this object as its callback delegate. Progress comes back through
 * updateProgress, which forwards it to the LoadingDelegate on the handler's thread when one is
 * given. When nothing remains, the finish callback is chosen from launch preferences, with
 * numServicesUpdating as the shared total behind the progress figures.
 */
package com.zenvevia.amp.lib.sync;

import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.ServiceToTableMap;
import com.zenvevia.amp.lib.SyncCallableService;
import com.zenvevia.amp.lib.TableRevision;
import com.zenvevia.amp.lib.connect.ConnectionModeService;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.http.HttpAmpService;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.schedule.EventService;
import com.zenvevia.amp.lib.transfer.MaxRevisionTO;
import com.zenvevia.amp.lib.util.Utils;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;

import org.apache.http.conn.ConnectTimeoutException;

public abstract class AbstractLoadingService implements SyncCallableService.CallableDelegate{	
	public static final String EVENT_CACHE_PREF = "NumDaysToCache";

	/**
	 * 86,400,000 fits in an int, but multiplying it by a day count overflows int beyond about 24
	 * days, so the products in calculateEventValues cast to long first.
	 */
	public static final int MILLISECONDS_IN_DAY = 24*60*60*1000;
	public static final int CACHE_REST_OF_MONTH = -30;
	public static final int CACHE_NEXT_MONTH = -60;
	public static final String ADS_NUM_DAYS_IN_PAST = "numDaysInPast";
	public static final String ADS_NUM_DAYS_IN_FUTURE = "numDaysInFuture";
	private static final Logger logger = Logger.getLogger(AbstractLoadingService.class.getName());
	boolean finishedSync;
	/**
	 * Stored on each launch; when true, handleUpdate calls finishedLoading even if the splash
	 * screen flag is already off.
	 */
	boolean forceSync; //overwrite the showsplashscreen variable
	/**
	 * Length in days of the ordinary event requests, whose window starts at minEventDateString;
	 * set by calculateEventValues(int,int).
	 */
	protected long numCachedDaysToSync;
	/**
	 * Days still to fetch through the extra future-event requests; zero means
	 * addFutureEventService is not called.
	 */
	protected long numUncachedDaysToSync;
	protected int totalFutureDaysToSync;
	protected int totalPastDaysToSync;
	protected String minEventDateString;
	protected String maxEventDateString;
	private String appDomainString;

	
	private String filesDirectory; 
	// tasks
	private int numServicesUpdating;

	// web services
	private String contentService;
	private String surveyService;
	private String sponsorWebService;
	private String eventServiceName;
	private DatabaseService database;
	private DatabaseService databaseTemp;
	private String beaconService;

	// sync handling
	private Handler uiHandler;
	
	/**
	 * Receives progress, error and completion calls; getTablesToUpdate tolerates null, but
	 * handleUpdate dereferences it without a check, so a delegate is required whenever a sync is
	 * started.
	 */
	private LoadingDelegate delegate;

	private final String TAG = "Cal-AbstractLoadingService";

	
	@Inject protected ServiceToTableMap serviceToTableMap;
	@Inject protected HostProvider hostProvider;
	
	
	/**
	 * Injection runs during construction, so serviceToTableMap, hostProvider and callableSvc are
	 * set before any other method; LibraryApplication.context must already hold the application.
	 */
	public AbstractLoadingService(){
		this.numServicesUpdating = 0;
		
		((LibraryApplication)LibraryApplication.context).getComponent().inject(this);
	}
	
	/**
	 * Clears the progress total and the callable service's content syncer so a later launch starts
	 * counting from zero.
	 */
	public void reset(){
		numServicesUpdating = 0;
		callableSvc.resetContentSyncer();
	}
	
	public void setServiceToTableMap(ServiceToTableMap serviceMap){
		this.serviceToTableMap = serviceMap;
	}
	
	public void setAppDomainString(String appDomainString){
		this.appDomainString = appDomainString;
	}
	
	public String getAppDomainString(){
		return this.appDomainString;
	}
	
	public SyncCallableService getCallableService(){
		return callableSvc;
	}
	
	public void setFilesDirectory(String filesDirectory){
		this.filesDirectory = filesDirectory;
	}
	
	public String getFilesDirectory(){
		return filesDirectory;
	}
	
	public void killServices(){
		callableSvc.killServices();
	}
	
	public boolean launchWebServices(LoadingDelegate delegate){
		return launchWebServices(null, null, delegate, null, true);
	}
	
	public boolean launchWebServices(LoadingDelegate delegate, Handler handler, boolean forceSync){
		return launchWebServices(null, null, delegate, handler, forceSync);
	}
	
	public void calculateEventValues(int defaultPastDaysToSync, int defaultFutureDaysToSync) {
		totalFutureDaysToSync = defaultFutureDaysToSync;
		totalPastDaysToSync = defaultPastDaysToSync;
		Log.d(TAG,"calculateEventValues addFutureEventService totalFutureDaysToSync="+totalFutureDaysToSync+"--totalPastDaysToSync="+totalPastDaysToSync);
		// today is the current instant shifted by the default zone's standard offset, so the GMT
		// formatter below prints the local calendar date.
		int offset = new GregorianCalendar().get(Calendar.ZONE_OFFSET);
		long today = new Date().getTime() + offset;
		long startDate = today;
		long maxEventDate = startDate;
		
		//Get the date range based on our events
		maxEventDate = getEventService().getMaxDate();
		// A positive max date gives cached days as whole days from today to the last stored event
		// plus one. For example, an event 10 days ahead gives diffInDays 10 and 11 cached days;
		// the division truncates toward zero.
		if(maxEventDate > 0){
			long diffInMillis = maxEventDate - startDate;
			long diffInDays =  (diffInMillis / MILLISECONDS_IN_DAY);
			numCachedDaysToSync = 1 + diffInDays;
		} else{
			// Without stored events a full year of cached days is assumed, so the uncached span is
			// zero unless the future window exceeds 364 days.
			numCachedDaysToSync = 364;
			Calendar startCal = GregorianCalendar.getInstance();
			startCal.setTime(new Date(startDate));
			startCal.add(Calendar.DATE, -totalPastDaysToSync);
			Date minEventDate = startCal.getTime();
			maxEventDate = minEventDate.getTime();
		}
		// A last event in the past makes this negative; for example, 5 days ago gives -4, which is
		// clamped to 0.
		if(numCachedDaysToSync < 0)
			numCachedDaysToSync = 0;
		// if we don't have a baseline of cached days, we need to cache more
		if(numCachedDaysToSync >= totalFutureDaysToSync){
			numUncachedDaysToSync = 0;
		}else
			numUncachedDaysToSync = (totalFutureDaysToSync - numCachedDaysToSync) + 1;
		if(totalPastDaysToSync > 0){
			// With past days and some cached days, cached grows by the past days and the uncached
			// span becomes the whole window. For example, past 7, future 30 and cached 11 give 18
			// cached and 38 uncached.
			if(numCachedDaysToSync > 0){
				//Add the past days to both the cached and uncached days.  
				numCachedDaysToSync += totalPastDaysToSync;
				numUncachedDaysToSync = totalPastDaysToSync + totalFutureDaysToSync + 1;
				maxEventDate = startDate + (totalFutureDaysToSync * (long) MILLISECONDS_IN_DAY);
				startDate = startDate - (totalPastDaysToSync * (long) MILLISECONDS_IN_DAY);
			} else{
				// With no cached days only the past days are added, so 31 uncached becomes 38 for
				// 7 past days.
				numUncachedDaysToSync += totalPastDaysToSync;
				maxEventDate -= (totalPastDaysToSync * (long) MILLISECONDS_IN_DAY);
			}
		}
		
		// M/d/yyyy in GMT is the date form passed to the callable service for every windowed
		// request.
		SimpleDateFormat fmt = new SimpleDateFormat("M/d/yyyy");
		TimeZone tz = TimeZone.getTimeZone("GMT");
		fmt.setTimeZone(tz);
		Calendar cal = GregorianCalendar.getInstance();
		cal.setTime(new Date(today));
		// The window start is today minus totalPastDaysToSync calendar days.
		cal.add(Calendar.DATE, -totalPastDaysToSync);
		Date minEventDate = cal.getTime();
		minEventDateString = fmt.format(minEventDate);
		
		Log.d(TAG,"calculateEventValues addFutureEventService maxEventDate="+fmt.format(new Date(maxEventDate))
				+"--startDate="+fmt.format(new Date(startDate))
				+"--minEventDateString="+minEventDateString);
		// The future-event requests read maxEventDateString, so they start from this same date.
		maxEventDateString = minEventDateString;
		
	}
	
	public boolean launchWebServices(String serverUrl, String appDomain, LoadingDelegate delegate) {
		return launchWebServices(serverUrl, appDomain, delegate, null, true);
	}
	
	/**
	 * Returns false only when the table list could not be built (server error, timeout or delegate
	 * error). Otherwise it queues all work and returns true after startSync is called.
	 */
	public boolean launchWebServices(String serverUrl, String appDomain, LoadingDelegate delegate, Handler handler, boolean forceSync) {
		
		this.delegate = delegate;
		this.uiHandler = handler;
		
		this.forceSync = forceSync;
		
		// The hooks run before the revision check; getTablesToUpdate waits until the database
		// field is set, so loadDatabase must lead to setDatabase being called.
		loadDatabase();
		
		setLocalFilesDirectory();
		setupContentSyncer();
		setContentStrings();
		calculateEventValues();
		Map<String, TableRevision> servicesToUpdate = null;
		try{
			// With neither argument, revisions come from the host provider's data service URL and
			// the AppDomain id.
			if(appDomain == null && serverUrl == null)
				servicesToUpdate = getTablesToUpdate();
			else
				servicesToUpdate = getTablesToUpdate(serverUrl, appDomain);
		}catch (ConnectTimeoutException e) {
			// A timeout is handed to ConnectionModeService and leaves servicesToUpdate null, so
			// the method returns false.
			Log.d(TAG,"Catching timeout on getTablesToUpdate", e);
			ConnectionModeService.handleTimeout();
		}
		if (servicesToUpdate == null) {
			Log.d(TAG,"tables to update is null. there was a problem");
			return false;
		}
		// LastSync defaults to 0 when never stored, which marks a first sync.
		long lastSyncTime = LibraryApplication.context.getSharedPreferences("LaunchPrefs", 0).getLong("LastSync", 0);
		Log.d(TAG,"lastSyncTime=="+lastSyncTime);
		for (String serviceName : servicesToUpdate.keySet()) {
			Log.d(TAG,"launchWebServices tableName="+serviceName);
			// keywords is matched ignoring case, but the sponsor prefix is case-sensitive; every
			// other table resumes from the server revision.
			boolean added = false;
			// keywords on the first sync and sponsor tables are always loaded from revision 0
			if ((lastSyncTime == 0 && serviceName.equalsIgnoreCase("keywords")) || serviceName.startsWith("sponsor"))
				added = addServiceToSync(serviceName, 0);
			else {
				TableRevision tableRevision = servicesToUpdate.get(serviceName);
				added = addServiceToSync(serviceName, tableRevision.getRevisionNumber());
			}
			// Only requests the callable service accepted count toward the progress total.
			if (added) {
				incrementServiceCount();
			}
		}
		// Future events are requested only when a future window is configured and part of it is
		// not yet stored.
		if(totalFutureDaysToSync > 0){
			//only add one more request if we actually have a day uncached
			if (numUncachedDaysToSync > 0) {
				addFutureEventService();
			}
		}
		// The subclass adds its geo requests, then a delete-events step for totalPastDaysToSync is
		// queued after all table requests, and the database is handed over before syncing starts.
		addGeoLocationServices();
		callableSvc.addCallable(callableSvc.getDeleteEventsCallable(this, totalPastDaysToSync));
		callableSvc.setDatabase(database);
		callableSvc.startSync(this);
		
		return true;
	}
	
	public abstract void addGeoLocationServices();
	
	/**
	 * Branches are tested top to bottom, so the first match wins; for example, "eventsponsor" goes
	 * to the event service, not the sponsor one. The boolean is the callable service's answer on
	 * whether the request was added.
	 */
	public boolean addServiceToSync(String serviceName, int revisionNum){
		if(serviceName.startsWith("nonevent")){
			return callableSvc.addServiceToSync(eventServiceName, serviceName, revisionNum);
		}else if(serviceName.equals("event")){
				// Only event tables carry the date window: start at minEventDateString, length
				// numCachedDaysToSync.
				return callableSvc.addServiceToSync(contentService, serviceName, revisionNum,minEventDateString, numCachedDaysToSync);
		}else if(serviceName.startsWith("event")  && !serviceName.equals("event")){
				return callableSvc.addServiceToSync(eventServiceName, serviceName, revisionNum,minEventDateString, numCachedDaysToSync);
		}else if(serviceName.contains("sponsor")){
			return callableSvc.addServiceToSync(sponsorWebService, serviceName, revisionNum);
		}else if(serviceName.equals("beaconnotifications")){
			return callableSvc.addServiceToSync(beaconService, serviceName, revisionNum);
		}else{
			return callableSvc.addServiceToSync(contentService, serviceName, revisionNum);
		}
	}
	
	public Map<String, TableRevision> getTablesToUpdate() throws ConnectTimeoutException{
		return getTablesToUpdate(null, null);
	}
	
	public abstract void calculateEventValues();
	
	@Inject protected SyncCallableService callableSvc;
	
	/**
	 * Returns local table name to server revision for tables needing a load, or null on any
	 * server, delegate or fetch failure.
	 */
	public Map<String, TableRevision> getTablesToUpdate(String serverUrl, String appDomain) throws ConnectTimeoutException {
		Map<String, TableRevision> localRevTables = new HashMap<String, TableRevision>();
		List<TableRevision> serverRevs = null;

		try {
			
			// appDomain alone decides which overload is used; serverUrl is ignored when appDomain
			// is null.
			if(appDomain == null)
				serverRevs = getRevisionNumbersFromServer();
			else
				serverRevs = getRevisionNumbersFromServer(serverUrl, appDomain);
			
		} catch (RuntimeException excep) {
			// A runtime failure during fetch or parse is treated like no response; a
			// ConnectTimeoutException is not caught here and reaches the caller.
			Log.e(TAG, "Error getting server revisions.", excep);
			serverRevs = null;
		} 

		if (serverRevs == null) {
			Log.d(TAG, "there was a problem. server revisions is null");

			// alert an error happened
			if (delegate != null)
				delegate.handleError();
			return null;
		} else {
			// check if the table is in our startup load list
			Map<String, String> startupTables = serviceToTableMap.getStartupMap();
			// Server table names are translated to local names through the startup map and then
			// the sponsor map; tables in neither map are dropped.
			for (TableRevision sRev : serverRevs) {
				String tableName = startupTables.get(sRev.getTableName());
				if (tableName != null) {
					localRevTables.put(tableName, sRev);
				}
			}
			
			// check if the table is in our sponsor percentage list
			Map<String, String> sponsorTables = serviceToTableMap.getSponsorMap();
			for (TableRevision sRev : serverRevs) {
				String tableName = sponsorTables.get(sRev.getTableName());
				if (tableName != null) {
					localRevTables.put(tableName, sRev);
				}
			}

			// If the delegate already reported an error, no revision comparison happens and null
			// is returned.
			if(delegate == null || !delegate.hadError()){
				//Wait for the database to be ready
				while(database == null){
					// Polls every 100 ms until setDatabase is called, returning null as soon as
					// the delegate reports an error; an interrupt is printed and polling
					// continues.
					try {
						Thread.sleep(100);
						if (delegate != null && delegate.hadError())
							return null;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// now wait until we can get our max revisions
				database.waitForDatabaseReady();
				// Local revisions are read before the lock is taken and are looked up by server
				// table name.
				Map<String, TableRevision> localRevs = getMaxRevisionsFromDb();
	
				try {
					database.lock();

					// look for tables that are already up to date
					for (TableRevision sRev : serverRevs) {
						String serverTableName = sRev.getTableName();
						TableRevision localRev = localRevs.get(serverTableName);
						if (localRev != null) {
							// An equal or newer local revision removes the table under its
							// startup-map name only, so entries added through the sponsor map stay
							// queued.
							if (localRev.getRevisionNumber() >= sRev.getRevisionNumber()) {
								String mappedTableName = serviceToTableMap.getStartupMap().get(sRev.getTableName());
								localRevTables.remove(mappedTableName);
							}
						}
					}
				} catch (Exception e) {
					Log.e(TAG, "error retrieving maxRevisions from database");
					e.printStackTrace();
				}finally {
					// Unlocking in finally releases the lock even when a comparison throws; the
					// caught exception still lets the partly filtered map be returned.
					database.unlock();
				}

			} else
				return null;
				
		}

		return localRevTables;
	}

	public List<TableRevision> getRevisionNumbersFromServer() throws ConnectTimeoutException{
		String appDomain = AppDomain.getAppDomainID();
		String serverUrl = hostProvider.getDataServiceUrl();
		return getRevisionNumbersFromServer(serverUrl, appDomain);
	}
	
	/**
	 * Get list of tables and their associated server revision number. With this data, we can selectively load only the tables
	 * that have changed on the server and can optimize loading.
	 * @return the server revision of each table, with lower-case table names
	 * @throws ConnectTimeoutException if the server cannot be reached in time
	 */
	public List<TableRevision> getRevisionNumbersFromServer(String serverUrl, String appDomain) throws ConnectTimeoutException {
		Log.d(TAG, "host name: " + serverUrl + " appDomain:" + appDomain);
		List<TableRevision>  revNumbers = new ArrayList();
		// first get the revision number of each table from the webservice
		String uri = serverUrl + "eventservice.svc/maxrevisions/app/" + appDomain;
		logger.log(Level.CONFIG, "url=" + uri);
		System.out.println("Getting revision numbers from url: "+uri);
		
		HttpAmpService service = new HttpAmpService(uri);
		
			JsonReader reader = service.getReaderWithTimeout();
			
			Type collectionType = new TypeToken<Collection<MaxRevisionTO>>() {
	        }.getType();
	        
			// UPPER_CAMEL_CASE makes Gson match each field to a JSON name whose first letter is
			// upper-case.
			GsonBuilder gsonb = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE);
			Collection<MaxRevisionTO> revisions = gsonb.create().fromJson(reader, collectionType);
			for(MaxRevisionTO rev : revisions){
				// Table names are lower-cased here, so map keys compared against them must be
				// lower-case too.
				revNumbers.add(new TableRevision(rev.getKey().toLowerCase(), rev.getValue()));
			}
		Log.d(TAG, "revisions="+revNumbers.size());
		return revNumbers;
	}

	/**
	 * helper method to increment numServicesUpdating after calls to addServiceToSync
	 */
	public void incrementServiceCount() {
		numServicesUpdating++;
	}
	
	/**
	 * Subclass overridable function where we should setup our ContentSyncer
	 */
	public abstract void setupContentSyncer();
	
	public abstract Map<String, TableRevision> getMaxRevisionsFromDb();
	
	/**
	 * Requests the five event tables again from revision 0 over the uncached span starting at
	 * maxEventDateString.
	 */
	private void addFutureEventService() {
		Log.d(TAG,"addFutureEventService maxEventDateString="+maxEventDateString
				+"--numUncachedDaysToSync="+numUncachedDaysToSync);
		callableSvc.addServiceToSync(contentService, "Event", 0, maxEventDateString, numUncachedDaysToSync);
		callableSvc.addServiceToSync(eventServiceName, "EventItem", 0, maxEventDateString, numUncachedDaysToSync);
		callableSvc.addServiceToSync(eventServiceName, "EventItemKeywords", 0, maxEventDateString, numUncachedDaysToSync);
		callableSvc.addServiceToSync(eventServiceName, "eventitemrelationships", 0, maxEventDateString, numUncachedDaysToSync);
		callableSvc.addServiceToSync(eventServiceName, "EventItemExtraProperties", 0, maxEventDateString, numUncachedDaysToSync);
		numServicesUpdating += 6;
	}
	
	public abstract void loadDatabase();
	
	public abstract void setLocalFilesDirectory();

	public void setDatabase(DatabaseService database){
		this.database = database;
	}
	
	public DatabaseService getDatabase(){
		return database;
	}
	
	public void setDatabaseTemp(DatabaseService database){
		this.databaseTemp = database;
	}
	public DatabaseService getDatabaseTemp(){
		return this.databaseTemp;
	}
	
	public String getSurveyService(){
		return surveyService;
	}
	
	public abstract EventService getEventService();
	
	
	public String getContentService(){
		return contentService;
	}
	
	public abstract void setContentStrings();
	
	public String getSponsorWebService(){
		return sponsorWebService;
	}
	
	public String getEventServiceName(){
		return eventServiceName;
	}

	/**
	 * host and appId are concatenated directly around each service path, so any separator must
	 * already end host.
	 */
	public void setContentStrings(String host, String appId){
		
		this.surveyService = host + "Survey.svc/app/" + appId;
		this.contentService = host + "Content.svc/app/" + appId;
		this.sponsorWebService = host + "SponsorService.svc/app/" + appId;
		this.eventServiceName = host + "EventService.svc/app/" + appId;
		this.beaconService = host +  "Beacon.svc/app/" + appId;
	}
	
	@Override
	public void updateProgress(final int remainingServices){
		if(uiHandler != null) {
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					handleUpdate(remainingServices);
				}
			});
		}else{
			handleUpdate(remainingServices);
		}
	}
	
	/**
	 * Synchronized so updates arriving from several threads do not interleave. Progress is
	 * completed out of total; for example, 12 queued with 3 remaining reports 9 of 12.
	 */
	private synchronized void handleUpdate(final int remainingServices){
		delegate.updateWebservice(numServicesUpdating - remainingServices, numServicesUpdating);
		if(remainingServices == 0){// finish here
			SharedPreferences prefs = LibraryApplication.context.getSharedPreferences("LaunchPrefs", 0);
			// The flag is read before it is cleared below, so this decision uses the value left by
			// the previous launch.
			boolean showSplashScreen = prefs.getBoolean("showSplashScreen", true);
			//mark the first market load as complete
			prefs.edit().putBoolean("firstLaunchCheckForSync", false).commit();
			prefs.edit().putBoolean("showSplashScreen", false).commit();
			
			// The value is -1 when FirstLaunch was never stored. That, forceSync or a splash
			// screen still showing selects finishedLoading; otherwise backgroundSyncComplete is
			// called.
			final int firstLaunch = Utils.getPrefInt(LibraryApplication.context, "LaunchPrefs", "FirstLaunch", -1);
			Log.d(TAG,"-backgroundSyncComplete handleUpdate firstLaunch="+firstLaunch
					+"--forceSync="+forceSync
					+"--showSplashScreen="+showSplashScreen);
			if(firstLaunch == -1 // if its the first launch through 
					|| forceSync // if we are now forcing it
					|| showSplashScreen){ // we have a layout
				delegate.finishedLoading();
			}else
				delegate.backgroundSyncComplete();
		}
	}
	
	public LoadingDelegate getDelegate(){
		return delegate;
	}

}
