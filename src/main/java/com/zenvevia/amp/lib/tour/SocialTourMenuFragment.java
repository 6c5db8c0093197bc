/*
 * Shows a social tour as a list of stops, each row giving the stop's name, description, the first
 * event the event service returns for its location, and its distance from the device's last known
 * location. onCreate injects the adapter and location manager before super runs; onActivityCreated
 * hands the last location to the adapter and loads menu colors into static settings that the
 * static nested adapter reads while drawing rows. Tapping a row opens SocialTourStopActivity with
 * that stop's details, and the Map action button opens the tour map once ConnectionModeService
 * allows it.
 */
package com.zenvevia.amp.lib.tour;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvevia.amp.lib.DistanceConverter;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpAdapter;
import com.zenvevia.amp.lib.connect.ConnectionModeService;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.image.DrawableWrapper;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.locations.AmpLocationManager;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.lib.map.AmpLocation;
import com.zenvevia.amp.lib.menu.MenuFormatter;
import com.zenvevia.amp.lib.schedule.Event;
import com.zenvevia.amp.lib.schedule.EventService;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import javax.inject.Inject;

public class SocialTourMenuFragment extends TourFragment {
	
	private static final String TAG = "SocialTourMenuFragment";
   	/**
   	 * Static, so it is shared by every instance; onActivityCreated overwrites it from rootId each
   	 * time a fragment is set up.
   	 */
   	public static int tourMapId = 0;
   	/**
   	 * Read by showMap both to find the map item and to tag the map intent; being public and
   	 * static, it holds whatever value was last assigned anywhere.
   	 */
   	public static int tourId;
   	/**
   	 * Used as the item id of the Map button and matched again in onOptionsItemSelected.
   	 */
   	private static final int MAP_OPTION = Menu.FIRST;
	@Inject SocialTourAdapter adapter;	
	@Inject AmpLocationManager locationManager;
	
	/**
	 * Static so SocialTourAdapter, a static nested class, can read them without a fragment
	 * reference; getTourMenuColors must fill globalSettings before a row with an icon is drawn,
	 * since getView reads it without a null check.
	 */
	public static MenuFormatter.MenuSettings menuSettings;
	public static MenuFormatter.MenuSettings globalSettings;
	
	/**
	 * Injection runs before super.onCreate so adapter and locationManager are in place before the
	 * superclass's onCreate runs.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState){
		((HasActivityComponent) getActivity()).getComponent().inject(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
    	setSocialTour(true);
    	// Relies on adapter and locationManager already being injected in onCreate.
    	setCurrentLocation();
		FrameLayout layout = (FrameLayout) getView().findViewById(R.id.menu_layout);
    	setupBackground(layout);
    	// rootId comes from the superclass; the result lands in the shared static tourMapId.
    	tourMapId = LocationInfoManager.getTourMap(rootId);
    	// Must run before the list draws rows, because getView reads the static settings it fills.
    	getTourMenuColors();
	}

	/**
	 * Each call builds a new MenuFormatter from the root item and replaces both static settings,
	 * so the latest fragment's colors apply to every adapter.
	 */
	public void getTourMenuColors(){
		MenuFormatter formatter = new MenuFormatter(getRootItem());
		menuSettings = formatter.getMenuSettings();
		globalSettings = formatter.getGlobalSettings();
	}

