/*
 * Builds a horizontal menu of category buttons for a map screen and shows or hides each category's
 * locations on the map when its button is toggled. SetupSliderTask loads every slider item into
 * the shared sliderItems list and sets up the scroll arrows. SetupSliderTask2 shows a fixed-size
 * window of items between two caret buttons, using the CaretSetup built by setupSliderCarets. Both
 * tasks merge selections saved in the database, and the map item's extras, into userSliderItems,
 * the id set of toggled-on categories. UpdateSliderLocationsTask refetches locations for new map
 * bounds and redraws the overlays of those categories.
 */
package com.zenvevia.amp.lib.map;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.analytics.AnalyticsManager;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.device.DeviceInfo;
import com.zenvevia.amp.lib.di.HasApplicationComponent;
import com.zenvevia.amp.lib.image.DrawableWrapper;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.lib.locations.LocationInfoManager.SliderItem;
import com.zenvevia.amp.lib.map.gps_map.model.MapBounds;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.util.PxConverter;
import com.zenvevia.amp.lib.util.Utils;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

import javax.inject.Inject;

/**
 * Owns the list state that both adapters read. Whichever task ran last decides what sliderItems
 * holds, so the adapter bound to the list view must match the task that filled it.
 */
public class SliderMenu {
    /**
     * Items currently bound to the list view; both adapters index into this list by position.
     */
    List<SliderItem> sliderItems;
    /**
     * Full item list for caret mode, padded with spacer items by buildList so its size is a whole
     * number of pages.
     */
    List<SliderItem> sliderItems2;
    private static String TAG = "SliderMenu";
    /**
     * Replaced by SetupSliderTask once an Activity is available; the constructor's instance is
     * only a placeholder until then.
     */
    protected SliderAdapter sliderMenuAdapter;
    protected SAdapter sliderMenuAdapter2;
    protected SliderMenuMap sliderMenuMap;
    /**
     * Left null until SetupSliderTask's prepareSliderMenu assigns it; SliderAdapter's click
     * listener reads its fling tracker.
     */
    private HorizontalListView listView;
    /**
     * Non-null only after setupSliderCarets; caret clicks and SetupSliderTask2 dereference it.
     */
    private CaretSetup mCaretSetup;
    /**
     * Holds the newest bounds-update task so that launchUpdateTask can cancel it before starting
     * another.
     */
    private UpdateSliderLocationsTask updateTask;
    /**
     * Used by getSliderIconHeight when no positive icon size is configured, then converted to
     * pixels.
     */
    public static final int DEFAULT_SLIDER_ICON_HEIGHT = 48; //dp
    /**
     * Used unchanged as both the width and the height of each button's layout params, and in the
     * arrow-visibility width estimate.
     */
    private int iconHeight;
    
    /**
     * True until the first caret page change, so that the first setOrder call starts the pointer
     * past the page shown at startup.
     */
    boolean initOrder = true;

    /**
     * Used as a set: each key maps to itself, and lookups test the value against -1. Keys stay
     * sorted, so the keyAt loops show categories in ascending id order.
     */
    private SparseIntArray userSliderItems = new SparseIntArray();
    
    private int bgColor = 0;
    
    /**
     * Set by setupSliderCarets; when it is true, button presses also write into the state array.
     */
    boolean usingCarets = false;
    /**
     * Selection state of each original item in sliderItems2, indexed in step with iDs, so a
     * selection survives paging the caret window away and back.
     */
    boolean[] state;
    int[] iDs;
    
    protected AnalyticsManager analyticsManager;

    /**
     * Injects dependencies first, then takes the analytics manager from the application, so
     * LibraryApplication.context must already hold an application implementing both types.
     */
    @Inject
    public SliderMenu(SliderMenuMap sliderMenuMap, int iconHeight, int bgColor) {
    	((HasApplicationComponent) LibraryApplication.context).getComponent().inject(this);
    	analyticsManager = ((LibraryApplication) LibraryApplication.context).getAnalyticsManager();
        this.sliderMenuMap = sliderMenuMap;
        this.iconHeight = iconHeight;
        this.bgColor = bgColor;
        sliderItems = new ArrayList<SliderItem>();
        sliderMenuAdapter = new SliderAdapter(sliderMenuMap.getMapActivity());
    }

    /**
     * Loads every slider item into the list view in the background, with no carets.
     */
    public void launchTask() {
        SetupSliderTask m = new SetupSliderTask();
        m.execute();
    }
    
