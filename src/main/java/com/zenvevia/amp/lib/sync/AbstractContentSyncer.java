/*
 * Pulls content from remote web services into local SQLite tables along two independent paths.
 * syncWebService builds a revision-specific URL, optionally walks it page by page, parses each
 * reply with Gson in getResponse, and writes the result through handleResponse into the temp
 * DatabaseService inside a locked transaction, then hands the server revision to the subclass.
 * syncNewWebServices instead reads a content-sync feed of grouped rows, writes each row with raw
 * SQL in storeValuesDB, and keeps the last-modified marker and the hasMore flag in
 * SharedPreferences, calling itself again while the server reports more. Subclasses supply
 * database setup, revision lookup and storage, user-data sync and old-event handling. Because the
 * constructor calls setupDatabases, that subclass method runs before any subclass field
 * initializers.
 */
package com.zenvevia.amp.lib.sync;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.ServiceToTableMap;
import com.zenvevia.amp.lib.TableToServiceNameMap;
import com.zenvevia.amp.lib.di.HasApplicationComponent;
import com.zenvevia.amp.lib.http.HttpAmpService;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.transfer.AbstractResponseTO;
import com.zenvevia.amp.lib.transfer.AppDomainSettingsResponseTO;
import com.zenvevia.amp.lib.transfer.BeaconResponseTO;
import com.zenvevia.amp.lib.transfer.BeaconTO;
import com.zenvevia.amp.lib.transfer.EventResponseTO;
import com.zenvevia.amp.lib.transfer.ImageResponseTO;
import com.zenvevia.amp.lib.transfer.ItemExtraPropertyResponseTO;
import com.zenvevia.amp.lib.transfer.ItemKeywordResponseTO;
import com.zenvevia.amp.lib.transfer.ItemLocationResponseTO;
import com.zenvevia.amp.lib.transfer.ItemRelationshipResponseTO;
import com.zenvevia.amp.lib.transfer.ItemResponseTO;
import com.zenvevia.amp.lib.transfer.KeywordResponseTO;
import com.zenvevia.amp.lib.transfer.LocationResponseTO;
import com.zenvevia.amp.lib.transfer.LookupResponseTO;
import com.zenvevia.amp.lib.transfer.ObjectTO;
import com.zenvevia.amp.lib.transfer.SponsorOrderResponseTO;
import com.zenvevia.amp.lib.transfer.SponsorResponseTO;
import com.zenvevia.amp.lib.transfer.StaticSponsorResponseTO;
import com.zenvevia.amp.lib.transfer.SurveyAnswerResponseTO;
import com.zenvevia.amp.lib.transfer.SurveyQuestionResponseTO;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractContentSyncer {

	private final static String TAG = "Cal-AbstractContentSyncer";

	/**
	 * Service type codes derived from the URL by getServiceType; they are passed to
	 * getMaxRevNumber and TableToServiceNameMap so that one table can keep separate revisions per
	 * service variant.
	 */
	public final static int SERVICE_TYPE_NORMAL = 0;
	public final static int SERVICE_TYPE_NONEVENT = 1;
	public final static int SERVICE_TYPE_EVENT = 2;

	/**
	 * java.util.logging logger used at CONFIG level alongside the Android Log calls.
	 */
	private static final Logger logger = Logger.getLogger(AbstractContentSyncer.class.getName());

	// servicetomapping
	@Inject
	protected ServiceToTableMap serviceToTableMap;

	/**
	 * handleResponse writes only to databaseTemp; databaseMain is used here only through its
	 * accessors.
	 */
	private DatabaseService databaseTemp;
	private DatabaseService databaseMain;

	public static boolean moreResults = false;
	
	/**
	 * Page size appended to paged URLs; zero means unset, and syncWebService then replaces it with
	 * DEFAULT_NUM_ITEMS and keeps that value in the field.
	 */
	private int numItems = 0;

	public AbstractContentSyncer()
	{
		((HasApplicationComponent)LibraryApplication.context).getComponent().inject(this);
		// Dependencies are injected first, so serviceToTableMap is already set when the subclass's
		// setupDatabases runs.
		setupDatabases();
	}

	public abstract void setupDatabases();
	
	/**
	 * Returns the locally stored revision that syncWebService formats into the service URL to
	 * request only newer changes.
	 */
	public abstract int getMaxRevNumber(String revisionColumnName, String tableName, int serviceType);
	
	public abstract void updateMaxRevisionNumber(String tableName, int latestRevisionNumber);
	
	public abstract void syncUserData(String tablename);
	
	/**
	 * Collects the group name of every content-sync row processed, across repeated and recursive
	 * calls.
	 */
	private List<String> groupNameList = new ArrayList<String>();

	/**
	 * Holds the last_mod of the most recent row processed. As a field it survives between calls,
	 * so a reply with no rows leaves the earlier value in place (null if no row has ever been
	 * read).
	 */
	private String lastModifiedDate;

	public void reset()
	{
		Log.d(TAG, "RESET");
		// Rebuilds the database references through the subclass without recreating the syncer.
		setupDatabases();
		Log.d(TAG, "done reset");
	}

	public void setDatabaseMain(DatabaseService in)
	{
		this.databaseMain = in;
	}

	public void setDatabaseTemp(DatabaseService in)
	{
		this.databaseTemp = in;
	}

	public DatabaseService getDatabaseMain()
	{
		return this.databaseMain;
	}

	public DatabaseService getDatabaseTemp()
	{
		return this.databaseTemp;
	}
	
	public void setNumItems(int in)
	{
		this.numItems = in;
	}
	
	public int getNumItems()
	{
		return this.numItems;
	}

	public void setServiceToTableMap(ServiceToTableMap in)
	{
		this.serviceToTableMap = in;
	}
	
	/**
	 * Only the URL decides the type; tableName is not consulted. For example, a URL containing
	 * "/nonevent/%d" gives SERVICE_TYPE_NONEVENT and one containing "/event/%d" gives
	 * SERVICE_TYPE_EVENT.
	 */
	public int getServiceType(String tableName, String url) {
		int type = SERVICE_TYPE_NORMAL;
		if (url.contains("/nonevent"))
			type = SERVICE_TYPE_NONEVENT;
		else if (url.contains("/event"))
			type = SERVICE_TYPE_EVENT;
		return type;
	}
	
	public void syncWebService(String tableName, String url, String requestPropertyValue, String serviceRevisionName, int serverRevisionNumber, boolean shouldPage) {
		int serviceType = getServiceType(tableName, url);
		// A server revision of 0 forces a full fetch from revision 0. The other overload then
		// skips the revision update because its revisionNumber is not above zero.
		if (serverRevisionNumber == 0) {
			syncWebService(tableName, url, requestPropertyValue, serverRevisionNumber, serverRevisionNumber, shouldPage);
		}
		else {
			// Otherwise the sync resumes from the highest revision already stored locally for this
			// table and service type.
			int revisionNumber = getMaxRevNumber(serviceRevisionName, tableName, serviceType);
			syncWebService(tableName, url, requestPropertyValue, revisionNumber, serverRevisionNumber, shouldPage);
		}
	}

	public void syncWebService(String tableName, String url, String requestPropertyValue, int revisionNumber, int serverRevisionNumber, boolean shouldPage) {

		HttpAmpService httpService = null;
		int serviceType = getServiceType(tableName, url);

		// The url is a format string that receives the revision. For example, "…/items/%d" with
		// revision 42 becomes "…/items/42".
		String serviceUrlBase = String.format(url, revisionNumber);
		logger.log(Level.CONFIG, "Syncing " + tableName + " with service: " + serviceUrlBase);
		Log.d(TAG, "Syncing " + tableName + " with service: " + serviceUrlBase + " revision:"+revisionNumber);
		int pageIndex = 0;
		boolean repeat = false;
		// Page size is fixed here once and reused for every page of this sync.
		if (this.numItems == 0)
			this.numItems = DEFAULT_NUM_ITEMS;

		int latestRevisionNumber = 0;

		do {
			StringBuilder serviceUrl = new StringBuilder(serviceUrlBase);
			// Paged URLs end in /page/size. For example, the third page at the default size is
			// ".../2/200".
			if (shouldPage)
				serviceUrl.append('/').append(pageIndex).append('/').append(this.numItems);
			logger.log(Level.CONFIG, "url " + serviceUrl);
			Log.d(TAG, "url=" + serviceUrl);
			// sync the user data first
			if(tableName.equalsIgnoreCase("Geocache") || tableName.equalsIgnoreCase("ObjectiveMet") || tableName.equalsIgnoreCase("ChallengeStatus")) 
			{
				// This runs inside the loop, so these three tables push user data again before
				// every page is fetched.
				syncUserData(tableName);
			}
				
			httpService = getHttpService(serviceUrl.toString(), tableName);
			
			JsonReader reader = null;
			try {
				reader = httpService.getReader();
			} catch (ConnectTimeoutException e) {
				Log.e(TAG, "Problem with "+tableName, e);
				return;
			} catch (RuntimeException e) {
				Log.d(TAG, "Problem with "+tableName, e);
				return;
			}
			int count = 0;
			AbstractResponseTO arto = null;
			if (reader != null) {
				arto = getResponse(tableName, reader, requestPropertyValue, url);
			}
			boolean isFirstResponse = false;
			// Only the first page applies the server's delete list, so a delete list repeated on
			// later pages is ignored.
			if (pageIndex == 0) {
				isFirstResponse = true;
			}
			if (arto != null) {
				int respRevNumber = handleResponse(arto, tableName, isFirstResponse);
				if (respRevNumber > latestRevisionNumber) {
					latestRevisionNumber = respRevNumber;
				}
				// A null reader or an unmapped table yields a null response, which counts as an
				// empty page.
				count = arto.getAddedOrUpdated().size();
			} else {
				Log.d(TAG, "response is null for table " + tableName);
			}
			// The loop only repeats when paging is on and the page returned rows; it stops at the
			// first empty page. When paging is off, repeat stays false after a single pass.
			if (count == 0) {
				repeat = false;
			} else if (shouldPage) {
				pageIndex++;
				repeat = true;
			}

		} while (repeat);
		// What gets stored is the server's revision, not the highest revision seen in the pages.
		// It is keyed by the service name mapped from the table and service type.
		if (revisionNumber > 0) {
			String serviceName = TableToServiceNameMap.getServiceName(tableName, serviceType);
			updateMaxRevisionNumber(serviceName, serverRevisionNumber);
		}
	}
	
	/**
	 * Public factory hook for creating the HTTP client, which a subclass can override.
	 */
	public HttpAmpService getHttpService(String urlString, String tableName) {
		return new HttpAmpService(urlString);
	}

	/**
	 * Chooses the Gson target class from the table name without regard to case. An unknown name
	 * logs an error and returns null, which syncWebService treats as an empty page.
	 */
	public AbstractResponseTO getResponse(String tableName, JsonReader reader,
			String requestPropertyValue, String url) {
		AbstractResponseTO toObject = null;
		if (tableName.equalsIgnoreCase("Item")) {
			toObject = getGsonParser().fromJson(reader, ItemResponseTO.class);
		} else if (tableName.equalsIgnoreCase("ItemExtraProperties")) {
			toObject = getGsonParser().fromJson(reader, ItemExtraPropertyResponseTO.class);
		} else if (tableName.equalsIgnoreCase("Event")) {
			toObject = getGsonParser().fromJson(reader, EventResponseTO.class);
		} else if (tableName.equalsIgnoreCase("AppDomainSettings")) {
			toObject = getGsonParser().fromJson(reader, AppDomainSettingsResponseTO.class);
		} else if (tableName.equalsIgnoreCase("Image")) {
			toObject = getGsonParser().fromJson(reader, ImageResponseTO.class);
		} else if (tableName.equalsIgnoreCase("ItemKeywords")) {
			toObject = getGsonParser().fromJson(reader, ItemKeywordResponseTO.class);
		} else if (tableName.equalsIgnoreCase("ItemLocation")) {
			toObject = getGsonParser().fromJson(reader, ItemLocationResponseTO.class);
		} else if (tableName.equalsIgnoreCase("ItemSubItem")) {
			toObject = getGsonParser().fromJson(reader, ItemRelationshipResponseTO.class);
		} else if (tableName.equalsIgnoreCase("Keywords")) {
			toObject = getGsonParser().fromJson(reader, KeywordResponseTO.class);
		} else if (tableName.equalsIgnoreCase("Location")) {
			toObject = getGsonParser().fromJson(reader, LocationResponseTO.class);
		} else if (tableName.equalsIgnoreCase("SurveyAnswer")) {
			toObject = getGsonParser().fromJson(reader, SurveyAnswerResponseTO.class);
		} else if (tableName.equalsIgnoreCase("SurveyQuestion")) {
			toObject = getGsonParser().fromJson(reader, SurveyQuestionResponseTO.class);
		} else if (tableName.equalsIgnoreCase("Sponsor")) {
			toObject = getGsonParser().fromJson(reader, SponsorResponseTO.class);
		} else if (tableName.equalsIgnoreCase("SponsorOrder")) {
			toObject = getGsonParser().fromJson(reader, SponsorOrderResponseTO.class);
		} else if (tableName.equalsIgnoreCase("StaticSponsor")) {
			toObject = getGsonParser().fromJson(reader, StaticSponsorResponseTO.class);
		} else if (tableName.equalsIgnoreCase("Lookup")) {
			toObject = getGsonParser().fromJson(reader, LookupResponseTO.class);
		} else if (tableName.equalsIgnoreCase("BeaconNotifications")) {
			Log.d(TAG,"brt beaconnotifications");
			Gson gson = getGsonParser();
			// Beacon replies are a bare JSON array, not a response envelope, so they are wrapped
			// in a BeaconResponseTO here.
			BeaconTO[] beacons = gson.fromJson(reader, BeaconTO[].class);
			BeaconResponseTO brt = new BeaconResponseTO();
			for (int i=0; i < beacons.length; i++) {
				BeaconTO bto = beacons[i];
				// Each beacon gets its array position as xid, so a three-beacon reply gets xids 0,
				// 1 and 2.
				bto.xid = i;
			}
			Log.d(TAG,"beacons.size()="+beacons.length);
			// An empty delete list means beacon syncs never delete rows, even on the first page.
			brt.setDeleted(new ArrayList<Integer>());
			brt.setAddedOrUpdated(Arrays.asList(beacons));
			Log.d(TAG,"brt="+brt);
			toObject = brt;
		} else {
			Log.e(TAG, "No tablename to TO match! for tableName=" + tableName);
		}
		return toObject;
	}
	
	
	/**
	 * Fetches one page of the content-sync feed changed since lastMod and stores it, recursing
	 * until the server reports no more.
	 */
	public void syncNewWebServices(String lastMod)
	{
	    Log.d(TAG,"lastMod="+lastMod);
		SQLiteDatabase db = null;
		DatabaseService databaseService = null;

		JSONObject response = null;

		// Any host environment prefix containing "uat" switches the request to the alternate host.
		String hostEnv = LibraryApplication.context.getResources().getString(R.string.host_environment_prefix);
		String appDomainId = AppDomain.getAppDomainID();
		String url = "https://sync.content.example/app/" + appDomainId + "/contentsync";
		if (hostEnv.contains("uat"))
		{
			url = "https://uat-sync.content.example/app/" + appDomainId + "/contentsync";
		}

		// A null lastMod asks for the whole feed without a lastmodified filter.
		if (lastMod != null)
		{
		    url = url.concat("?lastmodified=" + lastMod);
		}
		try
		{
			HttpAmpService httpService = new HttpAmpService(url);
			response = httpService.getJsonForGetNew();
			if (response == null)
			{
				// A null response stores nothing and leaves the saved preferences unchanged.
				Log.d(TAG, "response was null try again");
			}
			else{
				final SharedPreferences mPrefs = LibraryApplication.context.getSharedPreferences("PREFS_SYNC_LAST_MOD", 0);

				boolean hasMore = response.getBoolean("hasMore");
				Log.d(TAG, "lastMod hasMore=" + hasMore);
				JSONArray results = response.getJSONArray("results");

				// Rows go to the main temp database under its lock and inside a single
				// non-exclusive transaction, so the whole batch is committed together.
				databaseService = DatabaseManager.getMainTempDatabase();
				db = databaseService.getDatabase();
				databaseService.lock();
				db.beginTransactionNonExclusive();
				
				try
				{
	
					for (int m = 0; m < results.length(); m++)
					{
						JSONObject dataRow = results.getJSONObject(m);
	
						String group = dataRow.getString("group");
						// Each row overwrites lastModifiedDate, so it ends up holding the last
						// row's value, which becomes the next query marker.
						lastModifiedDate = dataRow.getString("last_mod");
						groupNameList.add(group);
	
						try {
							// A JSON error in one row is printed and skipped, so the remaining
							// rows still go through.
							storeValuesDB(group, dataRow, db);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					db.setTransactionSuccessful();
					db.endTransaction();
					
				}
				finally
				{
					db.close();
					databaseService.unlock();
				}
	
				Log.d(TAG, "before saving lastMod=" + lastModifiedDate);
	
				// No marker means no row has ever been processed, so neither hasMore nor the date
				// is saved.
				if (lastModifiedDate != null) {
					SharedPreferences.Editor prefsEditor = mPrefs.edit();
					// hasMore is committed before recursing. After the nested calls return, the
					// date written below is the shared field, which by then holds the newest
					// marker. For example, a first page ending at t1 with hasMore recurses with
					// t1; that call ends at t2 and saves t2, and this frame then saves t2 again.
					prefsEditor.putBoolean(PREFS_SYNC_LAST_HAS_MORE, hasMore);
					prefsEditor.commit();
					if (hasMore) {
						syncNewWebServices(lastModifiedDate);
					}
					prefsEditor.putString("PREFS_SYNC_LAST_MODIFIED_DATE", lastModifiedDate);
					prefsEditor.commit();
				}
			}
		}
		catch (RuntimeException r)
		{
			r.printStackTrace();
		}
		catch (JSONException e) 
		{
			e.printStackTrace();
		}

	}
	
	/**
	 * A content value without "{" is treated as a status word; only "Deleted" acts, deleting
	 * recordid from the table mapped from the group. Any other content is parsed as JSON and
	 * upserted by id.
	 */
	private void storeValuesDB(String group, JSONObject data, 
			SQLiteDatabase db) throws JSONException {
		String content = data.getString("content");
		
		// Status strings other than "Deleted" are ignored.
		if (!content.contains("{")) {
			if (content.equalsIgnoreCase("Deleted")) {
				String tableName=null;
				// This group-to-table mapping covers the same groups as the insert branches below.
				if (group.equalsIgnoreCase("items")) {
					tableName="Item";
				} else if (group.equalsIgnoreCase("appdomainsettings")) {
					tableName="AppDomainSettings";
				} else if (group.equalsIgnoreCase("itemextraproperties")) {
					tableName="ItemExtraProperties";
				} else if (group.equalsIgnoreCase("itemrelationships")) {
					tableName="ItemSubItem";
				} else if (group.equalsIgnoreCase("images")) {
					tableName="Image";
				} else if (group.equalsIgnoreCase("locations")) {
					tableName="Location";
				} else if (group.equalsIgnoreCase("itemlocations")) {
					tableName="ItemLocation";
				} else if (group.equalsIgnoreCase("itemkeywords")) {
					tableName="ItemKeywords";
				} else if (group.equalsIgnoreCase("questions")) {
					tableName="SurveyQuestion";
				} else if (group.equalsIgnoreCase("answers")) {
					tableName="SurveyAnswer";
				}
				try {
					String sql = "DELETE FROM "+tableName+" WHERE _id=?";
					SQLiteStatement statement = db.compileStatement(sql);
					// The record id is bound as text and compared against _id.
					statement.bindString(1, data.getString("recordid"));
					statement.execute();
					statement.clearBindings();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			// Invalid JSON here throws JSONException to syncNewWebServices, which prints it and
			// moves to the next row.
			JSONObject jObject = new JSONObject(content);
			if (group.equalsIgnoreCase("items")) {
				try {
					try {
						// INSERT OR REPLACE keyed on _id makes repeated delivery of the same row
						// an update rather than a duplicate.
						String sqlStatement="INSERT OR REPLACE INTO Item ( _id, ImageFileName, "+
						"ImageFolderName, ImageId, ImageUrl,"+
						" ItemType, Name, Content) VALUES (?,?,?,?,?,?,?,?)";
						
						SQLiteStatement statement = db.compileStatement(
						sqlStatement);
						// A missing key makes getInt or getString throw inside the try, so that
						// row is skipped and the rest of the batch continues.
						statement.bindLong(1, jObject.getInt("Id"));
						statement.bindString(2, jObject.getString("ImageFileName"));
						statement.bindString(3, jObject.getString("ImageFolderName"));
						statement.bindString(4, jObject.getString("ImageId"));
						statement.bindString(5, jObject.getString("ImageUrl"));
						// ItemType is stored in lower case, so lookups elsewhere have to match on
						// lower case.
						statement.bindString(6, jObject.getString("ItemType").toLowerCase());
						statement.bindString(7, jObject.getString("Name"));
						statement.bindString(8, jObject.getString("Content"));
						statement.execute();
						statement.clearBindings();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} finally {
				}
			} else if (group.equalsIgnoreCase("appdomainsettings")) {
				try {
					try {
						String sqlStatement="INSERT OR REPLACE INTO AppDomainSettings ( _id, Name, Value) VALUES (?,?,?)";
						SQLiteStatement statement = db.compileStatement(sqlStatement);
						statement.bindLong(1, jObject.getInt("Id"));
						statement.bindString(2, jObject.getString("Name"));
						statement.bindString(3, jObject.getString("Value"));
						statement.execute();
						statement.clearBindings();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} finally {
				}
			} else if (group.equalsIgnoreCase("itemextraproperties")) {
					try {
						String sqlStatement="INSERT OR REPLACE INTO ItemExtraProperties ( _id, ItemId, PropertyName, Value) VALUES (?,?,?,?)";
						SQLiteStatement statement = db.compileStatement(sqlStatement);
						statement.bindLong(1, jObject.getInt("Id"));
						statement.bindString(2, jObject.getString("ItemId"));
						// Property names are lower-cased before storing.
						statement.bindString(3, jObject.getString("PropertyName").toLowerCase());
						statement.bindString(4, jObject.getString("Value"));
						statement.execute();
						statement.clearBindings();
					} catch (Exception e) {
						e.printStackTrace();
					} 
			} else if (group.equalsIgnoreCase("itemrelationships")) {
					try {
						String sqlStatement="INSERT OR REPLACE INTO ItemSubItem ( _id, ChildId, ParentId, Rank, Path) VALUES (?,?,?,?,?)";
						String parentId = jObject.getString("ParentId");
						// org.json returns the text "null" for a JSON null, so a root relationship
						// is stored with ParentId "0".
						if (parentId == null || parentId.equalsIgnoreCase("null")) {
							parentId = "0";
						}
						SQLiteStatement statement = db.compileStatement(sqlStatement);
						statement.bindLong(1, jObject.getInt("Id"));
						statement.bindString(2, jObject.getString("ChildId"));
						statement.bindString(3, parentId);
						statement.bindString(4, jObject.getString("Rank"));
						statement.bindString(5, jObject.getString("Path"));
						statement.execute();
						statement.clearBindings();
					} catch (Exception e) {
						e.printStackTrace();
					} 
			} else if (group.equalsIgnoreCase("images")) {
					try {
						String sqlStatement="INSERT OR REPLACE INTO Image ( _id, Url, Location) VALUES (?,?,?)";
						SQLiteStatement statement = db.compileStatement(sqlStatement);
						statement.bindLong(1, jObject.getInt("Id"));
						statement.bindString(2, jObject.getString("Url"));
						statement.execute();
						statement.clearBindings();
					} catch (Exception e) {
						e.printStackTrace();
					} 
			} else if (group.equalsIgnoreCase("locations")) {
				try
				{
					String sqlStatement="INSERT OR REPLACE INTO Location "+
					"( _id, Longitude, Latitude, ItemId, Name, Description) "+
					"VALUES (?,?,?,?,?,?)";
					SQLiteStatement statement = db.compileStatement(sqlStatement);
					statement.bindLong(1, jObject.getInt("Id"));
					statement.bindString(2, jObject.getString("Longitude"));
					statement.bindString(3, jObject.getString("Latitude"));
					statement.bindString(4, jObject.getString("ItemId"));
					statement.bindString(5, jObject.getString("Name"));
					statement.bindString(6, jObject.getString("Description"));
					statement.execute();
					statement.clearBindings();
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				} 
			} 
			
			else if (group.equalsIgnoreCase("itemlocations")) {
					try {
						String sqlStatement="INSERT OR REPLACE INTO ItemLocation ( _id, ItemId, LocationId, RevisionNumber) VALUES (?,?,?,?)";
						SQLiteStatement statement = db.compileStatement(sqlStatement);
						statement.bindLong(1, jObject.getInt("Id"));
						statement.bindString(2, jObject.getString("ItemId"));
						statement.bindString(3, jObject.getString("LocationId"));
						statement.bindString(4, jObject.getString("RevisionNumber"));
						statement.execute();
						statement.clearBindings();
					} catch (Exception e) {
						e.printStackTrace();
					} 
			} else if (group.equalsIgnoreCase("itemkeywords")) {
					try {
						String sqlStatement="INSERT OR REPLACE INTO ItemKeywords ( _id, ItemId, KeywordId) VALUES (?,?,?)";
						SQLiteStatement statement = db.compileStatement(sqlStatement);
						// This group uses upper-case ID, ItemID and KeywordID keys, unlike the
						// "Id" keys of the other groups.
						statement.bindLong(1, jObject.getInt("ID"));
						statement.bindString(2, jObject.getString("ItemID"));
						statement.bindString(3, jObject.getString("KeywordID"));
						statement.execute();
						statement.clearBindings();
					} catch (Exception e) {
						e.printStackTrace();
					} 
			} else if (group.equalsIgnoreCase("questions")) {
					try {
						String sqlStatement="INSERT OR REPLACE INTO SurveyQuestion ( _id, Rank, Revision, SurveyId, Text) VALUES (?,?,?,?,?)";
						SQLiteStatement statement = db.compileStatement(sqlStatement);
						statement.bindLong(1, jObject.getInt("Id"));
						statement.bindString(2, jObject.getString("Rank"));
						// Questions and answers from the feed always store Revision as "0".
						statement.bindString(3, "0");
						statement.bindString(4, jObject.getString("SurveyId"));
						statement.bindString(5, jObject.getString("Text"));
						statement.execute();
						statement.clearBindings();
					} catch (Exception e) {
						e.printStackTrace();
					} 
			} else if (group.equalsIgnoreCase("answers")) {
					try {
						String sqlStatement="INSERT OR REPLACE INTO SurveyAnswer ( _id, Rank, Revision, SurveyQuestionId, Text) VALUES (?,?,?,?,?)";
						SQLiteStatement statement = db.compileStatement(sqlStatement);
						statement.bindLong(1, jObject.getInt("Id"));
						statement.bindString(2, jObject.getString("Rank"));
						statement.bindString(3, "0");
						statement.bindString(4, jObject.getString("SurveyQuestionId"));
						statement.bindString(5, jObject.getString("Text"));
						statement.execute();
						statement.clearBindings();
					} catch (Exception e) {
						e.printStackTrace();
					} 
			} 
									
		}
		
	}

	public final static String PREFS_SYNC_LAST_MODIFIED_DATE = "PREFS_SYNC_LAST_MODIFIED_DATE";

	public final static String PREFS_SYNC_LAST_MOD = "PREFS_SYNC_LAST_MOD";
	public final static String PREFS_SYNC_LAST_HAS_MORE = "PREFS_SYNC_LAST_HAS_MORE";

	/**
	 * Page size used when numItems is zero.
	 */
	private final static int DEFAULT_NUM_ITEMS = 200;

	/**
	 * Inserts or updates the received objects into the temp database and, when
	 * isFirstResponse is set, deletes the listed ids from the table.
	 * 
	 * @param responseObj
	 * @param tableName
	 * @param isFirstResponse
	 * @return the highest revision number among the received objects
	 */
	public int handleResponse(AbstractResponseTO responseObj, String tableName, boolean isFirstResponse) {

		logger.log(Level.CONFIG, "handleResponse:" + tableName);

		int latestRevisionNumber = 0;

		// A null response is rejected before any lock or transaction is taken.
		if (responseObj == null)
			throw new RuntimeException("responseObj is null.");

		List<? extends ObjectTO> objects = responseObj.getAddedOrUpdated();

		boolean handleUrls = false;
		if (responseObj instanceof ItemResponseTO)
			handleUrls = true;

		DatabaseService dbToUse = databaseTemp;

		try {
			// The lock is taken before the transaction, and the finally block releases them in the
			// reverse order.
			dbToUse.lock();
			dbToUse.beginTransaction();
			for (int i = 0; i < objects.size(); i++) {

				ObjectTO item = objects.get(i);
				// Each object is canonicalized before its revision and content values are read, so
				// both come from the normalized object.
				item.canonicalize();
				// determine max revision from this set
				if (item.getRevision() > latestRevisionNumber)
					latestRevisionNumber = item.getRevision();

				ContentValues values = item.asContentValues();
				System.out.println("Inserting into tableName:" + tableName
						+ " " + values.size() + "values");

				long result = dbToUse.insertOrUpdate(tableName, values);

				System.out.println("Result: " + result);

				// Extra work runs inside the same transaction, so it rolls back with the insert if
				// a later step throws.
				item.doExtraDbWork();
			}

			if (isFirstResponse) {
				List<Integer> toDelete = responseObj.getDeleted();
				for (int i = 0; i < toDelete.size(); i++) {
					int idToDelete = toDelete.get(i);
					// Ids are bound as strings in the _id=? clause.
					dbToUse.delete(tableName, "_id=?",Integer.toString(idToDelete));
				}
				Log.d(TAG, tableName+" completed " + objects.size()+ " inserts/updates and " + toDelete.size() + " deletes");
			} else {
				Log.d(TAG, tableName+" completed " + objects.size()+ " inserts/updates and NOT doing deletes");
			}
			
			
			// If anything above throws, this line is never reached, and endTransaction rolls back
			// the whole page.
			dbToUse.setTransactionSuccessful();

		} finally {
			dbToUse.endTransaction();
			dbToUse.unlock();
		}

		return latestRevisionNumber;
	}

	private Gson myGsonParser;

	public Gson getGsonParser() {
		// The parser is built on first use and then reused. UPPER_CAMEL_CASE maps a Java field
		// "name" to the JSON key "Name".
		if (myGsonParser == null) {
			GsonBuilder gsonb = new GsonBuilder();
			gsonb.setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE);
			myGsonParser = gsonb.create();
		}
		return myGsonParser;
	}

	// deletes the cached <itemId>.html file from the app's files directory
	private void purgeFromFileCache(long itemId) {

		try {
			// Without an application context there is no files directory, so the method returns
			// quietly.
			if (LibraryApplication.context == null)
				return;

		} catch (NoClassDefFoundError e) {
			e.printStackTrace();
			return;
		} catch (VerifyError v) {
			v.printStackTrace();
			return;
		}

		String pathToFile = LibraryApplication.context.getFilesDir().getAbsolutePath();
		String idString = Long.toString(itemId);
		File file = new File(pathToFile + "/" + idString+".html");
		// A file that is not there is not an error; only a failed delete of an existing file
		// throws.
		boolean doPurge = file.exists();
		if (doPurge) {
			boolean result = file.delete();
			if (result == false)
				throw new RuntimeException(
						"failed to delete existing file in file cache. unable to continue.");
		}

	}
	
	public abstract void handleOldEvents(int numDays);

}
