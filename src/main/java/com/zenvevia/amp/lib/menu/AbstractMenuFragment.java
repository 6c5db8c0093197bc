/*
 * Drives a menu screen built on a list fragment. On creation it injects its collaborators,
 * initialises the MenuManager with the "Id" argument, may launch a data-collection form, and picks
 * a layout from the root item's type and its children's extra properties. Loading starts from
 * onViewCreated when the host is MainActivity and from onResume otherwise; finishedLoading stops
 * it from repeating. When the list is set up, a leading item of type header is moved out of the
 * rows into a static or scrolling header container. An optional alphabetical side index maps
 * touched letters to list positions, and subclasses supply click handling and item population.
 */
package com.zenvevia.amp.lib.menu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.MainActivity;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpListFragment;
import com.zenvevia.amp.lib.datacollection.DataCollectionFormManager;
import com.zenvevia.amp.lib.datacollection.DataCollectionFragment;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.util.PxConverter;
import com.zenvevia.amp.lib.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.inject.Inject;

public abstract class AbstractMenuFragment extends AmpListFragment implements MenuManager.MenuDataSource, View.OnTouchListener {

	private static final String NO_FAVORITES_MESSAGE_IEP = "NoFavoritesMessage";

	private final String TAG = "Head-AbstractMenuFragment";

	@Inject protected MenuAdapter adapter;
	@Inject protected StaticHeaderManager staticHeaderManager;
	@Inject protected HeaderFactory headerFactory;
    @Inject protected MenuManager menuManager;

	protected LinearLayout dailyTabsLL;
	
	/**
	 * Set only by onFinishedLoading; while false, onViewCreated and onResume may start a menu
	 * download, and once true onResume just refreshes the adapter.
	 */
	private boolean finishedLoading;
	
	public int getRootId() {
		return rootId;
	}

	public void setRootId(int rootId) {
		this.rootId = rootId;
	}

	private int mapId;

	public int getMapId() {
		return mapId;
	}

	final int INFO = 1;
	final int SOS = 2;
	final int GPSMAP = 3;

	/**
	 * Guards addFooter so the spacer footer is added to the list at most once per fragment,
	 * whichever of setupHeaderI or addHeaderItem gets there first.
	 */
	private boolean hasFooter = false;
	/**
	 * Keeps the scrolling header container created on the first addHeaderItem call, so later calls
	 * clear and refill it instead of adding a second header view to the list.
	 */
	private LinearLayout headerScrollLayout;
	Bundle bundle;

    /**
     * Returns the MenuManager's live list, so removals by callers such as removeHeaderItem change
     * the menu data itself; the result may be null.
     */
    protected List<Item> getMenuItems() {
        List<Item> menuItems = menuManager.getMenuItems();
        if (menuItems != null) {
            Log.d(TAG + "-getMenuItems():", "Entered size=" + menuManager.getMenuItems().size());
        } else {
            Log.d(TAG + "-getMenuItems():", "Entered size=NULL");
        }
        return menuItems;
    }

    protected void setMenuItems(List<Item> items) {
        menuManager.setMenuItems(items);
    }

    /**
     * Drops the first element of items before storing them, so the list must be mutable and
     * non-empty or remove(0) throws.
     */
    protected void setMenuItems(List<Item> items, boolean removeHeader) {
        items.remove(0);
        menuManager.setMenuItems(items);
    }

    protected Item getItem(int position) {
        return menuManager.getItem(position);
    }

    protected MenuManager getMenuManager() {
        return menuManager;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
        ((HasActivityComponent)getActivity()).getComponent().inject(this);
		super.onCreate(savedInstanceState);
        // Requires non-null arguments; the "Id" argument becomes the menu's id, which getLayout
        // later reads as menuManager.id.
        menuManager.init(getActivity(), getArguments().getInt("Id"), this, getArguments());
		// The detector created here feeds SideIndexGestureListener; onTouch depends on it, so
		// touches must not arrive before onCreate.
		mGestureDetector = new GestureDetector(LibraryApplication.context, new SideIndexGestureListener());
		handleUserDataCollection();
	}

