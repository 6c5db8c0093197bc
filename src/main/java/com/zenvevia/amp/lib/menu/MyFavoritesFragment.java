/*
 * Shows the user's favorites as a menu list. populateMenuItems ignores its id and returns
 * ItemManager.getAllFavorites(), and setupListAdapter binds them through the inherited adapter.
 * The list is rebuilt on every onResume except the first, so favorites changed elsewhere appear
 * when the user returns.
 */
package com.zenvevia.amp.lib.menu;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.util.ArrayList;
import java.util.List;

public class MyFavoritesFragment extends MenuFragment
{
	public final String TAG = "MyFavorites";

	private int sId = 0;	

	/**
	 * Lets the first onResume skip the rebuild; later resumes always call setupListAdapter.
	 */
	boolean firstPass = true;
	
	boolean fromToggle = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onResume()
	{
		super.onResume();
		if(firstPass)
		{
			firstPass = false;
		}
		else
		{
			setupListAdapter();
		}
	}

	@Override
	public List<Item> populateMenuItems(int id) 
	{
		List<Item> menuItems = new ArrayList<Item>();
		menuItems = ItemManager.getAllFavorites();

		return menuItems;
	}

	// Fill the list with the favorite items
	@Override
	public void setupListAdapter()
	{
		setupHeaderI();

		ListView lv;
		try
		{
			lv = getListView();
		}
		catch(Exception e)
		{
			// With no list view to bind, the method returns before the adapter is touched.
			return;
		}
		// Blocking descendant focus keeps row children from taking focus, so the rows themselves
		// receive clicks.
		getListView().setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		adapter.init(getActivity(), getRootItem(), populateMenuItems(sId), MenuAdapter.MenuType.ITEM);
		getListView().setAdapter(adapter);
		setListAdapter(adapter);

		setupDivider(lv);

		lv.setCacheColorHint(0);
		lv.setBackgroundColor(0);

		setupOnItemClickListener();

	}
}
