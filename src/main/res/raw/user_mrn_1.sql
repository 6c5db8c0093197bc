-- User database "user_mrn" (prefix user_ + R.string.db_name), version sql.user.version of sql.properties.
-- Only the app writes it (no service fills it), it is kept across syncs. Writers are named per table.

-- ItemManager.setFavorite (ItemId) and bookmarks (Url, Name). ItemManager reads column 1 as ItemId
CREATE TABLE Favorites (_id INTEGER PRIMARY KEY, ItemId INTEGER UNIQUE, Url TEXT UNIQUE, Name TEXT);

-- EventManager.updateMySchedule
CREATE TABLE MySchedule (_id INTEGER PRIMARY KEY, EventId INTEGER UNIQUE);

-- ItemManager topic filters and subscriptions (column 1 is ItemId)
CREATE TABLE TopicsFilteredRSS (_id INTEGER PRIMARY KEY, ItemId INTEGER UNIQUE);
CREATE TABLE TopicsFilteredEvents (_id INTEGER PRIMARY KEY, ItemId INTEGER UNIQUE);
CREATE TABLE TopicsSubscribed (_id INTEGER PRIMARY KEY, ItemId INTEGER UNIQUE);

-- FriendFinderManager.saveFriend
CREATE TABLE Friends (_id INTEGER PRIMARY KEY, Pin INTEGER UNIQUE, Name TEXT, Latitude REAL, Longitude REAL, SessionTimedOut TEXT, LogTime TEXT, IconUrl TEXT);

-- TrailManager
CREATE TABLE TrailVisibility (_id INTEGER PRIMARY KEY, ItemId INTEGER, Visible TEXT);

-- MessageManager.insertMessage (push messages)
CREATE TABLE Message (_id INTEGER PRIMARY KEY, MessageId TEXT UNIQUE, Message TEXT, Path TEXT, Timestamp INTEGER, TopicArn TEXT, Type TEXT, Status TEXT);

-- BeaconCacheDBManager (beacon sightings waiting to be sent)
CREATE TABLE BeaconAnalytics (_id INTEGER PRIMARY KEY, uuid TEXT, major INTEGER, minor INTEGER, GUID TEXT, timeStamp TEXT, prox TEXT);

-- CritterCountDBManager (a row with the same butterfly count is replaced)
CREATE TABLE Critter_Count (_id INTEGER PRIMARY KEY, butterfly INTEGER UNIQUE, bird INTEGER, rabbit INTEGER, frog INTEGER, fox INTEGER, total_count INTEGER);

-- DataCollectionDBManager (form fields waiting to be sent)
CREATE TABLE Data_Collection (_id INTEGER PRIMARY KEY, form_id INTEGER, field TEXT, value TEXT);

-- ChallengeObjectiveDBManager
CREATE TABLE ChallengeObjectives (_id INTEGER PRIMARY KEY, objectiveId INTEGER UNIQUE, challengeId INTEGER, objective_status TEXT, objective_correct_answer INTEGER, objective_selected_answer INTEGER, objective_check_answer INTEGER);
CREATE TABLE Challenge_Instructions_Show (_id INTEGER PRIMARY KEY, challengeId INTEGER UNIQUE, instruction_show INTEGER);