	/**
	 * Opens a data-collection form when the root item carries a positive UserDataCollectionFormId
	 * and DataCollectionFormManager agrees to show it; the result comes back under
	 * FORM_REQUEST_CODE.
	 */
	private void handleUserDataCollection() {
		Log.d(TAG, "handleUserDataCollection() called");
		String formIdString = null;
		Log.d(TAG, "formIdString=" + formIdString + " handleUserDataCollection() rootItem=" + rootItem);
		if (rootItem != null) {
			formIdString = rootItem.getItemExtraProperty("UserDataCollectionFormId");
		}
		Log.d(TAG, "formIdString:" + formIdString);
        if (formIdString != null) {
        	// A non-numeric property value makes parseInt throw NumberFormatException here, and
        	// zero or negative ids are skipped below.
        	Integer formId = Integer.parseInt(formIdString);
        	Log.d(TAG, "form id:" + formId);
        	if (formId > 0) {
        		boolean showForm = DataCollectionFormManager.showForm(formId);
        		if (showForm) {
        			Intent intent = navManager.getIntentForItemId(formId);
	            	startActivityForResult(intent, DataCollectionFragment.FORM_REQUEST_CODE);
                }
            }
        }
        
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        // Defaults to 0 when the arguments carry no MapId.
        mapId = getArguments().getInt("MapId", 0);
    }
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setupBackground();

