package com.zenvevia.amp.lib.locations;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpAdapter;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.menu.AbstractMenuFragment;
import com.zenvevia.amp.lib.menu.MenuAdapter;
import com.zenvevia.amp.lib.util.Utils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class NearestLocationMenuFragment extends AbstractMenuFragment
{
	private final String TAG = "NearestLocationFragment";
	
	@Inject NearestLocationMenuAdapter adapter;
	@Inject NavigationManager navManager;
	
	private static int LOCATION_LIMIT = 20;
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
		
		((HasActivityComponent) getActivity())
			.getComponent()
			.inject(this);
	    
		super.onCreate(savedInstanceState);
    }
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int layoutId) 
	{
		View v = super.onCreateView(inflater, container, savedInstanceState, layoutId);
		return v;
	}
	
	@Override
	public void handleItemClick(long id, int position) 
	{
		Item item = getMenuItems().get((int)id);
		navManager.handleItemClickAndLoadActivity(getActivity(), LocationInfoManager.getMapId(rootId), item);
	}

	@Override
	public List<Item> populateMenuItems(int id) 
	{
		List<Item> actualLocationItems = new ArrayList<Item>();
		
		Item currentLocationItem = ItemManager.getItemForId(id);
		actualLocationItems.add(currentLocationItem);
		actualLocationItems.addAll(LocationInfoManager.getAllItemsForLocationId(id)); 
		return actualLocationItems;
	}
	
	@Override
	public void setListAdapter() 
	{
		adapter.init(getActivity(), getRootItem(), getMenuItems(), rootId);
		setListAdapter(adapter);
	}
	
	@Override
	public MenuAdapter getAdapter() {
		return adapter;
	}
	
	public static class NearestLocationMenuAdapter extends MenuAdapter
	{
		@Inject
		public NearestLocationMenuAdapter(Activity activity)
		{
			super(activity);
		}
		
		public void init(Activity activity, Item item, List<Item> items, int rootId) 
		{
			super.init(activity, item, items, MenuType.ITEM);
		}
		
		@Override
		public int getCount()
		{
			//Limit the number of locations shown in the list
			return items.size() > LOCATION_LIMIT ? LOCATION_LIMIT : items.size();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			AmpAdapter.MenuViewHolder menuHolder;
			View row = convertView;
			Item rowItem = items.get(position);
			if (!Utils.isNullOrEmpty(rowItem.getItemType()) && rowItem.getItemType().equalsIgnoreCase("Header"))
				row = setupHeader(row, rowItem);
			else 
			{
				if (row == null) 
				{
					row = getInflater().inflate(R.layout.cell_menu, parent, false);
					menuHolder = new AmpAdapter.MenuViewHolder();
					menuHolder.text = (TextView) row.findViewById(R.id.name);
					menuHolder.icon = (ImageView) row.findViewById(R.id.image);
					menuHolder.nextarrow = (ImageView) row.findViewById(R.id.nextarrow);
					row.setTag(menuHolder);
				} else {
					menuHolder = (AmpAdapter.MenuViewHolder) row.getTag();
				}
				menuHolder.text.setText(rowItem.getName());
				row = getFormatter().setupRowHeight(row, rowItem, menuHolder.getIcon());
				getFormatter().setupRowImages(rowItem, menuHolder.icon,menuHolder.nextarrow, position);
				row = getFormatter().setBackground(rowItem, row);
				getFormatter().setTextColor(rowItem, menuHolder.text);
			}
			return row;
		}
	}
}
