/*
 * Shows one configurable drop-in button for an Item, built from the item's extra properties and
 * its per-item settings. onCreateView reads the Id and Item arguments, builds the journey-type and
 * provider lookup maps, inflates the layout and adds the button made by setButtonDropin to its
 * container. setButtonDropin sets the button id and prepares the button with a ButtonContext that
 * checkContexts assembles from up to four JSON properties (LocationContext, JourneyContext,
 * EventContext, ArtistContext). Each property is parsed into a small holder class and applied only
 * when its IncludeContext flag is true. When preparation reports back, styleButton applies colors,
 * row height, icon size, padding and alignment read through getStringSetting.
 */
package com.zenvevia.amp.lib.DropinButton;

import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.item.Item;
import com.rallelio.sdk.ButtonContext;
import com.rallelio.sdk.ButtonDropin;
import com.rallelio.sdk.context.Event;
import com.rallelio.sdk.context.Journey;
import com.rallelio.sdk.context.Location;
import com.rallelio.sdk.context.MusicArtist;
import com.rallelio.sdk.util.LocationProvider;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONObject;

import static com.zenvevia.amp.lib.SettingsManager.getStringSetting;
import static com.zenvevia.amp.lib.util.PxConverter.convertDpToPixel;
import static com.zenvevia.amp.lib.util.Utils.isNullOrEmpty;

public class DropinButtonFragment extends AmpFragment
{
    /**
     * Root view inflated in onCreateView; it holds the container that the button is added to.
     */
    View mView;
    /**
     * Item read from the "Item" argument; it supplies the button id, the context JSON strings and
     * the id used for every settings lookup.
     */
    Item item;
    /**
     * Provider constants, keyed in getProviderMap by lower-case or camel-case names.
     */
    enum providers{
        IDENTIFIER_AMAZON,
        IDENTIFIER_CUSTOM,
        IDENTIFIER_DELIVERY_HERO,
        IDENTIFIER_FACEBOOK,
        IDENTIFIER_FACTUAL,
        IDENTIFIER_FOURSQUARE,
        IDENTIFIER_GOOGLE,
        IDENTIFIER_GOOGLE_MAPS,
        IDENTIFIER_OPENTABLE,
        IDENTIFIER_OPEN_STREET_MAP,
        IDENTIFIER_SELF_PROVIDED,
        IDENTIFIER_TICKETMASTER,
        IDENTIFIER_WALMART,
        IDENTIFIER_YELP
    }

    /**
     * Injection needs the host activity to implement HasActivityComponent; any other activity
     * makes the cast throw ClassCastException.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((HasActivityComponent) getActivity()).getComponent().inject(this);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Maps upper-case destination type names to Journey.Type; it is rebuilt in onCreateView before
     * checkContexts reads it.
     */
    HashMap<String, Journey.Type> mMap = new HashMap<>();
    /**
     * Maps provider names to the providers enum; it is filled in onCreateView.
     */
    HashMap<String, providers> providerMap = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        // Reads the arguments set through newInstance; a missing Id gives -1.
        rootId = getArguments().getInt("Id", -1);
        item = (Item)getArguments().get("Item");
        // Both maps must be filled before setButtonDropin runs, because checkContexts looks up
        // destination types in mMap.
        mMap = getJourneyTypeMap();
        providerMap = getProviderMap();

        mView = super.onCreateView(inflater, container, savedInstanceState, R.layout.dropinbutton);

        // The button is created in code and added to the container_button LinearLayout of the
        // dropinbutton layout.
        LinearLayout buttonHolder = (LinearLayout) mView.findViewById(R.id.container_button);
        buttonHolder.addView(setButtonDropin());