		if (menuManager != null) {
            // Initialises again only when onCreate's init has not taken effect, for instance on a
            // recreated view.
            if (!menuManager.isInitialized()) {
                menuManager.init(getActivity(), getArguments().getInt("Id"), this, getArguments());
            }

			// Cached items are shown at once; otherwise only a MainActivity host downloads here,
			// since other hosts start the download in onResume.
			if (menuManager.hasMenuItems()) {
				menuManager.setListShown(true);
			}
			else {
				if (!finishedLoading) {
					if (getActivity() instanceof MainActivity) {
						menuManager.startMenuDownload();
					}
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Mirror of onViewCreated: non-MainActivity hosts download on each resume until loading
		// finishes; in every other case the existing adapter is just redrawn.
		if (!finishedLoading && !(getActivity() instanceof MainActivity)) {
			menuManager.startMenuDownload();
		}
		else {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	public void setupBackground() {
		View layout = getView().findViewById(R.id.menu_layout);
		setupBackground(layout);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = onCreateView(inflater, container, savedInstanceState, getLayout());
		return mView;
	}

	private boolean isMixed = false;//assume it is not mixed
	boolean isLower = false;
	private boolean isDailyTabs = false;
	
	/**
	 * Chooses the layout resource and resets isMixed, isLower and isDailyTabs on every call, so
	 * the flags always match the latest inflated layout.
	 */
	private int getLayout() {
		
		Item item = ItemManager.getItemForId(menuManager.id);
		String type = item.getItemType();
		
		int resource = R.layout.menu;
		isMixed = false;
		isLower = false;
		isDailyTabs = false;
		// Example: a mixedmenu whose first child has menutype "list" and whose grandchild has
		// headertype "countdown" gets mixed_menu_lower_rotatingheader with isLower and isMixed
		// true; headertype "rotatingimage" keeps mixed_menu with only isMixed true.
		if (type != null && type.equalsIgnoreCase("mixedmenu")) {
			// menuitem of type mixedmenu has items of type header or menu in
			// any order respectively
			List<Item> mList = new ArrayList<Item>();
			resource = R.layout.mixed_menu;

			// get items from the menu first inorder to check if first item is of type header
			mList = ItemManager.getMenuItems(menuManager.id);
			String menutype = null;
			if (mList != null && mList.size() > 0) {
				menutype = mList.get(0).getItemExtraProperty("menutype");
			}
			if (menutype == null) {
				// assume this is a mixedmenu
				isMixed = true;
			} else {
				if (menutype.equalsIgnoreCase("list")) {
					List<Item> mHeaderList = new ArrayList<Item>();
					mHeaderList = ItemManager.getMenuItems(mList.get(0).getId());
					String headertype = null;
					if (mHeaderList != null && mHeaderList.size() > 0) {
						headertype = mHeaderList.get(0).getItemExtraProperty("headertype");
					}
					if (headertype == null) {
						// assume this is a mixedmenu
						isMixed = true;
					} else {
						if (headertype.equalsIgnoreCase("rotatingimage")) {
							// don't change the resource
						} else {
							resource = R.layout.mixed_menu_lower_rotatingheader;
							isLower = true;
						}
						isMixed = true;
					}
				} else {
					// assume this is a mixedmenu
					isMixed = true;
				}
			}
		} else if (type != null && (type.equalsIgnoreCase("Schedule") || type.equalsIgnoreCase("ScheduleView"))){
			// Only a scheduletype of DailyTabs, matched ignoring case, switches layout; other
			// schedules keep R.layout.menu.
			String schedtype = item.getItemExtraProperty("scheduletype");
			if ("DailyTabs".equalsIgnoreCase(schedtype)) {
				isDailyTabs = true;
				resource = R.layout.activity_dailytabs;
			}
		}
		return resource;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState, int resource) {
		View view = super.onCreateView(inflater, container, savedInstanceState, resource);
        menuManager.onCreateView(view);
		return view;
	}

	/**
	 * Binds the adapter to the root item and the current menu items, so any header item has to be
	 * removed first, as setupListAdapter does through setupHeaderI.
	 */
	protected void setListAdapter() {
        Log.d(TAG + "-setListAdapter():", "getMenuItems().size()=" + getMenuItems().size());
		adapter.init(getActivity(), getRootItem(), menuManager.getMenuItems(), MenuAdapter.MenuType.ITEM);
		getListView().setAdapter(adapter);
		setListAdapter(adapter);
	}

	public MenuAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(MenuAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void setupListAdapter() {
        Log.d(TAG + "-setupListAdapter():", "Entered");
		// Runs before the adapter is set so that a header item is taken out of the menu list and
		// does not show as an ordinary row.
		setupHeaderI();
		
		ListView lv;
		try {
			lv = getListView();
		} catch (Exception ex) {
			return;
		}
		
		// Blocking descendant focus keeps focusable views inside rows from taking touches, so row
		// clicks reach the item click listener.
		getListView().setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

		
		// Daily-tab screens skip the adapter here; the alphabetical index is built only when the
		// root item sets hasalphabeticalsectionindex.
		if (!isDailyTabs) {
			setListAdapter();
			if (getRootItem().getItemExtraPropertyBool("hasalphabeticalsectionindex", false))
			{
				initAlphabetList();
			}
		}
		setupDivider(lv);
		
		lv.setCacheColorHint(Color.TRANSPARENT);

		lv.setBackgroundColor(Color.TRANSPARENT);

        Log.d(TAG + "-setupListAdapter():", "setup onItemClick");
		setupOnItemClickListener();
	}

    @Override
    public Item getHeaderItem() {
        Item ret = null;
        // Assumes a non-empty list, since get(0) throws otherwise; setupHeaderI checks the size
        // before calling this. The type match ignores case.
        Item itemHeader = getMenuItems().get(0);
        Log.d(TAG + "-setupHeaderI():", "h.getItemType()=" + itemHeader.getItemType());
        if (!Utils.isNullOrEmpty(itemHeader.getItemType())) {
            if (itemHeader.getItemType().toLowerCase().equals("header")) {
                ret = itemHeader;
            }
        }
        return ret;
    }

    /*
     * If header is detected in the menu list, remove it from the list,
     * and display it seperate to the listview
     */
    @Override
    public void setupHeaderI() {
        List<Item> list = getMenuItems();

        if(list == null || list.size() == 0){
            Log.d(TAG + "-setupHeaderI():", "list=NULL or EMPTY");
            return;
        }
        Log.d(TAG + "-setupHeaderI():","list="+list.size());

        ListView lv;

        try {
            lv = getListView();
        } catch (Exception ex) {
            return;
        }

        if (lv == null) {
            Log.d(TAG + "-setupHeaderI():", "lv=NULL");
            return;
        }

        // The header is added before it is removed because addHeaderItem reads its properties;
        // removeHeaderItem then drops index 0, which getHeaderItem guarantees is this item.
        Item itemHeader = getHeaderItem();
        if (itemHeader != null) {
            addHeaderItem(itemHeader);
            removeHeaderItem(itemHeader);
        }else {
            // A menu without a header still gets the floating-button spacer footer, added only
            // once.
            if (!hasFooter) {
                addFooter(lv);
                hasFooter = true;
            }
        }
    }
	
	@Override
	public void addHeaderItem(Item itemHeader) {

		ListView lv = getListView();
		// Reads the extra properties map directly, so it must be non-null; a null or unknown
		// headertype falls through to the HTML header below.
		String headerType = itemHeader.getItemExtraProps().get("headertype");

		boolean isStatic = itemHeader.getItemExtraPropertyBool("isStatic", false);

		Log.d(TAG + "-addHeaderItem():", "headerType=" + headerType + " isStatic=" + isStatic);
		// The layout must contain l_header_static, since it is dereferenced below without a null
		// check.
		LinearLayout l_header_static = (LinearLayout) getView().findViewById(R.id.l_header_static);
		
		LinearLayout l_header_scroll = null;

		int hc = lv.getHeaderViewsCount();
		Log.d(TAG + "-addHeaderItem():", "hc=" + hc);
		if (hc > 0) {
			Log.d(TAG + "-setupHeaderI():", "using EXISTING lv.header");
			l_header_scroll = headerScrollLayout;
			// remove all views from this layout
			if (l_header_scroll != null)
				l_header_scroll.removeAllViews();
		} else {// create it
			Log.d(TAG + "-setupHeaderI():", "creating NEW lv.header");
			l_header_scroll = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.header_layout_scroll, null);
			headerScrollLayout = l_header_scroll;
			// Layouts chosen with isLower put the scrolling header below the list rows, as a
			// footer rather than a header.
			if (isLower) {
			    lv.addFooterView(l_header_scroll);
			} else {
			    lv.addHeaderView(l_header_scroll);
			}
			
		}
		// Exactly one container stays visible: the static one for isStatic items, otherwise the
		// scrolling one, and the chosen one is emptied before new content goes in.
		if (isStatic) {
			Log.d(TAG + "-setupHeaderI():", "using STATIC header");
			l_header_static.setVisibility(View.VISIBLE);
			l_header_static.removeAllViews();
			if (l_header_scroll != null)
				l_header_scroll.setVisibility(View.GONE);
		} else {
			Log.d(TAG + "-setupHeaderI():", "using SCROLL header");
			if (l_header_scroll != null) {
				l_header_scroll.setVisibility(View.VISIBLE);
				l_header_scroll.removeAllViews();
			}
			l_header_static.setVisibility(View.GONE);
		}

		// Dispatch on headertype, ignoring case: image, countdown and rotatingimage have their own
		// builders, and any other value, null included, is shown as an HTML WebView.
		if (headerType != null
				&& headerType.equalsIgnoreCase("image")) {

			FrameLayout headerImageLayout = (FrameLayout) getActivity().getLayoutInflater().inflate(R.layout.cell_image_header, null);
			headerFactory.setupImageHeader(getActivity(), headerImageLayout, itemHeader);

			if (isStatic)
				l_header_static.addView(headerImageLayout);
			else
			if (l_header_scroll != null)
				l_header_scroll.addView(headerImageLayout);
		}
		else
			if (headerType != null
					&& headerType.equalsIgnoreCase("countdown")) {
				FrameLayout headerLayout = (FrameLayout) getActivity().getLayoutInflater().inflate(R.layout.countdown_header, null);
				headerFactory.setupCountdownHeader(getActivity(), headerLayout,	itemHeader);
				
				if (isStatic)
					l_header_static.addView(headerLayout);
				else
				if (l_header_scroll != null)
					l_header_scroll.addView(headerLayout);
				
			}
		else if (headerType != null && headerType.equalsIgnoreCase("rotatingimage")) {
			Log.d(TAG + "-addHeaderItem():", "rotatingimage header");
			LinearLayout parent = (LinearLayout) getView().findViewById(R.id.linear_list_container);

			View rl_header = staticHeaderManager.setupRotatingImageHeader3(parent, getActivity(), itemHeader);

			if (isStatic)
				l_header_static.addView(rl_header);
			else if (l_header_scroll != null)
				l_header_scroll.addView(rl_header);
		} else {
			Log.d(TAG + "-addHeaderItem():", "html header");
			WebView webview = (WebView) getActivity().getLayoutInflater()
					.inflate(R.layout.cell_header, null);
			webview = headerFactory.setupHtmlHeader(getActivity(), webview,	itemHeader);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			Log.d(TAG + "-addHeaderItem():","adding content to SCROLL l_header");
			if (isStatic) {
				Log.d(TAG + "-addHeaderItem():", "adding content to STATIC l_header");
				l_header_static.addView(webview, lp);
			}
			else {
				Log.d(TAG + "-addHeaderItem():", "adding content to SCROLL l_header");
				if (l_header_scroll != null)
				l_header_scroll.addView(webview, lp);
			}
		}
		// Mixed menus never get the spacer footer from here, which hasFooter otherwise limits to
		// one.
		if (!isMixed)
		if (!hasFooter) {
			addFooter(lv);
			hasFooter = true;
		}
		
		if (isDailyTabs) {
			// Wraps the subclass-provided dailyTabsLL in a scroll view without a scroll bar;
			// dailyTabsLL must be set and have no parent yet, or addView throws.
			HorizontalScrollView hsv = new HorizontalScrollView(getActivity());
			hsv.setHorizontalScrollBarEnabled(false);
			hsv.addView(dailyTabsLL);

			if (isStatic) {
				Log.d(TAG + "-addHeaderItem():", "adding content to STATIC l_header");
				l_header_static.addView(hsv);
			}
			else {
				Log.d(TAG + "-addHeaderItem():", "adding content to SCROLL l_header");
				if (l_header_scroll != null)
					l_header_scroll.addView(hsv);
			}
		}
	}
	
	/**
	 * Adds a footerview to the listview to allow spacing of listitems above the floating button
	 */
	public void addFooter(ListView listView) {
        // The spacer is added only when the showfloatingbutton setting is on, rootId matches one
        // of the root items, and rootId differs from the floatingbuttonitemid setting.
        boolean showFloatingButton = LibraryApplication.getAppDomainSettingBoolean("showfloatingbutton", false);
        List<Item> items = ItemManager.getRootItems();
        boolean isRootitem=false;
        for (Item theItem:items) {
        	if (theItem.getId()==rootId)
        		isRootitem=true;
        }
        int fbId =  LibraryApplication.getAppDomainSettingInt("floatingbuttonitemid", 0);
        boolean isNotFloatingButtonRoot=rootId!=fbId;
        if (showFloatingButton && isRootitem && isNotFloatingButtonRoot)
		{
            ImageView footer = new ImageView(getActivity().getBaseContext());
            int width  = LibraryApplication.getScreenWidth();
            // The transparent footer is screen-wide and 100 dp tall in pixels; a zero width or
            // height skips it, since createBitmap rejects non-positive sizes.
            int height = (int) PxConverter.convertDpToPixel(100);
            if (width>0 && height>0)
            {
            	Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
	            footer.setImageBitmap(bitmap);
	            footer.setAlpha(0.0f);
	            listView.addFooterView(footer);
	        }
        }
	}
	
	@Override
	public void removeHeaderItem(Item itemHeader) {
		// Removes index 0 whatever item is passed, relying on the header being the first element.
		getMenuItems().remove(0);
		Log.d("remove header from menu", " done");
	}

	public void setupOnItemClickListener() {

		ListView lv = getListView();

		// Both this listener and onListItemClick route to the subclass's handleItemClick with the
		// same id and position.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				handleItemClick(id,position);
			}
		});
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		handleItemClick(id, position);
	}
	
	public abstract void handleItemClick(long id, int position);
	
	
	public List<Item> populateMenuItems(){
		return populateMenuItems(rootId);
	}

	@Override
	public abstract List<Item> populateMenuItems(int id);
	
	public boolean isFinishedLoading() {
		return finishedLoading;
	}

	@Override
	public void onFinishedLoading() {

        Log.d(TAG + "-onFinishedLoading():", "Entered");

		// Set before the empty check so that onResume only refreshes the adapter from now on.
		finishedLoading = true;

		// show the empty favorites message if the favorites menu has no items
		if (getRootId() > 0) {
			String itemType = ItemManager.getItemForId(getRootId()).getItemType();
			if (itemType != null && itemType.equalsIgnoreCase("myfavorites")) {
				String showNoFavoritesMessage = ItemManager.getItemForId(getRootId()).getItemExtraProperty(NO_FAVORITES_MESSAGE_IEP);
				// Only a myfavorites root whose adapter holds an empty, non-null list shows
				// tv_empty, using the NoFavoritesMessage property when it is non-empty and the
				// default string otherwise.
				if (adapter.items!=null && adapter.items.size() == 0) {
					TextView tv_empty = (TextView) getView().findViewById(R.id.tv_empty);
					if (tv_empty != null) {
						tv_empty.setTextColor(Color.BLACK);
						tv_empty.setVisibility(View.VISIBLE);
						if (showNoFavoritesMessage!=null && !showNoFavoritesMessage.isEmpty()) {
                        tv_empty.setText(showNoFavoritesMessage);
						}
						else {
							tv_empty.setText(LibraryApplication.context.getString(R.string.no_favorites_row));
						}
					}
				}
			}
		}
	}

	/** The list of indexes */
	private List<Object[]> alphabet = new ArrayList<Object[]>();
	
    /** The hashmap of indexes and their position in the list */
    private HashMap<String, Integer> sections = new HashMap<String, Integer>();
    
    private int indexListSize;
    
    /** The height of the side bar */
    private int sideIndexHeight;
    
    /** The x position */
    private static float sideIndexX;
    /** The y position */
    private static float sideIndexY;
    
    private GestureDetector mGestureDetector;

    /**
     * Builds the side index and its sections from the names of the menu items
     */
    private void initAlphabetList() {

    	// The first loop walks a through z and #: each change of letter adds the previous one, and
    	// the block after the loop adds #, giving 27 entries. Since rows is still empty, each gets
    	// start 0 and end -1.
    	alphabet = new ArrayList<Object[]>();
        List<MenuAdapter.Row> rows = new ArrayList<MenuAdapter.Row>();
        String prevName = null;
        int start=0;
        Object[] tmpIndexItem = null;
        Pattern numberPattern = Pattern.compile("[0-9]");
        char [] alphabetList = "abcdefghijklmnopqrstuvwxyz#".toCharArray();
        int pos = 0;
        for (int iAlphabet =0; iAlphabet < alphabetList.length; iAlphabet++) {
        	String firstLetter = String.valueOf(alphabetList[iAlphabet]);
    		if (numberPattern.matcher(firstLetter).matches()) {
    			firstLetter="#";
    		}

    		if(prevName == null)
    		{
    			prevName=firstLetter;
    			continue;
    		}
    		
    		if(!firstLetter.equals(prevName))
    		{
   				int end=rows.size()-1;
    			tmpIndexItem = new Object[3];
    			tmpIndexItem[0] = prevName.toUpperCase(Locale.UK); 
    			tmpIndexItem[1]= start;
    			tmpIndexItem[2]= end;
    			alphabet.add(tmpIndexItem);
    			start=end+1;

    			prevName=firstLetter;
    		}
    	}
    	
    	//final
		if(prevName != null)
		{
    		tmpIndexItem = new Object[3];
    		tmpIndexItem[0] = prevName.toUpperCase(Locale.UK); 
    		tmpIndexItem[1]= start;
    		tmpIndexItem[2]= rows.size()-1;
    		alphabet.add(tmpIndexItem);
		}
        String firstLetter;
		for (Item item : getMenuItems()) {
			String name = item.getName();
			// Names of five or more characters skip a leading "the " or "a ", ignoring case, so
			// "The Zoo Tour" files under Z and "A Bar Crawl" under B. Names must be non-empty or
			// substring throws.
			if (name.length() < 5) {
				firstLetter = name.substring(0, 1);
			}
			else {
				String firstFour = name.substring(0, 4);
				String firstTwo = name.substring(0, 2);
				if (firstFour.equalsIgnoreCase("the ")) {// if it starts with the, then use the next character)
					firstLetter = name.substring(4, 5);
				}
				else if (firstTwo.equalsIgnoreCase("a ")) {// if it starts with a, then use the next character)
					firstLetter = name.substring(2, 3);
				}
				else
					firstLetter = name.substring(0, 1);
			}
			//replace any numbers with a #
    		if (numberPattern.matcher(firstLetter).matches()) {
    			firstLetter="#";
    		}

			// prevName starts as the # left by the first loop, and the comparison ignores case, so
			// only a change of letter starts a new section.
			if (prevName != null) {
	    		if (!firstLetter.equalsIgnoreCase(prevName)) {
	    			int end=rows.size()-1;
    				tmpIndexItem = new Object[3];
    				tmpIndexItem[0] = prevName.toUpperCase(Locale.UK); 
	    			tmpIndexItem[1]= start;
	    			tmpIndexItem[2]= end;
	    			start=end+1;
	    			pos = rows.size();
	    		}
			}

			// Records the first row of each run. Example: Apple, Avocado, Banana give A to 0 and B
			// to 2, and a letter that appears again later overwrites its earlier position.
			if (!(firstLetter.equalsIgnoreCase(prevName))) {
                sections.put(firstLetter, pos);
			}
			rows.add(new MenuAdapter.RowItem(item.getName()));
			pos++;
    		prevName=firstLetter;
		}
		
    	if (prevName != null) {
			int end=rows.size()-1;
    		tmpIndexItem = new Object[3];
    		tmpIndexItem[0] = prevName.toUpperCase(Locale.UK); 
			tmpIndexItem[1]= start;
			tmpIndexItem[2]= end;
    	}
    	// The adapter now shows one RowItem per name, in menu order, in place of its earlier
    	// content.
    	adapter.setRows(rows);

    	getListView().setFastScrollEnabled(true);
    	
    	setListAdapter(adapter);  

	    //setup sidebar
		updateList();

    }
    
    
    class SideIndexGestureListener extends GestureDetector.SimpleOnGestureListener {
    	@Override
    	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    	    // Scroll distances are subtracted from the stored touch point to follow the finger; a
    	    // lookup runs only while both coordinates stay non-negative.
    	    AbstractMenuFragment.sideIndexX = AbstractMenuFragment.sideIndexX - distanceX;
    	    AbstractMenuFragment.sideIndexY = AbstractMenuFragment.sideIndexY - distanceY;
    	    if (AbstractMenuFragment.sideIndexX >= 0 && AbstractMenuFragment.sideIndexY >= 0) {
    	    	displayListItem();
    	    }
    	    
    	    return super.onScroll(e1, e2, distanceX, distanceY);
    	}
    }
    
