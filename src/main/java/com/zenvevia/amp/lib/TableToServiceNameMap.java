/*
 * Maps content table names to web service path segments by case-insensitive comparison, returning
 * an empty string for unmatched or null names. The one-argument form covers generic and item
 * tables in one chain. The two-argument form picks a chain by serviceType, so one name can give
 * different services: "ItemSubitem" gives "itemrelationships", "noneventitemrelationships" with
 * type 1 and "eventitemrelationships" with type 2.
 */
package com.zenvevia.amp.lib;

/**
 * A class that is used to map the content db table name to the web service name.
 * 
 */
public class TableToServiceNameMap {
	/**
	 * Gets the web service name that corresponds to the specified table name.
	 * @param tableName the table to get the web service name for.
	 * @return The web service name that corresponds to the tableName specified. If no valid web service was found, an empty string is returned.
	 */
	public static String getServiceName(String tableName)
	{
		// The chained ternaries stop at the first match, and "beaconnotifications" is not in this
		// chain, so it yields the empty string.
		return  "event".equalsIgnoreCase(tableName) ? "events" :
            "appdomainsettings".equalsIgnoreCase(tableName) ? "appdomainsettings" :
            "image".equalsIgnoreCase(tableName) ? "images" :
            "keywords".equalsIgnoreCase(tableName) ? "keywords" :
            "location".equalsIgnoreCase(tableName) ? "locations" :
            "lookup".equalsIgnoreCase(tableName) ? "locationlookup" :
		    "surveyquestion".equalsIgnoreCase(tableName) ? "questions" :
		    "surveyanswer".equalsIgnoreCase(tableName) ? "answers" :
		    "geocache".equalsIgnoreCase(tableName) ? "geocaches" :
		    "game".equalsIgnoreCase(tableName) ? "games" :
		    "sponsoritemsubitem".equalsIgnoreCase(tableName) ? "sponsoritemsubitem" :
            "item".equalsIgnoreCase(tableName) ? "items" :
            "itemkeywords".equalsIgnoreCase(tableName) ? "itemkeywords" :
            "itemlocation".equalsIgnoreCase(tableName) ? "itemlocations" :
            "itemsubitem".equalsIgnoreCase(tableName) ? "itemrelationships" :
            "itemextraproperties".equalsIgnoreCase(tableName) ? "itemextraproperties" : 	"";

	}




	


	

    public static String getServiceName(String tableName, int serviceType){
        String serviceName;

        switch(serviceType){
            // Type 0 covers the generic tables of the one-argument chain plus
            // "beaconnotifications"; item tables give the empty string.
            case 0:

                serviceName = "event".equalsIgnoreCase(tableName) ? "events" :
                        "appdomainsettings".equalsIgnoreCase(tableName) ? "appdomainsettings" :
                        "image".equalsIgnoreCase(tableName) ? "images" :
                        "keywords".equalsIgnoreCase(tableName) ? "keywords" :
                        "location".equalsIgnoreCase(tableName) ? "locations" :
                        "lookup".equalsIgnoreCase(tableName) ? "locationlookup" :
                        "surveyquestion".equalsIgnoreCase(tableName) ? "questions" :
                        "surveyanswer".equalsIgnoreCase(tableName) ? "answers" :
                        "geocache".equalsIgnoreCase(tableName) ? "geocaches" :
                        "game".equalsIgnoreCase(tableName) ? "games" :
                        "sponsoritemsubitem".equalsIgnoreCase(tableName) ? "sponsoritemsubitem" :
                        "beaconnotifications".equalsIgnoreCase(tableName) ? "beaconnotifications" : "";
                break;
            // Type 1 maps item tables to their non-event services, e.g. "itemlocation" gives
            // "noneventitemlocations".
            case 1:
                serviceName = "item".equalsIgnoreCase(tableName) ? "noneventitems" :
                        "itemkeywords".equalsIgnoreCase(tableName) ? "noneventitemkeywords" :
                        "itemlocation".equalsIgnoreCase(tableName) ? "noneventitemlocations" :
                        "itemsubitem".equalsIgnoreCase(tableName) ? "noneventitemrelationships" :
                        "itemextraproperties".equalsIgnoreCase(tableName) ? "noneventitemextraproperties" : "";
                break;

            // Type 2 maps item tables to event services; it has no "itemlocation" entry, so that
            // name gives the empty string.
            case 2:
                serviceName = "item".equalsIgnoreCase(tableName) ? "eventitems" :
                        "itemkeywords".equalsIgnoreCase(tableName) ? "eventitemkeywords" :
                        "itemsubitem".equalsIgnoreCase(tableName) ? "eventitemrelationships" :
                        "itemextraproperties".equalsIgnoreCase(tableName) ? "eventitemextraproperties" : "";
                break;
            // Any other type, such as 3 or -1, gives the empty string.
            default:
                serviceName = "";
                break;

        }

        return serviceName;


    }

}
