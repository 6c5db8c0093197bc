-- Main content database "mrn" (R.string.db_name), version sql.version of sql.properties.
-- temp_mrn_1.sql makes the same tables in the temp database that the syncs fill. DatabaseManager.migrateData
-- copies each table from there with SELECT * and keeps rows by _id, so the two files stay identical.
-- Filled by (host = http://data.<base_host_name>/, <id> = app domain id, <rev> = revision since):
--   contentsync = https://sync.content.example/app/<id>/contentsync?lastmodified=... (AbstractContentSyncer.syncNewWebServices)
--   Content.svc/app/<id>/..., EventService.svc/app/<id>/..., SponsorService.svc/app/<id>/... (AbstractContentSyncer.syncWebService)
--   the event services take ?startDate=M/d/yyyy&numDays=n after /since/<rev>

-- contentsync group "items" (non-event items), EventService.svc eventitems (event items)
CREATE TABLE Item (_id INTEGER PRIMARY KEY, Name TEXT, Content TEXT, ItemType TEXT, ImageFileName TEXT, ImageFolderName TEXT, ImageId INTEGER, ImageUrl TEXT, Revision INTEGER);

-- contentsync group "itemrelationships", EventService.svc eventitemrelationships. ParentId 0 = root
CREATE TABLE ItemSubItem (_id INTEGER PRIMARY KEY, ChildId INTEGER, ParentId INTEGER, Rank INTEGER, Path TEXT, Revision INTEGER);

-- contentsync group "itemextraproperties", EventService.svc eventitemextraproperties
CREATE TABLE ItemExtraProperties (_id INTEGER PRIMARY KEY, ItemId INTEGER, PropertyName TEXT, Value TEXT, Revision INTEGER);

-- contentsync group "itemkeywords", EventService.svc eventitemkeywords
CREATE TABLE ItemKeywords (_id INTEGER PRIMARY KEY, ItemID INTEGER, KeywordID INTEGER, Revision INTEGER);

-- Content.svc keywords/since/<rev>
CREATE TABLE Keywords (_id INTEGER PRIMARY KEY, Keyword TEXT, Revision INTEGER);

-- contentsync group "appdomainsettings"
CREATE TABLE AppDomainSettings (_id INTEGER PRIMARY KEY, Name TEXT, Value TEXT, Revision INTEGER);

-- contentsync group "images"
CREATE TABLE Image (_id INTEGER PRIMARY KEY, Url TEXT, Location TEXT, Revision INTEGER);

-- contentsync group "locations"
CREATE TABLE Location (_id INTEGER PRIMARY KEY, ItemId INTEGER, Latitude REAL, Longitude REAL, Name TEXT, Description TEXT, Revision INTEGER);

-- contentsync group "itemlocations". LocationId is the location's ItemId
CREATE TABLE ItemLocation (_id INTEGER PRIMARY KEY, ItemId INTEGER, LocationId INTEGER, RevisionNumber INTEGER);

-- Content.svc events/since/<rev>. LocationIds "1,2", times "/Date(millis)/"
CREATE TABLE Event (_id INTEGER PRIMARY KEY, ItemId INTEGER, LocationIds TEXT, StartTimeWithOffsetDateTime TEXT, StartTimeWithOffsetOffsetMinutes INTEGER, EndTimeWithOffsetDateTime TEXT, EndTimeWithOffsetOffsetMinutes INTEGER, Revision INTEGER);

-- contentsync group "questions"
CREATE TABLE SurveyQuestion (_id INTEGER PRIMARY KEY, Rank INTEGER, Revision INTEGER, SurveyId INTEGER, Text TEXT);

-- contentsync group "answers"
CREATE TABLE SurveyAnswer (_id INTEGER PRIMARY KEY, Rank INTEGER, Revision INTEGER, SurveyQuestionId INTEGER, Text TEXT);

-- SponsorService.svc sponsors/alltypes/androiddevice/since/<rev>
CREATE TABLE Sponsor (_id INTEGER PRIMARY KEY, adName TEXT, sponsorName TEXT, AdType TEXT, ImageUrl TEXT, NavigateUrl TEXT, ImageSizingMode TEXT, Timer INTEGER, Revision INTEGER);

-- SponsorService.svc sponsororder/androiddevice/since/<rev>
CREATE TABLE SponsorOrder (_id INTEGER PRIMARY KEY, BannerId INTEGER, [Order] INTEGER, DisplayTime INTEGER, Revision INTEGER);

-- SponsorService.svc sponsoritemsubitem/androiddevice/since/<rev>
CREATE TABLE StaticSponsor (_id INTEGER PRIMARY KEY, AdId INTEGER, Deleted INTEGER, ItemSubItemId INTEGER, Revision INTEGER, SponsorId INTEGER);

-- no sync path of the code fills it (the "lookup" table is sent to contentsync), read by the tiled maps
CREATE TABLE Lookup (_id INTEGER PRIMARY KEY, Latitude REAL, Longitude REAL, X REAL, Y REAL, Revision INTEGER);

-- Beacon.svc notifications/since/<rev> (a bare array, numbered by the syncer), read by AmpBeaconManager
CREATE TABLE BeaconNotifications (_id INTEGER PRIMARY KEY, BeaconIdentifier TEXT, BeaconName TEXT, Deleted TEXT, Enabled TEXT, Manufacturer TEXT, MessageContent TEXT, Proximity TEXT, Revision INTEGER, TargetPath TEXT, TriggerFrequency TEXT);

-- the app's own: revision of each service table (lower-case service name) after a sync, ContentSyncer
CREATE TABLE MaxRevisionNumbers (_id INTEGER PRIMARY KEY, TableName TEXT UNIQUE, MaxRevision INTEGER);

-- read only (SyncCallableService: contentsync lastmodified when the preferences hold none)
CREATE TABLE SyncSettings (_id INTEGER PRIMARY KEY, lastMod TEXT);

-- the app's own: TourManager's custom tour
CREATE TABLE CustomTour (_id INTEGER PRIMARY KEY, SiteId INTEGER, TourOrder INTEGER);
