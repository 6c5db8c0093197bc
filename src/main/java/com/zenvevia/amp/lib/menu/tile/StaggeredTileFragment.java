/*
 * Shows a menu's items as tiles in a StaggeredGridView, with an optional header above them and an
 * optional invisible footer below. onCreate injects dependencies and hands this fragment to
 * MenuManager as its MenuDataSource, and onCreateView builds the grid and starts the menu
 * download. Through the data source methods the fragment loads items into menuItems, sets up the
 * header, footer and adapter in that order, and records completion in finishedLoading, which
 * onResume checks before starting the download again. A tile click looks up its item in menuItems
 * and passes it to navManager together with mapId.
 */
package com.zenvevia.amp.lib.menu.tile;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvevia.amp.lib.HeaderI;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.menu.MenuManager;
import com.zenvevia.amp.lib.util.PxConverter;
import com.etsy.android.grid.StaggeredGridView;

import java.util.List;

import javax.inject.Inject;

public class StaggeredTileFragment extends AmpFragment implements MenuManager.MenuDataSource, HeaderI
{
    private static final String TAG = "Head-StaggeredTileFragment";

    /**
     * Both injected fields stay null until the inject call at the top of onCreate fills them
     * through StaggeredTileFragment_MembersInjector.
     */
    @Inject MenuManager menuManager;
    @Inject StaggeredTileAdapter adapter;

    /**
     * Read in onCreate from the TileColumnCount setting keyed by the Id argument, with 2 passed as
     * the default.
     */
    private int mTileColumnCount;
    private StaggeredGridView staggeredGrid;
    private TileFormatter formatter;

    /**
     * Comes from the MapId argument, or 0 when that argument is absent, and is passed to
     * navigation on every tile click.
     */
    private int mapId;

    /**
     * Reset to false on every onCreateView and set true only by onFinishedLoading.
     */
    private boolean finishedLoading;

    /**
     * Holds the list last returned by populateMenuItems. handleItemClick indexes into it, and
     * removeHeaderItem may delete its first entry, which moves every later item down one index.
     */
    private List<Item> menuItems;

    private Item headerItem;

    /**
     * addHeaderItem looks up the static header container in this root view.
     */
    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        ((HasActivityComponent) getActivity()).getComponent().inject(this);
        super.onCreate(savedInstanceState);

        // Requires arguments carrying Id and passes this fragment as the data source.
        menuManager.init(getActivity(), getArguments().getInt("Id"), this, getArguments());
        mTileColumnCount = SettingsManager.getIntegerSetting(Integer.valueOf(getArguments().getInt("Id")), "TileColumnCount", Integer.valueOf(2));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = super.onCreateView(inflater, container, savedInstanceState, R.layout.menu_staggered);

        finishedLoading = false;
        menuManager.onCreateView(view);
        mapId = getArguments().getInt("MapId", 0);
        // The formatter has to exist before setListAdapter runs, because it supplies the tile
        // spacing and vertical offset.
        formatter = new TileFormatter(getRootItem());

        staggeredGrid = (StaggeredGridView) view.findViewById(R.id.staggered_grid_view);
        staggeredGrid.setColumnCountPortrait(mTileColumnCount);
        
        int screenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
        // Edits the existing LayoutParams object in place, before the view is laid out, so the
        // grid spans the full display width in pixels.
        staggeredGrid.getLayoutParams().width = screenWidth;
        
        
        setupBackground(staggeredGrid);

        // Starts the download only after the grid and the formatter are ready, because the adapter
        // setup depends on both.
        menuManager.startMenuDownload();

