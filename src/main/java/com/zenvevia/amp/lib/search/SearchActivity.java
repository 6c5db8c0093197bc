/*
 * Builds a search form and launches ScheduleSearchResultsActivity with the user's query and
 * filters. The region and category spinners list the child items of ids stored as extra properties
 * on the item named by the "Id" extra, while a distance spinner and two date pickers add optional
 * filters. The enter key on the text field and the search button both call submitSearch, which
 * trims the text and adds only the filters the user actually chose. The from and to dates start at
 * today's date but are sent only after a pick sets setFrom or setTo.
 */
package com.zenvevia.amp.lib.search;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AMPActivity;
import com.zenvevia.amp.lib.base.BaseActivityHelper;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.schedule.ScheduleSearchResultsActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

public class SearchActivity extends AMPActivity {
	
	/**
	 * Set by getComponent().inject in onCreate; used only to draw the background.
	 */
	@Inject BaseActivityHelper helper;
	
	private final String TAG = "SearchActivity";
	/**
	 * Item id from the launching Intent's "Id" extra, 0 when absent; both spinner setups read
	 * their parent ids from this item's extra properties.
	 */
	private int rootId;
	
	/**
	 * Spinner labels with "Any" at index 0, so a spinner position indexes straight into the list;
	 * stays null when no region id could be read.
	 */
	private List<String> regionNames;
	private List<String> categoryNames;

	private Spinner regionSpinner;
	private Spinner categorySpinner;
	private Spinner distanceSpinner;
	
	/**
	 * Become true only once the user confirms a date in the matching picker; until then
	 * submitSearch sends no date extras, although fromDate and toDate already hold today's date.
	 */
	private boolean setFrom;
	private boolean setTo;
	
	private SimpleDate fromDate;
	private SimpleDate toDate;
	
	/**
	 * Parallel to distanceStrings by index; entry 0 (-1) goes with "Any" and is never sent, e.g.
	 * position 3 sends DistanceFilter 10.
	 */
	int[] distances = {-1, 1, 5, 10, 25};
	String[] distanceStrings = {"Any", "1 Mile", "5 Miles", "10 miles", "25 miles"};
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs first so helper is set before setupBackground uses it below.
        getComponent().inject(this);
        super.onCreate(savedInstanceState);
        setTitle("Search");

        setContentView(R.layout.search);
        
        View mainLayout = findViewById(R.id.main_layout);
		helper.setupBackground(mainLayout, "bgimagepath", "backgroundcolor");

        // rootId must be read before the spinner setups, which look up its extra properties.
        rootId = getIntent().getIntExtra("Id", 0);
        setupRegionSpinner();
        setupCategorySpinner();
        
        setupFromDates();
        setupToDates();
        
        setupDistanceSpinner();
        