	@Override
    public boolean onTouch(View v, MotionEvent event) {
    	boolean action = mGestureDetector.onTouchEvent(event);
    	return action;
    }


    public void updateList() {
   	   LinearLayout sideIndex = (LinearLayout)getView().findViewById(R.id.sideIndex);
  	   if (sideIndex == null)
   	   {
   		  return;
   	   }
  	   sideIndex.removeAllViews();

        indexListSize = alphabet.size();
        if (indexListSize < 1)
        	return;

        // Allows one letter per 20 px of side bar height; the integer division happens before
        // floor, so floor changes nothing.
        int indexMaxSize = (int) Math.floor(sideIndex.getHeight()/20);

        int tmpIndexListSize = indexListSize;
        // Halves the count until it fits. Example: 27 letters on a 400 px bar give a limit of 20,
        // halve to 13, delta 27/13 = 2, and show letters 1, 3, ..., 27, which is 14 labels. A bar
        // with no height yet halves down to 0 and falls back to delta 1.
        while (tmpIndexListSize > indexMaxSize)
        {
        	tmpIndexListSize = tmpIndexListSize / 2;
        }
        double delta;
        if (tmpIndexListSize > 0)
        {
        	 delta = indexListSize / tmpIndexListSize;
        } 
        else
        {
        	delta = 1;
        }

        TextView tmpTV;
        for (double i = 1; i <= indexListSize; i = i + delta) {
            Object[] tmpIndexItem = alphabet.get((int) i-1);
            String tmpLetter = tmpIndexItem[0].toString();

            tmpTV = new TextView(getActivity());
            tmpTV.setText(tmpLetter);
            tmpTV.setGravity(Gravity.CENTER);
            tmpTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tmpTV.setTextColor(Color.BLACK);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    (int) PxConverter.convertDpToPixel(40), LinearLayout.LayoutParams.WRAP_CONTENT,1);
            tmpTV.setLayoutParams(params);
            sideIndex.addView(tmpTV);
        }

