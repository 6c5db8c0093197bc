/*
 * Shows a menu of the child items of rootId as a list, optionally filtered by four letter-range
 * buttons (A–F, G–L, M–R, S–Z) next to an All button. populateMenuItems picks the children;
 * onResume reloads them and rebinds the adapter; onFinishedLoading shows or hides the side index
 * bar. markAlphaSections records the indices where item names reach g, m and s. The show methods
 * slice the full list at those indices, keep a leading header item, and push the slice to the
 * adapter. The show methods read gStart, mStart and sStart, so markAlphaSections must have run on
 * the current list first.
 */
package com.zenvevia.amp.lib.menu;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.locations.LocationsActivity;
import com.zenvevia.amp.lib.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

public class MenuFragment extends AbstractMenuFragment {

	private static final String TAG = "Head-MenuFragment";

	/**
	 * Set by MenuFragment_MembersInjector during onCreate, and used by handleItemClick to open the
	 * clicked item.
	 */
	@Inject
	protected NavigationManager navManager;
	protected Button allButton;
	protected Button afButton;
	protected Button glButton;
	protected Button mrButton;
	protected Button szButton;
	/**
	 * Indices into getMenuItems() of the first names that sort at or after g, m and s. 0 also
	 * means not found, so a boundary at index 0 reads as absent.
	 */
	protected int gStart;
	protected int mStart;
	protected int sStart;
	/**
	 * The slice most recently shown by a letter filter; handleItemClick reads it only while
	 * allButton is not selected.
	 */
	protected List<Item> subMenu;
    public static final String PREFS_NAME = "CacheMaps"; 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		((HasActivityComponent) getActivity()).getComponent().inject(this);
		super.onCreate(savedInstanceState);
    }

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
    }

	@Override
	public void onResume() {
		Log.d(TAG + "-onResume():", "Entered");
		super.onResume();
		if (getMenuItems() != null && getMenuItems().size() > 0) {
		}
		// Looks up the list in the activity's hierarchy by the platform list id; if there is none,
		// nothing is reloaded.
		final ListView lv = (ListView) getActivity().findViewById(android.R.id.list);
		if (lv != null) {
			Log.d(TAG, "lv is not null");
			lv.invalidate();
			lv.invalidateViews();
			final ListAdapter mAdapter = lv.getAdapter();

			if (mAdapter != null && getMenuItems() != null) {
				// The first child of rootId picks the path: a header sends true to the
				// two-argument setMenuItems, while any other type, or an empty child list, uses
				// the plain overload. Both paths reload through populateMenuItems.
				final List<Item> checkItems = ItemManager.getMenuItems(rootId);
				String itemType = "";
				if (checkItems.size() > 0) {
					itemType = checkItems.get(0).getItemType();
				}

				if (!Utils.isNullOrEmpty(itemType)) {
					if (checkItems.get(0).getItemType()
							.equalsIgnoreCase("header")) {
						setMenuItems(populateMenuItems(rootId), true);
					} else {
						Log.d(TAG, "mAdapter not null items.size="
								+ getMenuItems().size());
						Log.d(TAG, Integer.toString(rootId));
						setMenuItems(populateMenuItems(rootId));
					}
				} else {
					Log.d(TAG, "mAdapter not null items.size="
							+ getMenuItems().size());
					Log.d(TAG, Integer.toString(rootId));
					setMenuItems(populateMenuItems(rootId));
				}
				// Re-initialises the adapter with the fresh list and reattaches it, so the
				// ListView redraws from it.
				getAdapter().init(getActivity(), getRootItem(), getMenuItems(), MenuAdapter.MenuType.ITEM);
				setListAdapter(getAdapter());
			}
		}
    }

	@Override
	public void onFinishedLoading() {
		super.onFinishedLoading();
		setupAlphaFilter();
	}

	/**
	 * Using the arguments, this method will setup the alphafilter bar at the
	 * top of a list view.
	 * 
	 * hasalphabeticalsectionindex=true/false - This argument identifies whether
	 * or not the alpha bar should be shown
	 * 
	 */
	public void setupAlphaFilter() {

		// Needs both arguments and a view; before the view exists this does nothing.
		if (getArguments() != null && getView() != null) {

			// the default is false if there is no string found
			String alphaBoolean = getArguments().getString(
					"hasalphabeticalsectionindex");
			boolean showAlphaBar = Boolean.parseBoolean(alphaBoolean);

			Log.d(TAG + "-setupAlphaFilter",
					"getRootId=" + getRootId());
			// Only hasalphabeticalsectionindex decides visibility; hasalphabeticalsections is
			// logged but not otherwise used.
			Log.d(TAG + "-setupAlphaFilter", "HasAlphabeticalSections="
					+ getArguments().getString("hasalphabeticalsections"));
			Log.d(TAG + "-setupAlphaFilter", "hasAlphabeticalSectionIndex="
					+ getArguments()
							.getString("hasalphabeticalsectionindex"));

			LinearLayout alphaBar = (LinearLayout) getView().findViewById(
					R.id.sideIndex);
			if (showAlphaBar) {
				alphaBar.setVisibility(View.VISIBLE);
			} else {
				if (alphaBar != null) {
					alphaBar.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Walks the list once, with each item testing only the next unfound boundary, so the item that
	 * sets gStart is not also tested for m. Example: Apple, Grape, Mango, Sun gives gStart 1,
	 * mStart 2, sStart 3. An empty name throws on charAt(0).
	 */
	protected void markAlphaSections() {
		int i = 0;
		for (Item item: getMenuItems()) {
			if (gStart == 0) {
				if (item.getName().toLowerCase().charAt(0) >= 'g') {
					gStart = i;
				}
			} else if (mStart == 0) {
				if (item.getName().toLowerCase().charAt(0) >= 'm') {
					mStart = i;
				}
			} else if (sStart == 0) {
				if (item.getName().toLowerCase().charAt(0) >= 's') {
					sStart = i;
				}
			}
			i++;
		}
	}

	/**
	 * Requires getView() to contain all five buttons. setSelectedButton then restores whichever
	 * filter is still selected, or falls back to All.
	 */
	protected void setupAlphaButtons() {
		allButton = (Button) getView().findViewById(R.id.all_button);
		afButton = (Button) getView().findViewById(R.id.af_button);
		glButton = (Button) getView().findViewById(R.id.gl_button);
		mrButton = (Button) getView().findViewById(R.id.mr_button);
		szButton = (Button) getView().findViewById(R.id.sz_button);

		allButton.setOnClickListener(alphaClickListener);
		afButton.setOnClickListener(alphaClickListener);
		glButton.setOnClickListener(alphaClickListener);
		mrButton.setOnClickListener(alphaClickListener);
		szButton.setOnClickListener(alphaClickListener);
		
		setSelectedButton();
	}

	
	/**  	
 	 *  Retains the state of the last clicked alpha nav button.  	
 	 */ 
	public void setSelectedButton(){
		
		
		if (afButton.isSelected()) {
			showAF();
		} else if (glButton.isSelected()) {
			showGL();
		} else if (mrButton.isSelected()) {
			showMR();
		} else if (szButton.isSelected()) {
			showSZ();
		} else {
			allButton.setSelected(true);
			showAll();
		}
		
		
	}

	protected void showAll() {
		getAdapter().update(getMenuItems());
		allButton.setSelected(true);
	}

	protected void showAF() {
		// Starts at 1 when the first item is a header, so the header is not counted as an A–F
		// item. If gStart equals that start, there are no A–F names and only the header, if any,
		// is shown.
		int start = 0;
		if (getMenuItems().get(0).getItemType()
				.equalsIgnoreCase("header")) {
			start = 1;
		}

		if (gStart != start) {
			Log.d(TAG, "show af: " + gStart);
			subMenu = getSubMenu(start, gStart);
			getAdapter().update(subMenu);
		} else {
			List<Item> emptyList = new ArrayList<Item>();
			final Item firstItem = getMenuItems().get(0);
			if (firstItem.getItemType().equalsIgnoreCase("header")) {
				emptyList.add(0, firstItem);
			}
			getAdapter().update(emptyList);
		}
		afButton.setSelected(true);
	}

	protected void showGL() {
		// G–L runs from gStart up to, but not including, mStart; with gStart 2 and mStart 5 it
		// shows indices 2–4. If g was found but m was not, it runs to the end; otherwise it is
		// empty.
		if (gStart < mStart) {
			Log.d(TAG, "show gl: " + gStart + " " + mStart);
			subMenu = getSubMenu(gStart, mStart);
		} else if (gStart != 0 && mStart == 0) {
			subMenu = getSubMenu(gStart,
					getMenuItems().size());
		} else {
			subMenu = new ArrayList<Item>();
		}
		getAdapter().update(subMenu);
		glButton.setSelected(true);
	}

	protected void showMR() {
		// Same rule one range later: M–R ends before sStart, or runs to the end when s was not
		// found.
		if (mStart < sStart) {
			Log.d(TAG, "show mr: " + mStart + " " + sStart);
			subMenu = getSubMenu(mStart, sStart);
		} else if (mStart != 0 && sStart == 0) {
			subMenu = getSubMenu(mStart, getMenuItems().size());
		} else {
			subMenu = new ArrayList<Item>();
		}
		getAdapter().update(subMenu);
		mrButton.setSelected(true);
	}

	protected void showSZ() {
		// S–Z needs a found boundary inside the list, and then runs through the last item.
		if (sStart != 0 && sStart < getMenuItems().size()) {
			Log.d(TAG, "show sz: " + sStart + " "
					+ getMenuItems().size());
			subMenu = getSubMenu(sStart, getMenuItems().size());
		} else {
			subMenu = new ArrayList<Item>();
		}
		getAdapter().update(subMenu);
		szButton.setSelected(true);
	}

	/**
	 * Copies the half-open range [start, end) into a new list, so the slice can be changed without
	 * touching the menu list, then prepends the header when the menu starts with one. Example:
	 * [Header, Apple, Grape] with (2, 3) gives [Header, Grape].
	 */
	protected List<Item> getSubMenu(int start, int end) {
		final Item firstItem = getMenuItems().get(0);
		boolean addHeader = false;
		if (firstItem.getItemType().equalsIgnoreCase("header")) {
			addHeader = true;
		}
		List<Item> menu = new ArrayList<Item>(getMenuItems().subList(start,
				end));
		if (addHeader) {
			menu.add(0, firstItem);
		}
		return menu;
	}

	/**
	 * Clears every button's selected state first, so only the clicked one ends up selected;
	 * setSelectedButton later reads that state.
	 */
	private View.OnClickListener alphaClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Log.d(TAG, "CLICK");
			allButton.setSelected(false);
			afButton.setSelected(false);
			glButton.setSelected(false);
			mrButton.setSelected(false);
			szButton.setSelected(false);
			if (v == allButton) {
				showAll();
			} else if (v == afButton) {
				showAF();
			} else if (v == glButton) {
				showGL();
			} else if (v == mrButton) {
				showMR();
			} else if (v == szButton) {
				showSZ();
			} else {
				Log.d(TAG, "i don't know what button you clicked");
			}
		}

	};
	
	/*
	 * this will parse the paths of the searchresults and get the paths that is applicable only to the menu
	 */
	public int[] parseSearchPaths(ArrayList<String> paths) {
		// Each path is split on '/', so a leading slash puts the root at index 1 and the child at
		// index 2. With rootId 12, "/12/34" yields 34 and "/7/34" is skipped. Matches fill the
		// array from the front, and copyOf trims it to the match count.
		int[] temPaths = new int[paths.size()];
		int ctr = 0;
		for(int i = 0; i < paths.size(); i++)
		{
			String[] components = paths.get(i).split("/");
			int root = Integer.parseInt(components[1]);
			if(root == rootId)
			{
				temPaths[ctr] = Integer.parseInt(components[2]);
				ctr++;
			}
		}
		return Arrays.copyOf(temPaths, ctr);
	}

	@Override
	public List<Item> populateMenuItems(int id) {
		Log.d(TAG + "-populateMenuItems():", "ENTER id=" + id);
		List<Item> list = null;
		// A location category takes its children from the search paths that fall under this root.
		// Otherwise it uses the SubItems argument, and when that is absent, ItemManager's menu
		// items for the id.
		ArrayList<String> searchPaths = LocationsActivity.getElementPaths();
		Item item = ItemManager.getItemForId(id);
		if(item.getItemType().equalsIgnoreCase("locationcategory"))
		{
			int[] subItems = parseSearchPaths(searchPaths);
			if (subItems != null) {
				list = ItemManager.getItemsForIds(toList(subItems));
			}
		}
		else
		{
			int[] subItems = getArguments().getIntArray("SubItems");
			if (subItems != null) {
				list = ItemManager.getItemsForIds(toList(subItems));
			} else {
				list = ItemManager.getMenuItems(id);
			}
		}
		Log.d(TAG + "-populateMenuItems():", "list.size()=" + list.size());
		// Below KitKat, items whose name is exactly this string are removed from the returned
		// list.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			Iterator<Item> itr = list.iterator();
			while (itr.hasNext()) {
				Item temp = itr.next();
				if (temp.getName().equals("VAST Video Link - Inside App")) {
					itr.remove();
				}
			}
		}
		return list;
	}

	/**
	 * Boxes each int in order; an empty array gives an empty list.
	 */
	protected List<Integer> toList(int[] array) {
		List<Integer> list = new ArrayList<Integer>(array.length);
		for (int i = 0; i < array.length; i++) {
			list.add(Integer.valueOf(array[i]));
		}
		return list;
	}

	@Override
	public void handleItemClick(long id, int position) {
		// checking if an element is really clicked
		if (id != -1) {
				// While a letter filter is active, id indexes subMenu, the list as shown including
				// any header. Otherwise it indexes the full menu list.
				if (allButton != null && !allButton.isSelected()) {
					final Item item = subMenu.get((int) id);

					navManager.handleItemClickAndLoadActivity(getActivity(), getMapId(), item);
				} else {
					final Item item = getMenuItems().get((int) id);

					navManager.handleItemClickAndLoadActivity(getActivity(), getMapId(), item);
				}

		}

	}


}