    /**
     * Shows the page of sliderItems2 whose indexes are given in ordering; setupSliderCarets must
     * run first, because the task reads mCaretSetup, sliderItems2 and state.
     */
    public void launchTask1(Integer[] ordering) {
        SetupSliderTask2 m = new SetupSliderTask2();
        m.execute(ordering);
    }
    
    /**
     * numInView counts the two caret buttons, so it must be greater than 2, since numInView - 2 is
     * a divisor.
     */
    public void setupSliderCarets(int numInView, int numTotal, List<SliderItem> mCaret, SliderItem spacer, boolean caret){
		mCaretSetup = new CaretSetup(numInView, numTotal, mCaret, spacer, caret);
		// Example: 6 slots in view and 10 items give 4 real buttons, so ptrInc is 10 / 4 = 2 and
		// ptrMod is 10 % 4 = 2.
		mCaretSetup.ptrInc = numTotal / (numInView - 2);
		mCaretSetup.ptrMod = numTotal % (numInView - 2);
		usingCarets = true;
	}
    
    /**
     * Paging state for caret mode. Its constructor also fills the outer sliderItems2, state and
     * iDs, so building one resets all caret data.
     */
    public class CaretSetup{
    	int buttonsTotal;
    	int buttonsInView;
		int ptrInc;
		int ptrMod;
		int sliderPtr;
		boolean caret;
		/**
		 * Example: 6 buttons in view leave 4 for items.
		 */
		int realButtons; //Take out the 2 buttons for the carets
		boolean setOverlays;
		List<SliderItem> caretButton;
		SliderItem mSpacer;
		
		public CaretSetup(int numInView,int numTotal, List<SliderItem> mCaret, SliderItem spacer, boolean icaret){
			buttonsInView = numInView;
			buttonsTotal = numTotal;
			realButtons = numInView - 2;
			caret = icaret;
			sliderPtr = 0;
			setOverlays = true;
			caretButton = mCaret;
			// Copies the map's item collection in its iteration order, so page indexes refer to
			// that order.
			sliderItems2 = new ArrayList<SliderItem>(sliderMenuMap.getSliderItems().values());
			mSpacer = spacer;
			buildList(buttonsTotal, realButtons);
		}
		public void buildList(int total, int inView){
			// state and iDs are sized to the original item count, so spacer items added below get
			// no entry.
			state = new boolean[total];
			iDs = new int[total];
			// Pads to a multiple of inView. For total 10 and inView 4, 10 % 4 = 2 and 4 - 2 = 2
			// spacers give 12 items. For total 8 the remainder is 0, so a full 4 spacers are
			// added, also giving 12.
			int addSpacers =  total % inView;
			addSpacers = inView - addSpacers;
			if(addSpacers > 0){
				for(int i = 0; i < addSpacers; i++){
					sliderItems2.add(mSpacer);
				}
			}
			// Loops over buttonsTotal rather than the padded size, so only real items are
			// recorded. The same spacer object is added several times, so the padded entries share
			// its id.
			for(int i = 0; i < buttonsTotal; i++){
				state[i] = sliderItems2.get(i).isSelected();
				iDs[i] = sliderItems2.get(i).getId();
			}
			
		}
		/**
		 * Returns the sliderItems2 indexes of the next page and leaves sliderPtr just past the
		 * page it returns. Example with 12 items and 4 real buttons: the first right press gives
		 * 4..7 with the pointer at 8, the next gives 8..11 with the pointer at 12, and another
		 * right press clamps back to 8 and gives 8..11 again.
		 */
		public Integer[] setOrder(CaretSetup mCs, int dir){
			int realButtons = mCs.buttonsInView - 2;
			Integer[] order = new Integer[realButtons]; 
			if(initOrder){
				//Set the ptr to just past the first set of buttons
				mCs.sliderPtr = realButtons;
				initOrder = false;
			}
			// The clamp applies when the pointer is past size - realButtons, so a right press on
			// the last page shows that page again instead of reading beyond the list.
			if(dir > 0){
				if(mCs.sliderPtr > (sliderItems2.size() - realButtons) )
					mCs.sliderPtr -= realButtons;
				for(int i = 0; i < realButtons; i++){
					order[i] = mCs.sliderPtr + i;
				}
				mCs.sliderPtr += realButtons;
			}
			else{
				// Moving back one page from the pointer lands just past the page to show. From 12
				// the pointer becomes 8 and the loop fills 4..7. At 4 it becomes 0, is raised back
				// to 4, and the loop fills 0..3, so left presses stop at the first page.
				mCs.sliderPtr -= realButtons;
				if(mCs.sliderPtr <= 0){
					mCs.sliderPtr += realButtons;
				}
				int tem = 1;
				// Fills from the end: order[3] = pointer - 1 down to order[0] = pointer - 4.
				for(int i = realButtons - 1; i >= 0; i--){
					order[i] = mCs.sliderPtr - tem;
					tem++;
				}
			}
			return order;
		}
    }