        sideIndexHeight = sideIndex.getHeight();

        sideIndex.setOnTouchListener(new View.OnTouchListener() {
        	@Override
        	public boolean onTouch(View v, MotionEvent event) {
        		Log.d(TAG, "onTouch subitemPosition=");
        		// now you know coordinates of touch
        		sideIndexX = event.getX();
        		sideIndexY = event.getY();
        		displayListItem();
				return true;
        	}
        });
    }
    
    public void displayListItem() {
    	Log.d(TAG, "displayListItem subitemPosition=");
    	LinearLayout sideIndex = (LinearLayout)(getView().findViewById(R.id.sideIndex) );
    	sideIndexHeight = sideIndex.getHeight();
        // Maps the touch height to an index entry. Example: a 540 px bar with 27 entries gives 20
        // px each, so y = 65 selects entry 3.
        double pixelPerIndexItem = (double) sideIndexHeight / indexListSize;

        int itemPosition = (int) (sideIndexY / pixelPerIndexItem);
        
        try {
        	if(itemPosition < alphabet.size() ) {
        		Object[] indexItem = alphabet.get(itemPosition);

        		// Looks up the exact letter string in sections; a missing key makes the unboxing
        		// throw, which the catch absorbs, leaving the selection where it was.
        		int subitemPosition = sections.get(indexItem[0]);
        		Log.d(TAG, "subitemPosition=" + subitemPosition);
				getListView().setSelection(subitemPosition);
        	}
        } catch (Exception e) {
        	// prevent crashes if user does something weird
        }
    }

}