   	@Override
   	public  void setupOnItemClickListener(){
    	ListView lv = getListView();
    	lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		@Override
    	 	public void onItemClick(AdapterView<?> parent, final View view,
    		int position, long id) {
    			Log.d(TAG, "onItemClick");
    			Intent intent = new Intent(getActivity(), SocialTourStopActivity.class);
    			// position indexes getMenuItems() directly and every entry is cast to
    			// SocialTourItem; the stop activity receives the stop id, the tour's rootId,
    			// description, name and list position as extras.
    			SocialTourItem item = (SocialTourItem) getMenuItems().get(position);
    			intent.putExtra("Id",item.getId());
    			intent.putExtra("TourId",rootId);
    			intent.putExtra("Description",item.getShortDescription());
    			intent.putExtra("Name",item.getName());
    			intent.putExtra("TourPosition",position);
    			startActivity(intent);}
    	});
    } 
    
    
   
    @Override
	public  void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
    	super.onCreateOptionsMenu(menu, inflater);
    	Log.d(TAG, "onCreate, MAP BUTTON");
    	
        // Adds the Map button under MAP_OPTION with a system map icon, shown in the action bar at
        // all times.
        MenuItem mapItem = menu.add(Menu.NONE, MAP_OPTION, Menu.NONE, "Map");
        mapItem.setIcon(android.R.drawable.ic_dialog_map);
        MenuItemCompat.setShowAsAction(mapItem, MenuItem.SHOW_AS_ACTION_ALWAYS);

    } 
    
   
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	Log.d(TAG, "on OptionsItemSelected");
        // The Map item reports handled as true; any other item takes the superclass's answer.
        boolean itemSelected = true;
        switch (item.getItemId()) {
            case MAP_OPTION:
            	showMap();
            	break;
            default:
            	itemSelected = super.onOptionsItemSelected(item);
            	break;
        }
        
        return itemSelected;
    }
    
    public void showMap(){   	
	  	// When the operation is not allowed, nothing further happens here.
	  	boolean allow = ConnectionModeService.isOperationAllowedAndShowAlert(getActivity(), "Tour Map");
	  	if (allow){
		   	Log.d(TAG, "clicked map button");
			// The map item id is derived from the static tourId, not from rootId; a null intent
			// launches nothing.
			Intent intent = navManager.getIntentForItemId(LocationInfoManager.getTourMap(tourId));
			if(intent != null){
				Log.d(TAG, "touractivity root id: "+tourId);
				intent.putExtra("TourId", tourId);
				intent.putExtra("Name","Tour Map");
				intent.putExtra("SocialTour", true);
				intent.putExtra("MapPinPath", getMapPinPath());
	            startActivity(intent);
			}
	  	}
    }
    
	@Override
	public List<Item> populateMenuItems(int id) {
		Log.d(TAG,"populating menuItems");
		// Delegates to SocialTourManager with the given id; the adapter later casts each returned
		// item to SocialTourItem.
		return SocialTourManager.getSocialTourLocations(getActivity(), id);
	}
	
	private void setCurrentLocation(){
		// The location may be null; rows then show an empty distance instead of miles.
		adapter.setLastLocation(locationManager.getLastLocation(getActivity()));
	}

	@Override
	protected void setAdapter() {

		// Requires fragment arguments holding "Content", which is passed to the adapter as its
		// header string.
		String contentString = getArguments().getString("Content");
		Log.d(TAG,"init adapter with menuItems."+getMenuItems().size());
		// The adapter keeps this same list reference, so row positions here match click positions
		// in setupOnItemClickListener.
		adapter.init(getActivity(), getRootItem(), contentString, getMenuItems());
    	setListAdapter(adapter);		
	}

	/**
	 * Adds the social-tour fields to the inherited text, icon and nextarrow views; stored as the
	 * tag of each inflated stop row.
	 */
	public static class SocialViewHolder extends AmpAdapter.MenuViewHolder {
    	public TextView description;
    	public TextView event;
    	public ImageView eventIcon;
    	public TextView distance;
    }
    
	/**
	 * Rows whose item type is "Header" use view type 1 and are built by setupHeader; every other
	 * row uses type 0, inflated from cell_social_tour and cached through a SocialViewHolder tag.
	 */
	public static class SocialTourAdapter extends AmpAdapter{
		
	    /**
	     * Instance field separate from the fragment's static tourId; init sets it from the root
	     * item's id.
	     */
	    int tourId;
	    String headerString;
		private EventService eventService;
        private Location lastLocation;
    	boolean isSurvey;
    	private List<Item> menuItems;
    	public static final String TAG = "TourAdapter";
    	
        @Inject
		public SocialTourAdapter(Activity activity) {
			super(activity);
			// The activity must implement HasActivityComponent or this cast fails during
			// construction.
			eventService = ((HasActivityComponent) activity).getComponent().eventService();
		}

        /**
         * Must be called before the list asks for counts or views, because menuItems stays null
         * until here.
         */
        public void init(Activity activity, Item item, String contentString, List<Item> tourMenuItems){ 
        	super.init(item);
        	headerString = contentString;
        	tourId = item.getId();
        	this.menuItems = tourMenuItems;
        	Log.d(TAG,"have initted adapter with menuItems."+this.menuItems.size());
        	this.notifyDataSetChanged();
        }
    	
    	@Override
    	public int getCount() {
    		Log.d(TAG,"count:" + menuItems.size());
    		return menuItems.size();
    	}
    	
    	@Override
    	public int getViewTypeCount() {
    		// Matches the two values getItemViewType returns, so the list only recycles header
    		// views for headers and stop views for stops.
    		return 2;
    	}

    	@Override
    	public Item getItem(int position) {   		
    		// Positions 0 and 1 return null; any later position returns the list entry at that
    		// same index.
    		return position > 1 ? menuItems.get(position) : null;
    	}

    	@Override
    	public long getItemId(int position) {
    		// Row ids are simply positions, so an id equals the clicked index.
    		return position;
    	}
    	
    	@Override
    	public int getItemViewType(int position) {
    		SocialTourItem row = (SocialTourItem)menuItems.get(position);
    		// The comparison ignores case, so "header" or "HEADER" also selects view type 1.
    		return row.getItemType().equalsIgnoreCase("Header") ? 1 : 0;
    	}
    	
    	public void setLastLocation(Location location){
    		lastLocation = location;
    	}
    	
    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    		
    		SocialViewHolder menuHolder;
    		SocialTourItem row = (SocialTourItem)menuItems.get(position);
			Log.d(TAG,"get View row:"+row.getName());

    		// Header rows skip the holder entirely and are drawn by setupHeader.
    		if (row.getItemType().equalsIgnoreCase("Header")){
    			convertView = setupHeader(convertView, row);
    		} else {
	    		// A holder is built only for a freshly inflated view; recycled stop views bring
	    		// theirs back through getTag.
	    		if(convertView == null){
	    			convertView = getInflater().inflate(R.layout.cell_social_tour,parent,false);
	            	menuHolder = new SocialViewHolder();  

		    		// The item bar background is applied only when the boolean resource enables it
		    		// and the drawable loads.
		    		if(LibraryApplication.context.getResources().getBoolean(R.bool.social_tour_item_bar)){
		    			Drawable itemBar = LibraryApplication.context.getResources().getDrawable(R.drawable.socialtouritembar);
		    			if(itemBar != null){
		    				DrawableWrapper.setBackgroundDrawable(convertView, itemBar);
		    			}
		    		}
	    	        menuHolder.text = (TextView) convertView.findViewById(R.id.name);
	    	        menuHolder.description = (TextView) convertView.findViewById(R.id.brief_description);
	    	        menuHolder.event = (TextView) convertView.findViewById(R.id.event_name);
	    	        menuHolder.icon = (ImageView) convertView.findViewById(R.id.image);
	    	        menuHolder.eventIcon = (ImageView) convertView.findViewById(R.id.event_icon);
	    	        menuHolder.distance = (TextView) convertView.findViewById(R.id.distance);
	    	        menuHolder.nextarrow = (ImageView) convertView.findViewById(R.id.nextarrow);
	    	        
	    	        // Children text color is set once at inflation and only when settings exist
	    	        // and the color is not NOT_SET, so recycled rows keep the colors they were
	    	        // given.
	    	        if((menuSettings != null) && (menuSettings.getChildrenTextColor() != MenuFormatter.MenuSettings.NOT_SET)){
	    	        	int menuTextColor = menuSettings.getChildrenTextColor();
	    	            menuHolder.text.setTextColor(menuTextColor);
	    	            menuHolder.description.setTextColor(menuTextColor);
	    	            menuHolder.event.setTextColor(menuTextColor);
	    	            menuHolder.distance.setTextColor(menuTextColor);
	    	        }				
	    		
	    			convertView.setTag(menuHolder);	
	    		} else {
	             	menuHolder = (SocialViewHolder) convertView.getTag();
	            }
	    		// Shared row styling is applied before setupRow fills in the text, event, distance
	    		// and icon.
	    		convertView = getFormatter().setupRowStyling(convertView, row, menuHolder);
	
	    		setupRow(row, menuHolder, position);
    		}
    		
    		return convertView;
    	}
    	

    	/**
    	 * "NoItems" rows show only the name and clear the icon and arrow, skipping event, distance
    	 * and description work.
    	 */
    	private void setupRow(SocialTourItem row, SocialViewHolder menuHolder, int position){
    		menuHolder.text.setText(row.getName());
    		
    		if (row.getItemType().equalsIgnoreCase("NoItems")){
    	        menuHolder.icon.setImageDrawable(null);
   				menuHolder.nextarrow.setImageDrawable(null);
    		}
    		else {
	    		int eventLoc = row.getLocation().getItemId();
	    		Log.d(TAG, "eventLoc: "+ eventLoc);
	    		Event event = null;
	    		// Asks for events at the stop's location from the current time, passes them
	    		// through SocialTourManager.eventsUpdated, and shows only the first; an empty
	    		// result leaves event null.
	    		List<Event> events = eventService.getEventsAtLocation(eventLoc, Calendar.getInstance(), 1);
	    		events = SocialTourManager.eventsUpdated(events);
	    		
	    		if (events.size() > 0){
		    		event = events.get(0);
	    		}
	    		if(event != null){
	    			// Times are formatted in GMT, and the "All Day" check below compares these GMT
	    			// strings.
	    			SimpleDateFormat sdf = new SimpleDateFormat("h:mm aa");
	    			sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
	    			
	    			String eventName = event.getName();
	    			// Names over ten characters keep their first ten plus "...": "Farmers Market
	    			// Day" becomes "Farmers Ma...".
	    			if (eventName.length()>10){
	    				eventName = eventName.substring(0, 10)+"...";
	    			}
		    		Log.d(TAG, "startdate log: "+sdf.format(event.getStartDate()));
	    			// an event spanning the whole day is shown as "All Day"
	    			if(sdf.format(event.getStartDate()).equals("12:00 AM") && sdf.format(event.getEndDate()).equals("11:59 PM"))
	    				menuHolder.event.setText(eventName+" All Day");
	    			else menuHolder.event.setText(eventName + " " + sdf.format(event.getStartDate()) + " - " + sdf.format(event.getEndDate()));	
	    		}else {
	    			// With no event the icon is hidden and the event text cleared, so a recycled
	    			// view shows no stale event.
	    			menuHolder.eventIcon.setVisibility(View.GONE);
	    			menuHolder.event.setText("");
	    		}
	    		
	    		AmpLocation location = row.getLocation();
	    		if((lastLocation != null) && (location != null)){
	    			// distanceTo returns meters, which DistanceConverter turns into miles before
	    			// formatting.
	    			double distanceMeters = location.getLocation().distanceTo(lastLocation); 

	                Log.d(TAG, "distance meters:" + distanceMeters);
	    			double distance = DistanceConverter.toMiles(distanceMeters);
	                Log.d(TAG, "distance miles:" + distance);
	    			// "#.00" always prints two decimals but no leading zero, so 0.5 miles shows as
	    			// ".50 mi" and 12.345 as "12.35 mi" under the default half-even rounding.
	    			DecimalFormat format = new DecimalFormat("#.00");
	        		menuHolder.distance.setText(format.format(distance) +" mi");	
	    		} else {
	                Log.d(TAG, "is lastLocationNull?" + (lastLocation == null));
	                Log.d(TAG, "is LocationNull?" + (location == null));
	    			menuHolder.distance.setText("");
	    		}
				
	    		Log.d(TAG, "icon name:" + row.getImageFileName());
	            // An icon is loaded only when the file name is present, not blank and does not
	            // contain "spacer.gif".
	            if ((row.getImageFileName() != null) && 
	            		(row.getImageFileName().trim().length() > 0) && 
	            		(!row.getImageFileName().contains("spacer.gif"))){
	    			menuHolder.icon.setVisibility(View.VISIBLE);
	    			
	    			// A nonzero children icon width from globalSettings wins over the layout width
	    			// of the icon view.
	    			int adsWidth = globalSettings.getChildrenMenuIconWidth();
	    			int width = menuHolder.icon.getLayoutParams().width;
	                Log.d(TAG, "getting icon. expected width:" + width);
	    			
	    			if(adsWidth !=0)
	    				getFormatter().loadIcon(position, row.getImageUrl(), adsWidth, menuHolder.icon);
	    			else
	    				getFormatter().loadIcon(position, row.getImageUrl(), width, menuHolder.icon);
	    		}
	    		else if (LibraryApplication.getAppDomainSettingBoolean("donotusespacer", false)){
	    			menuHolder.icon.setVisibility(View.GONE);
	    		}
	
	            menuHolder.description.setText(row.getShortDescription());   	
	    		// The formatter decides whether the disclosure arrow shows for this row.
	    		getFormatter().setDisclosureInd(row, menuHolder.nextarrow);	
    		}
    	}
	}
    
}
