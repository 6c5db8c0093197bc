package com.zenvevia.amp.lib.home;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.base.AMPActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.menu.MenuAdapter;

import java.util.List;

import javax.inject.Inject;

/**
 * Home screen of the "sublevel" app navigation style: lists the root items.
 */
public class HomeActivity extends AMPActivity {
	@Inject NavigationManager navManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must run before the click listener below can use navManager.
		getComponent().inject(this);

		final List<Item> rootItems = ItemManager.getRootItems();
		MenuAdapter adapter = new MenuAdapter(this);
		adapter.init(this, ItemManager.getItemForId(0), rootItems, MenuAdapter.MenuType.ITEM);
		ListView list = new ListView(this);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes rootItems directly. This works because no header rows are
				// added to the list.
				navManager.handleItemClickAndLoadActivity(HomeActivity.this, position, rootItems.get(position));
			}
		});
		setContentView(list);
		setupBackground(list);
		// The action bar can be missing. Up is turned off because this is the top screen.
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		}
	}
}
