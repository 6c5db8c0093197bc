/*
 * Shows a menu that a two-button radio toggle switches between the full item list and the items
 * marked as favorite. populateMenuItems loads items and derives favoritesList, kept sorted;
 * toggleFavorite flips a row's flag, persists it through ItemManager and patches favoritesList in
 * place. Every list change goes through getNewAdapter, which re-initialises the one injected
 * FavoritableMenuAdapter. The viewingFavorites flag, set by the toggle, decides which list
 * positions and ids index into and whether the alpha bar shows.
 */
package com.zenvevia.amp.lib.menu;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ToggleButton;

import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.MainActivity;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpAdapter;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;

public class FavoritableMenuFragment extends MenuFragment {

	private final String TAG = FavoritableMenuFragment.class.getSimpleName();
	
	/************
	 * Local Attributes
	 ************/
	private List<Item> items;
	/**
	 * Favorite items taken from items, headers first and then by name; rebuilt by
	 * populateFavorites and patched by toggleFavorite.
	 */
	private List<Item> favoritesList;
	private boolean viewingFavorites;

	@Inject NavigationManager navManager;
	@Inject
	FavoritableMenuAdapter adapter;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		((HasActivityComponent) getActivity()).getComponent().inject(this);			
		super.onCreate(savedInstanceState);
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState, R.layout.menu_favoritable);
        return v;            
    }
    
	@Override
	public void onActivityCreated( final Bundle savedInstanceState )
	{
		super.onActivityCreated(savedInstanceState);		
		
		// setupToggle needs getView(), so it can only run after onCreateView has produced the
		// layout; each new activity creation then starts on the full list.
		setupToggle();
		
		viewingFavorites = false;		
	}    
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Only a MainActivity host refreshes the alpha bar on resume; otherwise this happens when
		// the fragment becomes visible to the user.
		if( this.getActivity() instanceof MainActivity)
		   initiateView();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		if( isVisibleToUser )
		{
			initiateView();
		}
	}
	
	public void initiateView()
	{
		// Does nothing before the view exists. The alpha bar is hidden for favorites; otherwise it
		// is shown only if allButton exists, and left unchanged if not.
		if( getView() != null ) {
			LinearLayout alphaBar = (LinearLayout)getView().findViewById(R.id.alpha_bar);
			if(viewingFavorites == true) {
				alphaBar.setVisibility(View.GONE);
			} else {
				if( allButton != null ) {
					alphaBar.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	public void showInitialList() {
		Log.d(TAG, "show all favorite menu");
		if(viewingFavorites == true) {
			setListAdapter(getNewAdapter(favoritesList));
		} else {
			setListAdapter( getNewAdapter(getMenuItems()) );
		}
	
	}

	@Override
	public void setSelectedButton() {
		if(viewingFavorites == true) {
			setListAdapter(getNewAdapter(favoritesList));			
		}
	}

	@Override
	protected List<Item> getSubMenu(final int start, final int end) {
		Log.d(TAG,"getSubMenu: " + start + " / " + end);
		boolean addHeader = false;
		Item firstItem = items.get(0);
		if(firstItem.getItemType().equalsIgnoreCase("header")) {
			addHeader = true;
		}
		
		List<Item> menu = new ArrayList<Item>(getMenuItems().subList(start, end));
		if(addHeader == true){
			menu.add(0,firstItem);
		}
		return menu;
    }
	
	@Override
	public List<Item> populateMenuItems(int id) {
		Log.d(TAG,"populate menu items with id "+id);
		// A "SubItems" id array in the arguments takes priority over id; either way favoritesList
		// is rebuilt from the new items.
		int[] subItems = getArguments().getIntArray("SubItems");
		if(subItems != null) {
			items = ItemManager.getItemsForIds(toList(subItems));
		} else {
			items = ItemManager.getMenuItemsWithFavoriteStatus(id);	
		}
		populateFavorites();
		return items;
	}

	private void populateFavorites() {
		favoritesList = new ArrayList<Item>();
		Log.d(TAG, "populating favorites, have " + items.size() + " items");
		for (Item item : items) {
			if (item.isFavorite()) {
				favoritesList.add(item);
			}
		}
		sortFavorites();
	}

	private void addToFavorites(Item item) {	
		favoritesList.add(item);
		sortFavorites();
	}
	
	private void sortFavorites() {
		// Header items sort before named items, and the rest compare by name ignoring case, so a
		// leading header stays on top of the favorites view.
		Collections.sort(favoritesList, new Comparator<Item>(){
			public int compare(Item itemOne, Item itemTwo) {	
				if(itemOne.getItemType().equalsIgnoreCase("header")) {
					return -1;
				} else if(itemTwo.getItemType().equalsIgnoreCase("header")) {
					return 1;
				} else {
					return itemOne.getName().compareToIgnoreCase(itemTwo.getName());	
				}				
		    }
		});		
	}
	
	private void setupToggle() {
		RadioButton leftButton = (RadioButton)getView().findViewById(R.id.leftButton);
		RadioButton rightButton = (RadioButton)getView().findViewById(R.id.rightButton);
		// The left button, labelled with the "Name" argument, stands for the full list; any other
		// checked id counts as favorites.
		leftButton.setText(getArguments().getString("Name"));
		rightButton.setText(R.string.favorites_header);
		RadioGroup toggle = (RadioGroup)getView().findViewById(R.id.toggle);
		toggle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == R.id.leftButton){
					viewingFavorites = false;
				} else {
					viewingFavorites = true;
				}
				if(viewingFavorites == true) {
					setListAdapter(getNewAdapter(favoritesList));
				} else {
					setSubAdapter();
				}
				
				LinearLayout alphaBar = (LinearLayout)getView().findViewById(R.id.alpha_bar);
				if(viewingFavorites == true) {
					alphaBar.setVisibility(View.GONE);
				} else {
					if( allButton != null ) {
						alphaBar.setVisibility(View.VISIBLE);
					}
				}

			}
		});	
	}

	@Override
	public void setupListAdapter() {
		setListAdapter(getNewAdapter(getMenuItems()));
		ListView lv = getListView();
		lv.setDividerHeight(0);
		int cch = AppDomain.getResID(LibraryApplication.context, "cache_color_hint","drawable");
		Log.d("MenuActivity","Cache color hint is "+cch);
		// A transparent cache color hint makes the list draw its real background while scrolling
		// instead of a solid color.
		lv.setCacheColorHint(Color.argb(0, 0, 0, 0));
		setupOnItemClickListener();
	}

	
	private void toggleFavorite(int position) {
		
		// Picks the tapped row from the list on screen: favoritesList, the current subMenu slice
		// when a letter button rather than allButton is selected, or the full menu.
		Item row;
		if(viewingFavorites == true) {
			row = favoritesList.get(position);
		} else {
			if(allButton != null && allButton.isSelected() == false) {
				row = subMenu.get(position);
			} else {
				row = getMenuItems().get(position);
			}
		}
		
		// getChildAt counts only on-screen rows, so the position is shifted by the first visible
		// one; an off-screen row has no view and is skipped. Example: position 14 with first
		// visible 10 is child 4.
		int firstVisiblePosition = getListView().getFirstVisiblePosition();
		View eventCell = getListView().getChildAt(position
				- firstVisiblePosition);
		
		if(eventCell != null) {
			ToggleButton favoriteToggle = (ToggleButton) eventCell.findViewById(R.id.favorite);
			favoriteToggle.toggle();
		}
		
		// The new flag is stored through ItemManager, then favoritesList gains the row and is
		// re-sorted, or loses its first equal entry.
		row.setFavorite(!row.isFavorite());
		ItemManager.setFavorite(row.getId(), row.isFavorite());
		Log.d(TAG,"set " + row.getName() + " to favorite status:" + row.isFavorite());
		
		if (!row.isFavorite() ) {
			Log.d(TAG,"removing from favorites list");
			favoritesList.remove(row);
		} else {
			Log.d(TAG,"add to favorites");
			addToFavorites(row);
		}
		
		//So that the change is visually seen
		((BaseAdapter)getListAdapter()).notifyDataSetChanged();
	}
	
	
	/*
	 * Alpha Bar Buttons
	 * 
	 */
	
	@Override
	protected void showAll() {
		setListAdapter( getNewAdapter(getMenuItems()) );
		allButton.setSelected(true);
	}
	
	@Override
	protected void showAF() {						
		// With gStart 0 the first slice is empty, so only a leading header of getMenuItems(), if
		// any, is listed.
		if(gStart != 0) {
			Log.d(TAG,"show af: " + gStart);
			subMenu = getSubMenu(0,gStart);
			setListAdapter( getNewAdapter(subMenu) );
		} else {
			ArrayList<Item> emptyList = new ArrayList<Item>();
			Item firstItem = getMenuItems().get(0);
			if(firstItem.getItemType().equalsIgnoreCase("header")){
				emptyList.add(0,firstItem);
			}
			setListAdapter(getNewAdapter(emptyList));
		}
		afButton.setSelected(true);
	}
	
	@Override
	protected void showGL() {
		// Example: gStart 5 and mStart 12 list items 5 to 11; gStart 5 with mStart 0 runs to the
		// end of the menu; otherwise getSubMenu(0,0) leaves only the optional header. showMR
		// follows the same cases.
		if(gStart < mStart) {
			Log.d(TAG,"show gl: " + gStart + " " + mStart);
			subMenu = getSubMenu(gStart,mStart);
		} else if(gStart != 0 && mStart == 0) {
			subMenu = getSubMenu(gStart,getMenuItems().size());
		} else {
			subMenu = getSubMenu(0,0);
		}
		
		setListAdapter( getNewAdapter(subMenu) );
		glButton.setSelected(true);
	}
	
	@Override
	protected void showMR() {
		if( mStart < sStart ) {
			subMenu = getSubMenu(mStart,sStart);
		} else if(mStart != 0 && sStart == 0) {
			subMenu = getSubMenu(mStart,getMenuItems().size());
		} else {
			subMenu = getSubMenu(0,0);
		}
		
		setListAdapter( getNewAdapter(subMenu) );
		mrButton.setSelected(true);
	}
	
	@Override
	protected void showSZ() {
		// sStart must be non-zero and inside the menu for the last slice to run to the end.
		if( sStart != 0 && sStart < getMenuItems().size()) {
			subMenu = getSubMenu(sStart, getMenuItems().size());
		} else {
			subMenu = getSubMenu(0,0);
		}
		
		setListAdapter( getNewAdapter(subMenu) );
		szButton.setSelected(true);
	}
	
	private void setSubAdapter() {
		Log.d(TAG, "favorites sub adapter");
		// Rebuilds the slice for whichever letter button is selected, falling back to showSZ; when
		// allButton is missing or selected, the full menu is shown.
		if(allButton != null && allButton.isSelected() == false) {
			if(afButton.isSelected()) {
				showAF();
			} else if (glButton.isSelected()) {
				showGL();
			} else if (mrButton.isSelected()) {
				showMR();
			} else {
				showSZ();
			}
		}  else {
			setListAdapter( getNewAdapter(getMenuItems()) );
		}
	}
	/**
	 * Every call re-initialises and returns the same injected adapter, so setListAdapter always
	 * receives that one object with new data.
	 */
	private FavoritableMenuAdapter getNewAdapter(final List<Item> list) {
		adapter.init(getActivity(), this, list,viewingFavorites);
		return adapter;
	}
	/**
	 * List adapter for favoritable rows. In favorites mode each row's button gets a delete
	 * drawable; otherwise it gets a check drawable reflecting the row's favorite flag. A click on
	 * that button calls toggleFavorite with the row's position.
	 */
	public static class FavoritableMenuAdapter extends MenuAdapter {

		private final String TAG = FavoritableMenuAdapter.class.getSimpleName();
		private boolean isFavorites;
		private FavoritableMenuFragment fragment;
		@Inject protected Provider<ImageLoader> providerForImageLoader;

		@Inject
		public FavoritableMenuAdapter(Activity activity)
		{
			super(activity);
		}
		
		public void init(Activity activity, FavoritableMenuFragment fragment, List<Item> items,boolean isFavorites) {
			// The FAVORITE menu type and the cell_favorite layout are fixed. notifyDataSetChanged
			// makes the list redraw even though the adapter object is unchanged.
			super.init(activity, fragment.getRootItem(), items,MenuType.FAVORITE,R.layout.cell_favorite);
			this.isFavorites = isFavorites;
			this.fragment = fragment;
			notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final View view = super.getView(position,convertView,parent);
			final AmpAdapter.MenuViewHolder menuHolder = (AmpAdapter.MenuViewHolder)view.getTag();
			if(isFavorites){
				Log.d(TAG,"looking at my favorites");
				menuHolder.favorite.setButtonDrawable(R.drawable.delete_btn);
			} else {
				menuHolder.favorite.setVisibility(View.VISIBLE);
				menuHolder.favorite.setButtonDrawable(LibraryApplication.context.getResources().getDrawable(R.drawable.event_checkarrow));
				Item row = items.get(position);
				Log.d(TAG, "is row " + row.getName() + " favorited?: " + row.isFavorite());
				if (row.isFavorite() == true) {
					menuHolder.favorite.setChecked(true);
				} else {
					menuHolder.favorite.setChecked(false);
				}
			}
			// The listener is replaced on every getView call, so a recycled view always reports
			// its current position.
			menuHolder.favorite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d(TAG,"clicked delete");
					menuHolder.favorite.toggle();
					fragment.toggleFavorite(position);
				}
			});
			return view;
		}
	}
	
	//Based on viewingFavorites
	@Override
	public void handleItemClick(long id, int position) {
		// In favorites mode id is used as an index into favoritesList; otherwise the base class
		// handles the click.
		if(viewingFavorites == true) {
			final Item item = favoritesList.get((int)id);
			navManager.handleItemClickAndLoadActivity(getActivity(),getMapId(),item);
        }else {
        	super.handleItemClick(id, position);
        }
	}
}