        return view;
    }
    
    @Override
    public void onResume()
    {
        super.onResume();

        // While onFinishedLoading has not run, the download starts again. Otherwise only the
        // adapter is refreshed so that changed data is redrawn.
        if(!finishedLoading)
        {
            Log.d(TAG, "not main tab");
            menuManager.startMenuDownload(); //we are a subsection tile
        }

        if(adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    /**
     * Must run after onCreateView because it uses formatter and staggeredGrid. The adapter gets
     * the menu manager's current item list together with the formatter's spacing and offset.
     */
    public void setListAdapter()
    {
        int spacing = formatter.getTileSpacing();
        adapter.init(getActivity(), getRootItem(), menuManager.getMenuItems(), spacing, formatter.getOffset(), formatter);
        staggeredGrid.setAdapter(adapter);
        staggeredGrid.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				   handleItemClick(id, position);			
			}
		});
        
        Log.d(TAG, "setListAdapter for id:" + rootId);
    }

    /**
     * Uses the id reported by the adapter, not the position, as the index into menuItems: an id of
     * 3 opens menuItems.get(3) with mapId.
     */
    public void handleItemClick(long id, int position) {

    	Log.d(TAG + "-handleItemClick():", "id=" + id);
        Item item = null;
        
        // an id of -1 has no menu item behind it
        if(id != -1)
        {
            item = menuItems.get((int) id);
            Log.d(TAG + "-handleItemClick():", "item=" + item);
            navManager.handleItemClickAndLoadActivity(getActivity(), mapId, item);
        }
	}

    @Override
    public void setupListAdapter() {

    	// Header and footer setup runs before the adapter is attached, so the header view is
    	// already on the grid and a header item may already be gone from menuItems.
    	setupHeaderI();
    	setListAdapter();
    }
    
  

    @Override
    public List<Item> populateMenuItems(int id)
    {
        Log.d(TAG, "populate menu items");
        
        // Keeps the same list the manager receives, so click lookups use the items the manager was
        // given.
        menuItems = ItemManager.getMenuItems(id);
        return menuItems;

    }

    @Override
    public void onFinishedLoading()
    {
        finishedLoading = true;
    }



    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        
    }

    @Override
    public void setMenuVisibility(boolean visible)
    {
        super.setMenuVisibility(visible);
    }

    @Override
    public void onShowedAndCreated()
    {
        super.onShowedAndCreated();
    }
    
    /**
     * Does nothing when the manager has no items or the grid does not exist yet. If the root's
     * first child is not a header, only the footer is added, at most once. Otherwise the header
     * view is built and the header item is then dropped from the list.
     */
    @Override
    public void setupHeaderI() {
		
    	List<Item> list = getMenuItems();
		if (list != null && list.size() != 0) 
		{
			Log.d(TAG + "-setupHeaderI():", "list=" + list.size());
	    	StaggeredGridView lv = staggeredGrid;
	    	if (lv == null)
	    		Log.d(TAG + "-setupHeaderI():", "lv=NULL");
	    	else 
	    	{	    		
		    	final Item itemHeader = getHeaderItem();
		    	if (itemHeader == null)
		    	{
		    		if (!hasFooter)
		    		{
		    			addFooter(lv);
		    			hasFooter = true;
		    		}
		    	}
		    	else
		    	{
		    		addHeaderItem(itemHeader);
		    		removeHeaderItem(itemHeader);
		    	}
	    	}
		} else {
			
			Log.d(TAG + "-setupHeaderI():", "list=NULL or EMPTY");
		}
	}
    
	/**
	 * May return null, and when it does not, the manager's getter is called a second time only for
	 * logging.
	 */
	protected List<Item> getMenuItems() {

		List<Item> list = null;
		list = menuManager.getMenuItems();
			
		if (list != null)
			Log.d(TAG + "-getMenuItems():", "Entered size=" + menuManager.getMenuItems().size());
		else 
			Log.d(TAG + "-getMenuItems():", "Entered size=NULL");

		return list;
	}
	
	private void setupHeader() {
	}
    
    private boolean hasFooter = false;

    private LinearLayout headerScrollLayout;
    
	/**
	 * Looks only at the root item's first child: for children [header, tileA] it returns the
	 * header, and for [tileA, header] it returns null. The type check ignores case, and
	 * ItemManager must return a non-null list here.
	 */
	@Override
	public Item getHeaderItem() {
		List<Item> items = ItemManager.getMenuItems(getRootItem().getId());
		Log.d(TAG + "-getHeaderItem():", "items.size()=" + items.size());
		for (Item item:items)
			Log.d(TAG + "-getHeaderItem():", "item=" + item.getName() + " type=" + item.getItemType());
		
		if (items.size() > 0) {
			Item item = items.get(0);
			boolean ish = item.getItemType().equalsIgnoreCase("header");
			if (ish) 
				return item;
		}
		return null;
	}
	
	private boolean shouldRemoveFirstMenuItem() {
		return true;
	}

	/**
	 * Builds one header view chosen by the headertype extra property and places it either in the
	 * fixed l_header_static container or in a scrolling layout attached to the grid. Both
	 * containers are emptied before new content goes in, and the one not in use is hidden.
	 */
	@Override
	public void addHeaderItem(Item itemHeader) 
	{
    	StaggeredGridView lv = staggeredGrid;
        getMenuItems();
        
        final String headerType = itemHeader.getItemExtraProps().get("headertype");
        // Defaults to false, so the header scrolls with the grid unless isStatic is set.
        final boolean isStatic = itemHeader.getItemExtraPropertyBool("isStatic", false);
        
        Log.d(TAG + "-addHeaderItem():", "headerType=" + headerType + " isStatic=" + isStatic);
        
     	final LinearLayout l_header_static = (LinearLayout) view.findViewById(R.id.l_header_static);

    	LinearLayout l_header_scroll = null;
    		    
        // A header count above zero means an earlier call already attached the scroll layout, so
        // it is reused instead of adding a second header view.
        int hc = lv.getHeaderViewsCount();
        if (hc > 0)
        {
        	Log.d(TAG + "-addHeaderItem():", "using EXISTING lv.header");
	    	l_header_scroll = headerScrollLayout;
	    	if (l_header_scroll == null)
	    		l_header_scroll = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.header_layout_scroll, null);
	    	
	    	l_header_scroll.removeAllViews();
        }
        else
        {
        	Log.d(TAG + "-addHeaderItem():", "creating NEW lv.header");
        	l_header_scroll = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.header_layout_scroll, null);
        	lv.addHeaderView(l_header_scroll);
        	headerScrollLayout = l_header_scroll;
        	
        }
        
        if (isStatic)
        {
        	Log.d(TAG + "-addHeaderItem():", "using STATIC header");
        	l_header_static.setVisibility(View.VISIBLE);
        	l_header_static.removeAllViews();
        	l_header_scroll.setVisibility(View.GONE);
        } else {
        	Log.d(TAG + "-addHeaderItem():", "using SCROLL header");
        	l_header_scroll.setVisibility(View.VISIBLE);
        	l_header_scroll.removeAllViews();
        	l_header_static.setVisibility(View.GONE);
        }
        
        // image, countdown and rotatingimage are matched ignoring case, and any other value, null
        // included, falls through to the HTML WebView header.
        if (headerType != null && headerType.equalsIgnoreCase("image"))
        {
    		final FrameLayout fl = (FrameLayout) getActivity().getLayoutInflater().inflate(R.layout.cell_image_header, null);
    		headerFactory.setupImageHeader(getActivity(), fl, itemHeader);
    	            
    		if(isStatic)
    			l_header_static.addView(fl);                				
    		else
    			l_header_scroll.addView(fl);
        }
        else if (headerType != null && headerType.equalsIgnoreCase("countdown"))
        {
    		final FrameLayout headerLayout = (FrameLayout) getActivity().getLayoutInflater().inflate(R.layout.countdown_header, null);
    		headerFactory.setupCountdownHeader(getActivity(), headerLayout, itemHeader);
    				
    		if (isStatic)
    			l_header_static.addView(headerLayout);
    		else
    		{
    			if(l_header_scroll != null)
    				l_header_scroll.addView(headerLayout);
    		}
        }
        else if (headerType != null && headerType.equalsIgnoreCase("rotatingimage"))
        {
        	Log.d(TAG + "-addHeaderItem():", "rotatingimage header");
             // The rotating image header is given the linear_list_container from the fragment's
             // view as its parent.
             LinearLayout parent = (LinearLayout)getView().findViewById(com.zenvevia.amp.lib.R.id.linear_list_container);
             
    		 final View rl_header = staticHeaderManager.setupRotatingImageHeader3(parent, getActivity(), itemHeader);
    		     		 
    		 if (isStatic)
    			 l_header_static.addView(rl_header);
    		 else
    			 l_header_scroll.addView(rl_header);	
        } 
        else 
        {
        	Log.d(TAG + "-addHeaderItem():", "html header");
	        final WebView webview = (WebView) getActivity().getLayoutInflater().inflate(R.layout.cell_header, null);
			WebView webview1 = headerFactory.setupHtmlHeader(getActivity(), webview, itemHeader);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			if (isStatic)
			{
				Log.d(TAG + "-addHeaderItem():", "adding content to STATIC l_header");
				l_header_static.addView(webview1, lp);
			}
			else 
			{
				Log.d(TAG + "-addHeaderItem():", "adding content to SCROLL l_header");
				l_header_scroll.addView(webview1, lp);
			}
        }
    
        // The footer is added at most once per fragment instance, whether or not a header was
        // built.
        if (!hasFooter)
        {
        	addFooter(lv);
        	hasFooter = true;
        }   	
	}
	
	/**
	 * Adds a screen-wide footer 100 dp tall only when the showfloatingbutton setting is on, rootId
	 * is among the root items, and rootId differs from floatingbuttonitemid. For example, with the
	 * flag on, rootId 5 among the roots and the setting left at 0, a footer is added, but with
	 * rootId equal to that setting, none is added.
	 */
	public void addFooter(StaggeredGridView l)
	{
		int screenWidth;
		int footerHeight;
		boolean showFloatingButton, isRootItem, isNotFloatingButtonRoot;
		
		showFloatingButton = LibraryApplication.getAppDomainSettingBoolean("showfloatingbutton",false);
		List<Item> roots = ItemManager.getRootItems();
		isRootItem = false;
		
		for (Item check:roots)
		{
			if (check.getId() == this.rootId)
			{
				isRootItem = true;
				break;
			}
		}
		
		int fbId = LibraryApplication.getAppDomainSettingInt("floatingbuttonitemid",0);
		if (rootId != fbId)
		{
			isNotFloatingButtonRoot = true;
		}
		else
		{
			isNotFloatingButtonRoot = false;
		}
		
		if (showFloatingButton && isRootItem && isNotFloatingButtonRoot)
		{
			screenWidth = LibraryApplication.getScreenWidth();
			footerHeight = (int) PxConverter.convertDpToPixel(100);
			ImageView footer  = (ImageView) getActivity().getLayoutInflater().inflate(R.layout.footer, null);
			LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(screenWidth, footerHeight);
			footer.setLayoutParams(mLayoutParams);
			// Alpha 0 lets the footer take up space without being visible.
			footer.setAlpha(0f);			
			l.addFooterView(footer);
		}
	}

	/**
	 * Checks the first entry of the manager's list rather than the passed item, and removes that
	 * object from menuItems if its type is Header in any case. get(0) throws on an empty list, and
	 * setupHeaderI only calls this when the list is non-empty.
	 */
	@Override
	public void removeHeaderItem(Item headerItem) {
		List<Item> parentItems = getMenuItems();
		if(parentItems.get(0) != null && parentItems.get(0).getItemType().equalsIgnoreCase("Header"))
			menuItems.remove(parentItems.get(0));
		
	}
}