        setupEnterButton();
        setupSearchButton();
    }

    private void setupEnterButton(){
    	EditText searchEdit = (EditText)findViewById(R.id.search_text);
    	
    	// The int argument receives the editor action id, and event is null when the action did
    	// not come from a key; returning false in that case leaves default handling in place.
    	searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener(){

			@Override
			public boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {

				if(event != null){
					Log.d(TAG, "keycode:"+keyCode);
					Log.d(TAG, " event:" + event.getAction());
					// If the event is a key-down event on the "search" or "enter" button
				      if ((keyCode == KeyEvent.KEYCODE_SEARCH
				          || keyCode == KeyEvent.KEYCODE_ENTER
				          || keyCode == EditorInfo.IME_NULL)
				          && (event.getAction() == KeyEvent.ACTION_DOWN)) {

						// Only ACTION_DOWN submits, so the matching key-up does not start a second
						// search; returning true consumes the event.
						submitSearch(v.getText().toString());
						return true;
				    }					
				}

				return false;
			}
    	});
    }
    
    private void setupSearchButton(){
    	Button searchmeButton = (Button)findViewById(R.id.searchme);
    	
    	searchmeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EditText textedit = (EditText)findViewById(R.id.search_text);
				String searchtxt = textedit.getText().toString();
				
				submitSearch(searchtxt);
			}
		});
    }
    
    private void submitSearch(String searchString){
		// A query of only spaces is still sent, as an empty SearchQuery.
		String s = searchString.trim();
		
		Intent intent = new Intent(this, ScheduleSearchResultsActivity.class);
		
		intent.putExtra("SearchQuery", s);
		
		// Position 0 is "Any", so no DistanceFilter extra is added; any other position sends the
		// mile value at the same index of distances.
		int distPos = distanceSpinner.getSelectedItemPosition();
		if(distPos != 0){
			intent.putExtra("DistanceFilter", distances[distPos]);
		}

		// FromMonth and ToMonth carry the picker's 0-based month, while the date text shows the
		// month plus one.
		if(setFrom){
			intent.putExtra("FromYear", fromDate.getYear());
			intent.putExtra("FromMonth", fromDate.getMonth());
			intent.putExtra("FromDay", fromDate.getDay());
		}
		if(setTo){
			intent.putExtra("ToYear", toDate.getYear());
			intent.putExtra("ToMonth", toDate.getMonth());
			intent.putExtra("ToDay", toDate.getDay());
		}

		// Region and category names go together into one Keywords array, region first; the extra
		// is left out when neither spinner is past "Any".
		List<String> keywordList = new ArrayList<String>();
		// Position 0 is "Any"; no adapter (nothing configured) gives a negative position
		int regPos = regionSpinner.getSelectedItemPosition();
		if(regPos > 0){
			keywordList.add(regionNames.get(regPos));
		}
		int catPos = categorySpinner.getSelectedItemPosition();
		if(catPos > 0){
			keywordList.add(categoryNames.get(catPos));
		}

		if(keywordList.size() > 0){
			String[] keywords = new String[keywordList.size()];
			keywordList.toArray(keywords);
		
			intent.putExtra("Keywords", keywords);
		}
		
		startActivity(intent);
    }
    
    
    private void setupDistanceSpinner(){
    	distanceSpinner = (Spinner) findViewById(R.id.distance_spinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, distanceStrings);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        distanceSpinner.setAdapter(adapter);

    }
    
    private void setupRegionSpinner(){

    	regionSpinner = (Spinner)findViewById(R.id.region_spinner);
    	
    	// Stays 0 when the property is not a number, which is then treated as having no regions.
    	int regionId = 0;
    	
    	DatabaseService database = DatabaseManager.getMainDatabase();
    	try{
	    	// The lock covers only the property read; finally releases it even when parsing
	    	// throws.
	    	database.lock();
	    	
	    	String s = database.getItemExtraProperty(this.rootId, "regionItemId");
	    	// parseInt throws NumberFormatException on null, empty or non-numeric text, all caught
	    	// below.
	    	regionId = Integer.parseInt(s);
	    	
    	}catch(NumberFormatException e){
    		Log.e(TAG, "Result is not a number", e);
    	} finally {
	    	database.unlock();
    	}
    	
    	if(regionId==0){
    		Log.e(TAG, "No regions found.");
    	} else {
    		
    		// Spinner positions now match regionNames indexes, which submitSearch relies on.
    		regionNames = getItemNamesForParentId(regionId);
    		
    		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, regionNames);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            regionSpinner.setAdapter(adapter);
    	}
    }
    
    private void setupCategorySpinner(){

    	categorySpinner = (Spinner)findViewById(R.id.category_spinner);
    	
    	int categoryId = 0;
    	
    	DatabaseService database = DatabaseManager.getMainDatabase();
    	try{
	    	database.lock();
	    	
	    	// Same scheme as the region spinner, using the categoryItemId property.
	    	String s = database.getItemExtraProperty(this.rootId, "categoryItemId");
	    	categoryId = Integer.parseInt(s);
	    	
    	}catch(NumberFormatException e){
    		Log.e(TAG, "Result is not a number", e);
    	} finally {
	    	database.unlock();
    	}
    	
    	if(categoryId==0){
    		Log.e(TAG, "No categories found.");
    	} else {
    		
    		categoryNames = getItemNamesForParentId(categoryId);
    		
    		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categoryNames);
    		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    		categorySpinner.setAdapter(adapter);
    	}
    }

    /**
     * Prepends "Any" so index 0 means no filter and index i+1 holds the i-th menu item, e.g. two
     * menu items give three entries.
     */
    private List<String> getItemNamesForParentId(int id){
		
		List<Item> items = ItemManager.getMenuItems(id);
		List<String> itemNames = new ArrayList<String>();
		
		itemNames.add("Any");
		for(Item item : items){
			itemNames.add(item.getName());
		}
		
		return itemNames;
	}

    static final int DATE_DIALOG_ID = 0;


    private void setupFromDates(){

    	TextView fromDateText = (TextView) findViewById(R.id.from_date);
        View fromButton = findViewById(R.id.from_button);
        fromDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// fromDate is read from the field at click time, so the picker opens on the last
            	// chosen date, or today.
            	showDatePicker(fromDateText, fromDate, true);
            }
        });
        
        fromButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	showDatePicker(fromDateText, fromDate, true);
            }
        });
    	
        // Gives the picker a starting date; it is sent only after setFrom turns true.
        final Calendar c = Calendar.getInstance();
        this.fromDate = new SimpleDate(c);

    }
    
    private void setupToDates(){
       	
    	TextView toDateText = (TextView) findViewById(R.id.to_date);
        View toButton = findViewById(R.id.to_button);
        
        toDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	showDatePicker(toDateText, toDate, false);
            }
        });
        
        toButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	showDatePicker(toDateText, toDate, false);
            }
        });
    	
        final Calendar c = Calendar.getInstance();
        this.toDate = new SimpleDate(c);

    }
    
    /**
     * The same SimpleDate is both the picker's start value and the target of setDate, so reopening
     * starts from the last pick; settingFrom chooses which flag is raised.
     */
    private void showDatePicker(TextView dateText, SimpleDate date, boolean settingFrom){
    	

    	// The picker reports monthOfYear 0-11 but dayOfMonth 1-31; the date keeps these raw values.
        DatePickerDialog dialog = new DatePickerDialog(this, 
        		new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, 
                                          int monthOfYear, int dayOfMonth) {
                    	
                    	if(settingFrom)setFrom = true;
                    	else setTo = true;
                    	
                    	date.setDate(year, monthOfYear, dayOfMonth);
                    	// Shows month/day/year, e.g. monthOfYear 0 and dayOfMonth 9 appear as 1/9/
                    	// followed by the year.
                    	dateText.setText(new StringBuilder()
                    	    // Month is 0 based so add 1
                    	    .append(monthOfYear + 1).append("/")
                    	    .append(dayOfMonth).append("/")
                    	    .append(year));
                    }
                }, date.getYear(), date.getMonth(), date.getDay());
        
        dialog.show();
    }
    
    /**
     * Mutable year, month and day holder; month uses Calendar's 0-based numbering, as the date
     * picker does.
     */
    private class SimpleDate{
    	public SimpleDate(Calendar c) {
			this.year = c.get(Calendar.YEAR);
			this.month = c.get(Calendar.MONTH);
			this.day = c.get(Calendar.DAY_OF_MONTH);
		}

		public void setDate(int year, int month, int day) {
			this.year = year;
			this.month = month;
			this.day = day;
		}

		int year;
    	int month;
    	int day;
    	
    	public int getYear() { return year; }
    	public int getMonth() { return month; }
    	public int getDay() { return day; }
    	
    	/**
    	 * Equal when both objects have the same runtime class and year, month and day all match.
    	 */
    	@Override
    	public boolean equals(Object obj) {
    		if (this == obj)
    			return true;
    		if (obj == null)
    			return false;
    		if (getClass() != obj.getClass())
    			return false;
    		SimpleDate other = (SimpleDate) obj;
    		if (day != other.day)
    			return false;
    		if (month != other.month)
    			return false;
    		if (year != other.year)
    			return false;
    		return true;
    	}
    }
}