        return mView;
    }

    /**
     * Only args is stored, as the fragment arguments; it has to carry the Id and Item that
     * onCreateView reads.
     */
    public static DropinButtonFragment newInstance(String txt, Bundle args) {
        DropinButtonFragment dbf = new DropinButtonFragment();
        dbf.setArguments(args);

        return dbf;
    }

    /**
     * Builds the button, sets its id from the item's AndroidButtonId property and starts
     * preparation; the button is returned at once and is styled later from the listener.
     */
    private ButtonDropin setButtonDropin(){
        final ButtonDropin buttonDropin = new ButtonDropin(getActivity());        // "getActivity()" is the current Activity context
        String buttonId = item.getItemExtraProperty("AndroidButtonId");
        // finish() asks the activity to close but does not leave this method, so the id is still
        // set and preparation still starts.
        if(isNullOrEmpty(buttonId)){
            getActivity().finish();
        }

        buttonDropin.setButtonId(buttonId);

        // The whole context is assembled synchronously from the item's JSON properties before
        // preparation begins.
        ButtonContext context = checkContexts();
        buttonDropin.prepareForDisplay(context, new ButtonDropin.Listener() {
            // Colors, sizes and layout params are applied only from this callback, after
            // preparation reports back.
            @Override
            public void onPrepared(boolean success) {
                // Styled whether or not preparation succeeded
                styleButton(buttonDropin);
            }

            @Override
            public void onClick(ButtonDropin button) {
            }
        });

        return buttonDropin;
    }

    /**
     * Reads each style value from the item's settings with a default and applies it to the button;
     * a value that is present but not numeric makes stringToInt throw.
     */
    private void styleButton(ButtonDropin buttonDropin)
    {
        int itemId = item.getId();
        //todo: add support for pressed colors
        String buttonTextColorString = getStringSetting(itemId, "CellTextColor", "0,0,0,1.0");
        // Colors are stored as comma-separated text such as "0,0,0,1.0" and converted by
        // ColorService; the pressed color equals the normal one, so pressing does not change the
        // text color.
        int normalColor = getColorInt(buttonTextColorString, android.graphics.Color.BLACK);
        int pressedColor = normalColor;

        // The first state set that matches wins, so the pressed entry must come before the empty
        // set, which matches every state.
        ColorStateList myColorStateList = new ColorStateList(
                new int[][] {
                        new int[] { android.R.attr.state_pressed}, // pressed
                        new int[] { } // default
                },
                new int[] {
                        pressedColor,
                        normalColor
                }
        );

        buttonDropin.setTextColorStates_Button(myColorStateList);

        String buttonColorString = getStringSetting(itemId, "CellBackgroundColor", "255,255,255,1.0");
        int buttonColor = getColorInt(buttonColorString, android.graphics.Color.WHITE);
        buttonDropin.setBackgroundColor(buttonColor);

        //Default Settings
        String rowHeightString = getStringSetting(itemId, "RowHeight", "60");
        int defaultRowHeight = 60;
        int rowHeight = stringToInt(rowHeightString, defaultRowHeight);
        // Settings hold sizes in dp; for example, RowHeight "60" becomes 60 dp converted to pixels
        // and is used as the height of params whose width is MATCH_PARENT.
        int mHeight = (int)convertDpToPixel(rowHeight);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeight);

        String iconSizeString = getStringSetting(itemId, "MenuIconWidth", "60");
        int defaultIconSize = 60;
        int mIconSize = stringToInt(iconSizeString, defaultIconSize);
        // The icon width is converted from dp to pixels in the same way as the row height.
        mIconSize = (int)convertDpToPixel(mIconSize);
        buttonDropin.setIconSize_Button(mIconSize);
        Log.d("buttonicon", Integer.toString(mIconSize));

        int defaultLabelSpacing = 5;
        String iconLabelSpacing = getStringSetting(itemId, "MenuXIconPadding", "5");
        int labelSpacing = stringToInt(iconLabelSpacing, defaultLabelSpacing);
        // Unlike the row height and icon size, the spacing value is passed on without dp
        // conversion.
        buttonDropin.setPadding_Button(labelSpacing);

        // Matching ignores case: "left" gives LEFT, "center" gives CENTER_HORIZONTAL, and any
        // other text, including "right" or a typo, gives RIGHT.
        String contentAlignmentString = getStringSetting(itemId, "Justification", "left");
        if (contentAlignmentString.equalsIgnoreCase("left"))
        {
            buttonDropin.setGravity_Button(Gravity.LEFT);
        }
        else if (contentAlignmentString.equalsIgnoreCase("center"))
        {
            buttonDropin.setGravity_Button(Gravity.CENTER_HORIZONTAL);
        }
        else
        {
            buttonDropin.setGravity_Button(Gravity.RIGHT);
        }

        // The params built from RowHeight are applied last, after all the SDK style setters.
        buttonDropin.setLayoutParams(params);
    }

    /**
     * Returns defaultColor only for null or empty text; any other text is converted by
     * ColorService.
     */
    private int getColorInt(String colorString, int defaultColor)
    {
        int mColor = defaultColor;
        if(!isNullOrEmpty(colorString))
        {
            mColor = ColorService.getColorInt(colorString);
        }

        return mColor;
    }

    /**
     * Returns the default for null or empty text; otherwise Integer.parseInt is used, so "12"
     * gives 12, while "12dp" throws NumberFormatException, which is not caught here.
     */
    private int stringToInt(String integerString, int defaultInteger)
    {
        int mDefault = defaultInteger;
        if(!isNullOrEmpty(integerString))
        {
            mDefault = Integer.parseInt(integerString);
        }

        return mDefault;
    }


    /**
     * Returns the value for key, or "" when the key is absent or getString fails.
     */
    private String checkJsonString(String key, JSONObject jsonObject){
        String ret = "";
        if(jsonObject.has(key)){
            try{
                ret = jsonObject.getString(key);
            }
            catch(Exception ex){}
        }
        return ret;
    }

    /**
     * Returns false when the key is absent or the value cannot be read as a boolean; JSONObject
     * also accepts the strings "true" and "false".
     */
    private boolean checkJsonBoolean(String key, JSONObject jsonObject){
        boolean ret = false;
        if(jsonObject.has(key)){
            try{
                ret = jsonObject.getBoolean(key);
            }
            catch(Exception ex){}
        }
        return ret;
    }

    /**
     * Returns 0 when the key is absent or the value cannot be read as an int.
     */
    private int checkJsonInt(String key, JSONObject jsonObject){
        int ret = 0;
        if(jsonObject.has(key)){
            try{
                ret = jsonObject.getInt(key);
            }
            catch(Exception ex){}
        }
        return ret;
    }

    /**
     * Builds the ButtonContext from four item properties in a fixed order: location, journey,
     * event, artist. Malformed JSON is logged, and its holder keeps its defaults. That leaves
     * includeContext false, so the section is skipped. A missing key keeps the holder's default
     * for that field.
     */
    private ButtonContext checkContexts(){
        ButtonContext context = new ButtonContext();

        //LocationContext is an inner object type
        JSONObject jsonObject = new JSONObject();
        LocationContext mLocationContext = new LocationContext();
        String locationContextString = item.getItemExtraProperty("LocationContext");
        if(!isNullOrEmpty(locationContextString))
        {
            try{
                jsonObject = new JSONObject(locationContextString);
                mLocationContext.includeContext = checkJsonBoolean("IncludeContext", jsonObject);
                mLocationContext.subjectLocation = checkJsonString("SubjectLocation",jsonObject);
                mLocationContext.subjectLocationName = checkJsonString("SubjectLocationName",jsonObject);
                mLocationContext.includeUserLocation = checkJsonBoolean("IncludeUserLocation",jsonObject);
                mLocationContext.providerName = checkJsonString("ProviderName",jsonObject);
                mLocationContext.address = checkJsonString("Address",jsonObject);
                mLocationContext.city = checkJsonString("City",jsonObject);
                mLocationContext.state = checkJsonString("State",jsonObject);
                mLocationContext.zip = checkJsonString("Zip",jsonObject);
                mLocationContext.country = checkJsonString("Country",jsonObject);
                mLocationContext.identifier = checkJsonString("Identifier",jsonObject);
            }
            catch(Exception ex){
                Log.d("Button SDK", ex.toString());
            }
        }
        if(mLocationContext.includeContext)
        {
            if(!isNullOrEmpty(mLocationContext.subjectLocation))
            {
                // SubjectLocation is "lat,lon", so "40.7,-74.0" gives lat 40.7 and lon -74.0; this
                // parsing is outside any try, so a missing comma or a non-numeric part throws out
                // of checkContexts.
                String[] latlon = mLocationContext.subjectLocation.split(",");
                double lat = Double.parseDouble(latlon[0]);
                double lon = Double.parseDouble(latlon[1]);
                Location subjectLocation = new Location(mLocationContext.subjectLocationName, lat, lon);
                subjectLocation.setAddress(mLocationContext.address);
                subjectLocation.setCity(mLocationContext.city);
                subjectLocation.setState(mLocationContext.state);
                subjectLocation.setZip(mLocationContext.zip);
                subjectLocation.setCountry(mLocationContext.country);

                // Provider identifiers are attached only when both the provider name and the
                // identifier are non-empty.
                if(!isNullOrEmpty(mLocationContext.providerName) && !isNullOrEmpty(mLocationContext.identifier))
                {
                    setLocationProvider(subjectLocation, mLocationContext.identifier, mLocationContext.providerName);
                }
                // Replaces the empty context created above; nothing has been set on it yet because
                // the location section runs first, and the later sections add to the replacement.
                context = ButtonContext.withSubjectLocation(subjectLocation);
            }
            // The user location is added even when no subject location was given, on whatever
            // context is current at this point.
            if (mLocationContext.includeUserLocation)
            {
                int permissionCheck = ContextCompat.checkSelfPermission(getActivity(),
                        android.Manifest.permission.ACCESS_FINE_LOCATION );
                // Any result other than PERMISSION_DENIED means fine location permission is
                // granted; with no permission, or no best location, no user location is set.
                if (permissionCheck != PackageManager.PERMISSION_DENIED)
                // Get user location
                {
                    LocationProvider locationProvider = new LocationProvider(getActivity());
                    android.location.Location bestLocation = locationProvider.getBestLocation();
                    if (bestLocation != null) {
                        context.setUserLocation(new com.rallelio.sdk.context.Location(bestLocation));
                    }
                }
            }
        }


        //JourneyContext is an inner object type
        JourneyContext mJourneyContext = new JourneyContext();
        String journeyContextString = item.getItemExtraProperty("JourneyContext");
        if(!isNullOrEmpty(journeyContextString))
        {
            try{
                jsonObject = new JSONObject(journeyContextString);
                mJourneyContext.includeContext = checkJsonBoolean("IncludeContext", jsonObject);
                mJourneyContext.startTime = checkJsonString("StartTime",jsonObject);
                mJourneyContext.endTime = checkJsonString("EndTime",jsonObject);
                mJourneyContext.providerName = checkJsonString("ProviderName",jsonObject);
                mJourneyContext.identifier = checkJsonString("Identifier",jsonObject);
                mJourneyContext.subjectLocationName = checkJsonString("SubjectLocationName",jsonObject);
                mJourneyContext.subjectLocation = checkJsonString("SubjectLocation",jsonObject);
                mJourneyContext.destinationUrl = checkJsonString("DestinationUrl",jsonObject);
                mJourneyContext.startLocation = checkJsonString("StartLocation",jsonObject);
                mJourneyContext.destinationType = checkJsonString("DestinationType",jsonObject);
                mJourneyContext.includeUserLocation = checkJsonBoolean("IncludeUserLocation",jsonObject);

            }
            catch(Exception ex){
                Log.d("Button SDK", ex.toString());
            }
        }
        // Everything below runs only when the JourneyContext JSON parsed and its IncludeContext
        // was true.
        if(mJourneyContext.includeContext)
        {
            Journey mJourney = new Journey();
            // Both times are parsed with one UTC format inside one try, so a failure on StartTime
            // (including the default "") also skips EndTime, while a failure on EndTime keeps the
            // start already set.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:sss'Z'");
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
            try{
                Date start = df.parse(mJourneyContext.startTime);
                mJourney.setStart(start);
                Date end = df.parse(mJourneyContext.endTime);
                mJourney.setEnd(end);
            }
            catch(Exception ex){
                Log.d("",ex.toString());
            }

            if(!isNullOrEmpty(mJourneyContext.subjectLocation))
            {
                // Uses the unnamed Location form; SubjectLocationName is set as the journey's own
                // name below.
                mJourney.setDestination(getLocationFromString(mJourneyContext.subjectLocation));
            }
            if(!isNullOrEmpty(mJourneyContext.subjectLocationName))
            {
                mJourney.setName(mJourneyContext.subjectLocationName);
            }
            if(!isNullOrEmpty(mJourneyContext.startLocation))
            {
                // This setStart overload takes a Location and is separate from the Date start set
                // above.
                mJourney.setStart(getLocationFromString(mJourneyContext.startLocation));
            }
            if(!isNullOrEmpty(mJourneyContext.destinationType))
            {
                // Lookup is exact and case-sensitive, so "car" or an unknown type gives null,
                // which is passed to setType as is.
                mJourney.setType(mMap.get(mJourneyContext.destinationType));
            }
            if(!isNullOrEmpty(mJourneyContext.destinationUrl))
            {
                mJourney.setUrl(Uri.parse(mJourneyContext.destinationUrl));
            }
            if (mJourneyContext.includeUserLocation)
            {
                // Same permission rule as in the location section; the user location goes on the
                // shared context, not on the journey.
                int permissionCheck = ContextCompat.checkSelfPermission(getActivity(),
                        android.Manifest.permission.ACCESS_FINE_LOCATION );
                if (permissionCheck != PackageManager.PERMISSION_DENIED)
                // Get user location
                {
                    LocationProvider locationProvider = new LocationProvider(getActivity());
                    android.location.Location bestLocation = locationProvider.getBestLocation();
                    if (bestLocation != null) {
                        context.setUserLocation(new com.rallelio.sdk.context.Location(bestLocation));
                    }
                }
                else
                {
                    // no permission: user location is not included
                }
            }
            // As with locations, identifiers are attached only when both the provider name and the
            // identifier are non-empty.
            if(!isNullOrEmpty(mJourneyContext.providerName) && !isNullOrEmpty(mJourneyContext.identifier))
            {
                setJourneyProvider(mJourney, mJourneyContext.identifier, mJourneyContext.providerName);
            }

            // The journey is attached even when only some of its fields were set.
            context.setJourney(mJourney);
        }


        //EventContext is an inner object type
        EventContext mEventContext = new EventContext();
        String eventContextString = item.getItemExtraProperty("EventContext");
        if(!isNullOrEmpty(eventContextString))
        {
            try{
                jsonObject = new JSONObject(eventContextString);
                mEventContext.includeContext = checkJsonBoolean("IncludeContext", jsonObject);
                mEventContext.providerName = checkJsonString("ProviderName", jsonObject);
                mEventContext.identifier = checkJsonString("Identifier",jsonObject);
                mEventContext.startTime = checkJsonString("StartTime",jsonObject);
                mEventContext.endTime = checkJsonString("EndTime",jsonObject);
                mEventContext.subjectLocation = checkJsonString("SubjectLocation",jsonObject);
                mEventContext.subjectLocationName = checkJsonString("SubjectLocationName",jsonObject);
                mEventContext.eventUrl = checkJsonString("EventUrl",jsonObject);
                mEventContext.includeUserLocation = checkJsonBoolean("IncludeUserLocation",jsonObject);
            }
            catch(Exception ex){
                Log.d("Button SDK", ex.toString());
            }
        }
        if(mEventContext.includeContext)
        {
            // SubjectLocationName names the event and is also used as the name of its location.
            Event mEvent = new Event(mEventContext.subjectLocationName);
            if(!isNullOrEmpty(mEventContext.subjectLocation)){
                // Uses the named parse; a malformed SubjectLocation throws out of checkContexts,
                // because no try surrounds it.
                mEvent.setLocation(getLocationFromString(mEventContext.subjectLocationName, mEventContext.subjectLocation));
            }

            // Same date handling as the journey: one shared try, so a bad StartTime also skips
            // EndTime.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:sss'Z'");
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
            try{
                Date start = df.parse(mEventContext.startTime);
                mEvent.setStart(start);
                Date end = df.parse(mEventContext.endTime);
                mEvent.setEnd(end);
            }
            catch(Exception ex){
                Log.d("",ex.toString());
            }
            if(!isNullOrEmpty(mEventContext.eventUrl)){
                mEvent.setUrl(Uri.parse(mEventContext.eventUrl));
            }
            if (mEventContext.includeUserLocation)
            {
                // Same permission rule as the other sections; the user location goes on the shared
                // context.
                int permissionCheck = ContextCompat.checkSelfPermission(getActivity(),
                        android.Manifest.permission.ACCESS_FINE_LOCATION );
                if (permissionCheck != PackageManager.PERMISSION_DENIED)
                // Get user location
                {
                    LocationProvider locationProvider = new LocationProvider(getActivity());
                    android.location.Location bestLocation = locationProvider.getBestLocation();
                    if (bestLocation != null) {
                        context.setUserLocation(new com.rallelio.sdk.context.Location(bestLocation));
                    }
                }
                else
                {
                    // no permission: user location is not included
                }
            }


            // The event is attached even when its times failed to parse.
            context.setEvent(mEvent);
        }

        //ArtistContext is an inner object type
        ArtistContext mArtistContext = new ArtistContext();
        String artistContextString = item.getItemExtraProperty("ArtistContext");
        if(!isNullOrEmpty(artistContextString))
        {
            try{
                jsonObject = new JSONObject(artistContextString);
                mArtistContext.includeContext = checkJsonBoolean("IncludeContext", jsonObject);
                mArtistContext.artistName = checkJsonString("ArtistName",jsonObject);
                mArtistContext.identifier = checkJsonString("Identifier",jsonObject);
                mArtistContext.providerName = checkJsonString("ProviderName",jsonObject);
                mArtistContext.artistGenre = checkJsonString("ArtistGenre",jsonObject);
            }
            catch(Exception ex){
                Log.d("Button SDK", ex.toString());
            }
        }
        // An artist is created only when ArtistContext parsed and IncludeContext was true; a
        // missing ArtistName gives the name "".
        if(mArtistContext.includeContext)
        {
            MusicArtist artist = new MusicArtist(mArtistContext.artistName);
            if(!isNullOrEmpty(mArtistContext.artistGenre))
            {
                artist.setGenre(mArtistContext.artistGenre);
            }
            // Unlike the location and journey sections, the identifier is attached without
            // checking that the provider name and the identifier are non-empty.
            setMusicArtistProvider(artist, mArtistContext.identifier, mArtistContext.providerName);
            context.setArtist(artist);
        }

        return context;
    }

    /**
     * Keys must match the destination type text exactly, in upper case.
     */
    private HashMap<String, Journey.Type> getJourneyTypeMap(){
        HashMap<String, Journey.Type> map = new HashMap<String, Journey.Type >();
        map.put("BOAT", Journey.Type.BOAT);
        map.put("BUS", Journey.Type.BUS);
        map.put("CAR", Journey.Type.CAR);
        map.put("FLIGHT", Journey.Type.FLIGHT);
        map.put("SPACESHIP", Journey.Type.SPACESHIP);
        map.put("SUBWAY", Journey.Type.SUBWAY);
        map.put("TRAIN", Journey.Type.TRAIN);
        map.put("WALKING", Journey.Type.WALKING);

        return map;
    }
    /**
     * Parses "lat,lon" into an unnamed Location; text with no comma throws
     * ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException.
     */
    private Location getLocationFromString(String loc) {
        String[] latlon = loc.split(",");
        double lat = Double.parseDouble(latlon[0]);
        double lon = Double.parseDouble(latlon[1]);
        return new com.rallelio.sdk.context.Location(lat, lon);
    }
    /**
     * Same parsing as the one-argument form, but the Location also carries the given name.
     */
    private Location getLocationFromString(String name, String loc) {
        String[] latlon = loc.split(",");
        double lat = Double.parseDouble(latlon[0]);
        double lon = Double.parseDouble(latlon[1]);
        return new com.rallelio.sdk.context.Location(name, lat, lon);
    }

    /**
     * Keys mix lower case and camel case ("deliveryHero"), so a lookup must match them exactly.
     */
    private HashMap<String, providers> getProviderMap(){
        HashMap<String, providers> pMap = new HashMap<>();
        pMap.put("amazon", providers.IDENTIFIER_AMAZON);
        pMap.put("custom", providers.IDENTIFIER_CUSTOM);
        pMap.put("deliveryHero", providers.IDENTIFIER_DELIVERY_HERO);
        pMap.put("facebook", providers.IDENTIFIER_FACEBOOK);
        pMap.put("factual", providers.IDENTIFIER_FACTUAL);
        pMap.put("foursquare", providers.IDENTIFIER_FOURSQUARE);
        pMap.put("google", providers.IDENTIFIER_GOOGLE);
        pMap.put("googlemaps", providers.IDENTIFIER_GOOGLE_MAPS);
        pMap.put("opentable", providers.IDENTIFIER_OPENTABLE);
        pMap.put("openstreetmap", providers.IDENTIFIER_OPEN_STREET_MAP);
        pMap.put("selfprovided", providers.IDENTIFIER_SELF_PROVIDED);
        pMap.put("ticketmaster", providers.IDENTIFIER_TICKETMASTER);
        pMap.put("walmart", providers.IDENTIFIER_WALMART);
        pMap.put("yelp", providers.IDENTIFIER_YELP);


        return pMap;
    }

    /**
     * Called with (identifier, providerName) and stored as putIdentifier(providerName, id), so the
     * provider name becomes the key.
     */
    private void setLocationProvider(com.rallelio.sdk.context.Location mLocation, String id, String providerName){
        mLocation.putIdentifier(providerName, id);

    }
    /**
     * Same argument order as setLocationProvider: the provider name is the key and the identifier
     * is the value.
     */
    private void setJourneyProvider(Journey mJourney, String id, String providerName){
        mJourney.putIdentifier(providerName, id);

    }
    /**
     * Same argument order as the other provider setters.
     */
    private void setMusicArtistProvider(MusicArtist artist, String id, String providerName){
        artist.putIdentifier(providerName, id);

    }

    /**
     * Journey fields read from the JourneyContext JSON; "" and false stand for keys that were
     * absent or unreadable. includeUserLocation is a boxed Boolean but is only ever assigned from
     * the primitive result of checkJsonBoolean, so it is never null.
     */
    private class JourneyContext{
        boolean includeContext = false;
        String providerName = "";
        String identifier = "";
        String startTime = "";
        String endTime = "";
        String subjectLocationName = "";
        String subjectLocation = "";
        String startLocation = "";
        String destinationType = "";
        String destinationUrl = "";
        Boolean includeUserLocation = false;
    }
    /**
     * Location fields read from the LocationContext JSON; SubjectLocation is "lat,lon" text, and
     * the address parts are copied onto the subject Location as they are.
     */
    private class LocationContext{
        boolean includeContext = false;
        String providerName = "";
        String identifier = "";
        String subjectLocation = "";
        String subjectLocationName = "";
        boolean includeUserLocation = false;
        String address = "";
        String city = "";
        String country = "";
        String state = "";
        String zip = "";
    }
    /**
     * Event fields read from the EventContext JSON; StartTime and EndTime are text parsed later
     * with the UTC date format.
     */
    private class EventContext{
        boolean includeContext = false;
        String providerName = "";
        String identifier = "";
        String startTime = "";
        String endTime = "";
        String subjectLocation = "";
        String subjectLocationName = "";
        String eventUrl = "";
        boolean includeUserLocation = false;
    }
    /**
     * Artist fields read from the ArtistContext JSON; every default is "", and the defaults reach
     * MusicArtist when only IncludeContext is given.
     */
    private class ArtistContext{
        boolean includeContext = false;
        String artistName = "";
        String identifier = "";
        String providerName = "";
        String artistGenre = "";
    }
}