    /**
     * Adapter used in caret mode by SetupSliderTask2. Unlike SliderAdapter, it plays the
     * framework's default click sound, does not check for flings and logs no analytics.
     */
    public class SAdapter extends BaseAdapter {

        public static final String TAG = "SliderAdapter";
        private LayoutInflater mInflater;

        public SAdapter(Activity context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	MenuViewHolder holder;
        	
            // Reads the outer sliderItems at call time, so a task replacing that list changes what
            // every later bind shows.
            final SliderItem row= sliderItems.get(position);

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.cell_slidable_menu, null);
                // Creates a ViewHolder and stores a reference to the button
                holder = new MenuViewHolder();
                holder.button = (Button) convertView.findViewById(R.id.image);
                convertView.setTag(holder);
            } else {

                holder = (MenuViewHolder) convertView.getTag();

            }
            // The listener is set again on each bind because a recycled view now stands for a
            // different row, and the old listener would still point at the old row.
            holder.button.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				handleButtonPress(holder.button, row);				
			}
		});

            StateListDrawable drawable = new StateListDrawable();
            // StateListDrawable uses the first state set that matches, so the selected state has
            // to come before the empty set, which matches every state.
            drawable.addState(new int[]{android.R.attr.state_selected}, row.getPressedDrawable());
            drawable.addState(new int[]{}, row.getUnpressedDrawable());

            DrawableWrapper.setBackgroundDrawable(holder.button, drawable);

            if (row.isSelected()) {
                holder.button.setSelected(true);
            } else {
                holder.button.setSelected(false);
            }
            // Resize functionality for item images
            holder.button.setLayoutParams(new LinearLayout.LayoutParams(iconHeight, iconHeight));

            return convertView;
        }
        
        /**
         * Flips the button's own selected flag and copies it to the item, so the view and the
         * model agree before the caret check or the map update runs.
         */
        private void handleButtonPress(Button button, SliderItem item) {
            boolean selected = !(button.isSelected());
            button.setSelected(selected);
            item.setSelected(selected);
            if(usingCarets){
            	// Matches by id rather than by position, because the on-screen position differs
            	// from the index in state once carets page the list.
            	for(int i = 0; i < state.length; i++){
            		if(item.getId() == iDs[i]){
            			state[i] = selected;
            		}
            	}
            }
            
            //Launch new set of places
            if(item.getName().equals("Right Caret")){
            	launchTask1(mCaretSetup.setOrder(mCaretSetup, 1));
            }
            else if(item.getName().equals("Left Caret")){
            	launchTask1(mCaretSetup.setOrder(mCaretSetup, -1));
            }
            else if (item != null) {
                if (selected) {
                	sliderMenuMap.showLocationsForSliderItem(item.getId());
                	// Records the id so SetupSliderTask2's onPostExecute can show these locations
                	// again after a page change.
                	userSliderItems.put(item.getId(), item.getId());
                }
                else {
                    sliderMenuMap.hideLocationsForSliderItem(item.getId());
                    userSliderItems.delete(item.getId());
                }
            }
        }

        @Override
        public int getCount() {
            return sliderItems.size();
        }

        @Override
        public Object getItem(int position) {
            return sliderItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return sliderItems.get(position).getId();
        }

        protected class MenuViewHolder {
            public Button button;
        }   
    }
    
    
    /**
     * Caret-mode loader. It runs setOrder's index page through the background thread and binds a
     * new SAdapter showing left caret, page items, right caret.
     */
    private class SetupSliderTask2 extends AsyncTask<Integer[], Boolean, ListAdapter> {
        private String TAG = "SetupSliderTask";
        LinearLayout sliderMenu;
        ProgressBar progressBar;
        /**
         * This field shadows SliderMenu's listView, so this task never sets the outer field that
         * SliderAdapter reads.
         */
        HorizontalListView listView;
        
        /**
         * Its effect is on userSliderItems: each id in the map's comma-separated
         * "ActiveSliderItems" property is added there. The default "-1" and an empty string add
         * nothing. The database lock is held for the whole read and released in finally even when
         * parsing fails.
         */
        private List<Integer> getActiveSliderItems() {
            DatabaseService database = DatabaseManager.getMainDatabase();

            List<Integer> activeItems = new ArrayList<Integer>();
            try {
                database.lock();
                String activeIds = database.getItemExtraProperty(sliderMenuMap.getMapId(), "ActiveSliderItems", "-1");
                if (!activeIds.equalsIgnoreCase("") && !activeIds.equals("-1")) {
                    // The pattern drops whitespace around commas, so "4, 9 ,12" gives 4, 9 and 12.
                    String[] activeIdsArray = activeIds.split("\\s*,\\s*");
                    for (String aid : activeIdsArray) {
                        int id = Integer.parseInt(aid);
                        userSliderItems.put(id, id);
                    }
                }
            } finally {
                database.unlock();
            }
            return activeItems;
        }

        /**
         * Do some setup before starting the async task
         */
        @SuppressWarnings("deprecation")
        public void prepareSliderMenu() {
            // Looks up the menu view once per task, then shows it and finds its children. A null
            // menu view leaves listView and progressBar unset.
            if (sliderMenu == null) {
                sliderMenu = (LinearLayout)sliderMenuMap.getSliderMenuView();
            }
            if (sliderMenu != null) {
                sliderMenu.setVisibility(View.VISIBLE);
                listView = (HorizontalListView)sliderMenu.findViewById(R.id.listview);
                progressBar = (ProgressBar) sliderMenu.findViewById(R.id.progressBar);
                // Caret paging hides the spinner at once, so the visible menu does not flash a
                // progress bar on every page change.
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            prepareSliderMenu();
        }

        @SuppressWarnings("deprecation")
		@Override
        protected ListAdapter doInBackground(Integer[]... params) {
            SliderAdapter adapter = null;
            SAdapter adapter2 = null;

            // execute passes one array, which arrives as params[0].
            Integer[] order = params[0];
            
            Log.d(TAG+"-doInBackground():", "sliderMenuMap.size=" +sliderMenuMap.getSliderItems().size());
            
            Log.d(TAG+"-doInBackground():", "sliderMenuMap=" + sliderMenuMap.getSliderItems());
                    
            List<SliderItem> temp = new ArrayList<SliderItem>();
            // Index 0 of caretButton is placed first and index 1 last, so callers must supply the
            // left caret first.
            temp.add(mCaretSetup.caretButton.get(0));
            for(int i = 0; i < order.length; i++){
            	temp.add(sliderItems2.get(order[i]));
            }
            
            temp.add(mCaretSetup.caretButton.get(1));
            
            //Rebuild sliderItems with the saved selection states
            sliderItems = new ArrayList<SliderItem>();
            for(int i = 0; i < temp.size(); i++){
            	sliderItems.add(i,temp.get(i));
            	// Positions 1..order.length hold page items, and their saved selection comes from
            	// state. The order index check skips spacers beyond the original items. For
            	// example, with 10 real items and page 8..11, positions for indexes 10 and 11 keep
            	// the spacer's own flag.
            	if (i > 0 && i <= order.length && order[i - 1] < state.length)
            		sliderItems.get(i).setSelected(state[order[i - 1]]);
            }

            if (sliderItems == null || sliderItems.size() == 0) {
                return adapter;
            }

            // Applied after the page selections, so database-saved ids turn items on even when
            // state says off; they never turn one off.
            getActiveSliderItems();
            if (userSliderItems != null && userSliderItems.size() > 0) {
                for (SliderItem item : sliderItems) {
                    int sliderId = Integer.valueOf(item.getId());
                    if (userSliderItems.get(sliderId, -1) != -1) {
                        item.setSelected(true);
                    }
                }
            }

            // Without an Activity no adapter can be inflated, so null is returned and
            // onPostExecute hides the menu.
            Activity ctx = sliderMenuMap.getMapActivity();
            if (ctx == null) {
                return adapter2;
            }
            
            sliderMenuAdapter2 = new SAdapter(ctx);

            adapter2 = sliderMenuAdapter2;

            return adapter2;
        }

        @Override
        protected void onPostExecute(final ListAdapter result) {
            super.onPostExecute(result);
            // If the slider menu adapter was created
            if (result != null) {
                listView.setAdapter(result);
                
                listView.setVisibility(View.VISIBLE);
                listView.setBackgroundColor(bgColor);
                progressBar.setVisibility(View.GONE);
                listView.bringToFront();
                
                // Set overlays based on loaded sliderItems
                if (sliderItems != null && sliderItems.size() > 0 & mCaretSetup.setOverlays) {
                    sliderMenuMap.setupSliderItemOverlays();
                    mCaretSetup.setOverlays = false;
                }

                sliderMenuMap.setupSliderMapListener();

                // re-display any sliderItems that the user had previously selected
                for (int i = 0; i < userSliderItems.size(); i++) {
                	// Shows every category the user toggled on, including ones on pages that are
                	// not currently visible.
                	sliderMenuMap.showLocationsForSliderItem(userSliderItems.keyAt(i));
                }

            } else {
                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);
                if (sliderMenu != null)
                    sliderMenu.setVisibility(View.GONE);
            }
        }
    }
    

    /**
     * Full-list loader with no carets. It shows a progress bar, selects items from saved and
     * configured ids, binds a SliderAdapter, and styles and wires the scroll arrows.
     */
    private class SetupSliderTask extends AsyncTask<Void, Boolean, ListAdapter> {
        private String TAG = "SetupSliderTask";
        LinearLayout sliderMenu;
        ProgressBar progressBar;

        /**
         * Adds each id from the map's "ActiveSliderItems" property to the outer userSliderItems.
         * The lock is taken before try, so unlock runs only once lock has succeeded.
         */
        private List<Integer> getActiveSliderItems() {
            DatabaseService database = DatabaseManager.getMainDatabase();

            List<Integer> activeItems = new ArrayList<Integer>();
            database.lock();
            try {
                String activeIds = database.getItemExtraProperty(sliderMenuMap.getMapId(), "ActiveSliderItems", "-1");
                if (!activeIds.equalsIgnoreCase("") && !activeIds.equals("-1")) {
                    String[] activeIdsArray = activeIds.split("\\s*,\\s*");
                    for (String aid : activeIdsArray) {
                        int id = Integer.parseInt(aid);
                        SliderMenu.this.userSliderItems.put(id, id);
                    }
                }
            } finally {
                database.unlock();
            }
            return activeItems;
        }

        /**
         * Do some setup before starting the async task
         */
        public void prepareSliderMenu() {
            // The instanceof test keeps a menu view of another type from being cast, leaving the
            // task with no views to set up.
            if (sliderMenu == null && sliderMenuMap.getSliderMenuView() instanceof LinearLayout) {
                sliderMenu = (LinearLayout)sliderMenuMap.getSliderMenuView();
            }
            if (sliderMenu != null) {
                sliderMenu.setVisibility(View.VISIBLE);
                // This task declares no listView of its own, so this assigns SliderMenu's field,
                // which SliderAdapter's fling check later uses.
                listView = (HorizontalListView)sliderMenu.findViewById(R.id.listview);
                progressBar = (ProgressBar) sliderMenu.findViewById(R.id.progressBar);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            prepareSliderMenu();
            if (progressBar != null)
                progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected ListAdapter doInBackground(Void... params) {
            SliderAdapter adapter = null;

            // Snapshots the map's items in its collection order. An empty collection returns null,
            // and onPostExecute then hides the menu.
            sliderItems = new ArrayList<SliderItem>(sliderMenuMap.getSliderItems().values());

            if (sliderItems == null || sliderItems.size() == 0) {
                return adapter;
            }

            getActiveSliderItems();
            if (userSliderItems != null && userSliderItems.size() > 0) {
                for (SliderItem item : sliderItems) {
                    int sliderId = Integer.valueOf(item.getId());
                    if (userSliderItems.get(sliderId, -1) != -1) {
                        item.setSelected(true);
                    }
                }
            }

            int id = sliderMenuMap.getMapId();

            Item mapItem = ItemManager.getItemForId(id);
            // The "activecategories" extra either selects everything with "*" or lists category
            // ids. Each selected id also goes into userSliderItems so it survives later reloads. A
            // non-numeric entry makes parseInt throw inside the background task.
            String activeCategories = mapItem.getItemExtraProperty("activecategories");
            if (!Utils.isNullOrEmpty(activeCategories)) {
                if (activeCategories.equalsIgnoreCase("*")) {
                    for (SliderItem item : sliderItems) {
                        item.setSelected(true);
                        userSliderItems.put(item.getId(), item.getId());
                    }
                } else {
                    // Example: "3, 7" splits into "3" and "7", so only items with ids 3 and 7 are
                    // selected. The inner loop stops at the first match.
                    String[] catArray = activeCategories.split(",\\s*");
                    List<Integer> cats = new ArrayList<Integer>();
                    for (int i = 0; i < catArray.length; i++) {
                        cats.add(Integer.parseInt(catArray[i]));
                    }
                    for (SliderItem item : sliderItems) {
                        for (int i = 0; i < catArray.length; i++) {
                            if (item.getId() == cats.get(i)) {
                                item.setSelected(true);
                                userSliderItems.put(item.getId(), item.getId());
                                break;
                            }
                        }
                    }
                }
            }


            Activity ctx = sliderMenuMap.getMapActivity();
            if (ctx == null) {
                return adapter;
            }
            sliderMenuAdapter = new SliderAdapter(ctx);

            adapter = sliderMenuAdapter;

            return adapter;
        }

        @Override
        protected void onPostExecute(final ListAdapter result) {
            super.onPostExecute(result);
            // If the slider menu adapter was created
            if (result != null) {
                listView.setAdapter(result);
                
                listView.setVisibility(View.VISIBLE);
                listView.setBackgroundColor(bgColor);
                progressBar.setVisibility(View.GONE);
                listView.bringToFront();


                // Set overlays based on loaded sliderItems
                if (sliderItems != null && sliderItems.size() > 0) {
                    sliderMenuMap.setupSliderItemOverlays();
                }

                sliderMenuMap.setupSliderMapListener();
                
                // The arrow views come from the same menu layout as the list. They are stored on
                // the list view, whose scroll handlers use them.
                listView.leftArrow = (ImageView)sliderMenu.findViewById(R.id.left_arrow);             // slider left arrow
                listView.rightArrow = (ImageView)sliderMenu.findViewById(R.id.right_arrow);           // slider right arrow
                listView.leftArrowBackground = (FrameLayout)sliderMenu.findViewById(R.id.left_arrow_background);   // background behind left arrow
                listView.rightArrowBackground = (FrameLayout)sliderMenu.findViewById(R.id.right_arrow_background); // background behind right arrow

                // White arrows on a black backing unless the map item's FilterArrowColor or
                // FilterArrowBackgroundColor extras override them.
                int arrowColor = Color.WHITE;
                int arrowBackgroundColor = Color.BLACK;
                
                int id = sliderMenuMap.getMapId();
                Item mapItem = ItemManager.getItemForId(id);
                String itemExtra = mapItem.getItemExtraProperty("FilterArrowColor");
                
                if (!Utils.isNullOrEmpty(itemExtra)) {
                	arrowColor =  ColorService.getColorInt(itemExtra);
                }
                
                itemExtra = mapItem.getItemExtraProperty("FilterArrowBackgroundColor");
                if (!Utils.isNullOrEmpty(itemExtra)) {
                	arrowBackgroundColor = ColorService.getColorInt(itemExtra);
                }

                // SRC_IN replaces the arrow image's colours with arrowColor while keeping the
                // image's alpha, so only the arrow shape is tinted.
                listView.leftArrow.setColorFilter(arrowColor, PorterDuff.Mode.SRC_IN);        // set color
                listView.leftArrow.setAlpha(1.0f);
                listView.leftArrowBackground.setBackgroundColor(arrowBackgroundColor); // set color
                // The backing is set to half opacity, while the arrow image itself stays opaque.
                listView.leftArrowBackground.setAlpha(.5f);
                listView.rightArrow.setColorFilter(arrowColor, PorterDuff.Mode.SRC_IN);        // set color
                listView.rightArrow.setAlpha(1.0f);
                listView.rightArrowBackground.setBackgroundColor(arrowBackgroundColor); // set color
                listView.rightArrowBackground.setAlpha(.5f);
                Item item = ItemManager.getItemForId(id);
                int sliderImgHeight = 0;
                // An absent size leaves 0, which getSliderIconHeight turns into the 48 dp default.
                // Because SLIDER_MENU_ICON_SIZE_SETTING names the same property, both reads see
                // one value.
                if(item.getItemExtraProperty("CategoryIconImageSize") != null)
                	sliderImgHeight = Integer.parseInt(item.getItemExtraProperty(SLIDER_MENU_ICON_SIZE_SETTING));
                // set slider image size
                final int sliderIconHeight = getSliderIconHeight(sliderImgHeight); 
                // The scroll step is captured once as a final pixel value, so changes to the
                // setting after this point do not affect these listeners.
                listView.rightArrowBackground.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listView.handleRightScrollButton(sliderIconHeight);
                    }
                });
                listView.leftArrowBackground.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listView.handleLeftScrollButton(sliderIconHeight);
                    }
                });

                // Show right arrow if total width of slider images is greater than the screen width
                int width = DeviceInfo.getScreenWidth();
                // Estimates the row width as item count times iconHeight. For example, 12 items at
                // 100 give 1200, which exceeds a 1080-wide screen plus 20, so the right arrow is
                // shown. The left arrow is left in whatever state the layout gave it.
                if (sliderItems.size() * iconHeight > width + 20) {
                    listView.rightArrowBackground.setVisibility(View.VISIBLE);
                    listView.rightArrowBackground.bringToFront();
                    listView.rightArrow.setVisibility(View.VISIBLE);
                    listView.rightArrow.bringToFront();
                }
            } else {
                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);
                if (sliderMenu != null)
                    sliderMenu.setVisibility(View.GONE);
            }
            // Runs after both branches, so selected categories are drawn even if the adapter could
            // not be built.
            for (SliderItem item : sliderItems) {
                if (item.isSelected()) {
                	sliderMenuMap.showLocationsForSliderItem(item.getId());
                }
            }
        }
    }

    /**
     * Adapter for the full list bound by SetupSliderTask. Taps are ignored while the list is
     * flinging, and toggles are logged as analytics events.
     */
    public class SliderAdapter extends BaseAdapter {

        public static final String TAG = "SliderAdapter";
        private LayoutInflater mInflater;

        public SliderAdapter(Activity context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	MenuViewHolder holder;
        	
            final SliderItem row= sliderItems.get(position);

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.cell_slidable_menu, null);
                // Creates a ViewHolder and stores a reference to the button
                holder = new MenuViewHolder();
                holder.button = (Button) convertView.findViewById(R.id.image);
                // Click sounds are disabled whenever a view is bound, so the framework does not
                // play its automatic click for taps the fling check rejects.
                holder.button.setSoundEffectsEnabled(false);
                convertView.setTag(holder);
            } else {

                holder = (MenuViewHolder) convertView.getTag();
                holder.button.setSoundEffectsEnabled(false);
            }
            
            holder.button.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Ignore taps while the list is still flinging
				if (listView.mFlingTracker.isFinished()) {
					// The sound is enabled only long enough to play the click by hand for an
					// accepted tap. handleButtonPress turns it off again at its end.
					holder.button.setSoundEffectsEnabled(true);
					v.playSoundEffect(SoundEffectConstants.CLICK);
					handleButtonPress(holder.button, row);
				}
			}
        });
            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[]{android.R.attr.state_selected}, row.getPressedDrawable());
            drawable.addState(new int[]{}, row.getUnpressedDrawable());

            DrawableWrapper.setBackgroundDrawable(holder.button, drawable);

            if (row.isSelected()) {
                holder.button.setSelected(true);
            } else {
                holder.button.setSelected(false);
            }
            // Resize functionality for item images
            holder.button.setLayoutParams(new LinearLayout.LayoutParams(iconHeight, iconHeight));

            return convertView;
        }
        
        /**
         * Toggles the button and its item, keeps the caret state array in step, then pages for
         * caret names or shows and hides map locations with analytics logging.
         */
        private void handleButtonPress(Button button, SliderItem item) {
            boolean selected = !(button.isSelected());
             button.setSelected(selected);
            item.setSelected(selected);
            if(usingCarets){
            	for(int i = 0; i < state.length; i++){
            		if(item.getId() == iDs[i]){
            			state[i] = selected;
            		}
            	}
            }
            
            //Launch new set of places
            if(item.getName().equals("Right Caret")){
            	launchTask1(mCaretSetup.setOrder(mCaretSetup, 1));
            }
            else if(item.getName().equals("Left Caret")){
            	launchTask1(mCaretSetup.setOrder(mCaretSetup, -1));
            }
            else if (item != null) {
	                Item mapItem = ItemManager.getItemForId(sliderMenuMap.getMapId());
	                String mapItemName = null;
	                // A map item id that is not positive leaves the name null, and string
	                // concatenation then writes "null" at the start of the event label.
	                if (mapItem.getId() > 0) {
	                    mapItemName = mapItem.getName();
	                }
	                if (selected) {
	                	sliderMenuMap.showLocationsForSliderItem(item.getId());
	                	userSliderItems.put(item.getId(), item.getId());
	                    // Example label: a map named "Campus" and an item named "Food" log "Campus
	                    // - Food" under Map_Category_On, or Map_Category_Off when switched off.
	                    analyticsManager.logEvent(mapItemName + " - " + item.getName(), "Map_Category_On");
	                }
	                else {
	                    sliderMenuMap.hideLocationsForSliderItem(item.getId());
	                    userSliderItems.delete(item.getId()); 
	                    analyticsManager.logEvent(mapItemName + " - " + item.getName(), "Map_Category_Off");
	                }
            }
            // Disabled again after every handled tap, so the next tap is silent until the fling
            // check passes.
            button.setSoundEffectsEnabled(false);
        }

        @Override
        public int getCount() {
            return sliderItems.size();
        }

        @Override
        public Object getItem(int position) {
            return sliderItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return sliderItems.get(position).getId();
        }

        protected class MenuViewHolder {
            public Button button;
        }   
    }

    /**
     * This task updates the locations that are attached to the slider menu items with bounding box query
     * as the map moves
     */
	public class UpdateSliderLocationsTask extends AsyncTask<MapBounds, Void, Void> {
		@Override
		protected Void doInBackground(MapBounds...mapBounds) {	
			// Only the first bounds argument is used. Locations are refreshed on the slider items
			// of the map, not on the copies held in sliderItems.
			LocationInfoManager.populateLocations(sliderMenuMap.getSliderItems(), mapBounds[0]);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void v) {
			super.onPostExecute(v);
			// Cancelled tasks do no redrawing, so a result for old bounds never replaces overlays
			// for newer ones.
			if (!(isCancelled())) {
				if (sliderItems != null && sliderItems.size() > 0) {
					try {
						sliderMenuMap.setupSliderItemOverlays();
					} catch (ConcurrentModificationException e) {
						Log.e(TAG, "Shouldn't crash app, but there is a container being modified by two different threads", e);
					}
					// re-display any sliderItems that the user had previously selected
					for (int i = 0; i < userSliderItems.size(); i++) {
						sliderMenuMap.showLocationsForSliderItem(userSliderItems.keyAt(i));
					}
				}
			}
		}
	}

    /**
     * cancel(true) may interrupt the earlier fetch, and AsyncTask then calls onCancelled instead
     * of onPostExecute, so only the newest bounds redraws the map.
     */
    public void launchUpdateTask(MapBounds boundingBox) {

        if (updateTask != null ) {
            updateTask.cancel(true);
        }
        updateTask = new UpdateSliderLocationsTask();
        updateTask.execute(boundingBox);
    }

    /**
     * Names the same extra that onPostExecute first checks by its literal name.
     */
    private static final String SLIDER_MENU_ICON_SIZE_SETTING = "CategoryIconImageSize";

	/**
	 * Returns the live map rather than a copy, so changes the caller makes affect what the tasks
	 * show.
	 */
	public SparseIntArray getUserSliderItems() {
		return userSliderItems;
	}

	/**
	 * Replaces the map outright. Tasks started afterwards add their saved and configured ids to
	 * this map, so it should be set before launchTask or launchTask1.
	 */
	public void setUserSliderItems(SparseIntArray savedUserSliderItems) {
		userSliderItems = savedUserSliderItems;
	}

	/**
	 * Maps a non-positive size to DEFAULT_SLIDER_ICON_HEIGHT, then converts dp to pixels. For
	 * example, 0 becomes 48 dp, which is 96 px at a density factor of 2.
	 */
	public int getSliderIconHeight(int sliderIconHeight) {
	    int sliderImgHeight = sliderIconHeight;
	    if(sliderImgHeight <= 0)
	       sliderImgHeight = DEFAULT_SLIDER_ICON_HEIGHT;
	    sliderImgHeight = (int) PxConverter.convertDpToPixel(sliderImgHeight);
	    return sliderImgHeight;
	}
}
