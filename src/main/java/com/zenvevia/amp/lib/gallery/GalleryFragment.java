/*
 * Shows the media items under rootId in a three-column grid and opens a pager at the tapped
 * position. onCreateView inflates the layout, wires up clicks and starts LoadItemsTask. The task
 * loads the items off the main thread and moves a leading header row out of the list into a static
 * header. When it finishes, it initializes the injected adapter with the remaining items and
 * attaches it. menuItems is shared by the background load, the adapter and the click handler.
 */
package com.zenvevia.amp.lib.gallery;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.io.Serializable;
import java.util.List;

import javax.inject.Inject;

public class GalleryFragment extends AmpFragment {

	private static final int NUM_ICONS_PER_ROW = 3;
	public static final String TAG = "GalleryFragment";
	private GridView gridView;
	@Inject public GalleryAdapter adapter;
	List<Item> menuItems;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		((HasActivityComponent) getActivity()).getComponent().inject(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = super.onCreateView(inflater, container, savedInstanceState, R.layout.gallery);
		gridView = (GridView) view.findViewById(R.id.grid_view);
		// Must equal the per-row count passed to adapter.init in onPostExecute, because the
		// adapter sizes each cell from it.
		gridView.setNumColumns(NUM_ICONS_PER_ROW);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				handleItemClick(position);
			}
		});

		// Set up the background for this view
		setupBackground(view);
		LoadItemsTask task = new LoadItemsTask();
		task.execute();

		return view;
	}

	private void handleItemClick(int position) {
		Intent intent = new Intent(getActivity(), MediaPagerActivity.class);
		// Casts the list to Serializable for the extra; a List implementation that is not
		// Serializable throws ClassCastException. Grid positions index the list after the header
		// was removed, so StartPosition points at the tapped item.
		intent.putExtra("ItemsExtra", (Serializable) menuItems);
		intent.putExtra("StartPosition", position);
		startActivity(intent);
	}

	private class LoadItemsTask extends AsyncTask<Void, Item, Void> {

		protected Void doInBackground(Void... voids) {
			// Load the media items under the current root item
			menuItems = ItemManager.getMediaItemsWithHeader(rootId);
			if (menuItems != null && menuItems.size() != 0) {
				// Only the first row is checked; headers further down stay in the list and are
				// rendered by the adapter.
				if (menuItems.get(0).getItemType().equalsIgnoreCase("header")) {
					// Removing the header shifts the rest down, so grid position 0 is the first
					// media item.
					Item header = menuItems.remove(0);
					// Hands the header to onProgressUpdate, which runs on the main thread where
					// views may be changed.
					publishProgress(header);
				}
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Item... values) {
			super.onProgressUpdate(values);
			// The fragment's view may already be gone when the update arrives; the header is then
			// dropped.
			if (getView() == null) {
				return;
			}
			LinearLayout linearLayout = (LinearLayout) getView().findViewById(R.id.linear_list_container);
			setupStaticHeader(linearLayout, values[0]);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Expects the fragment arguments to hold a Serializable Item under "Item".
			Item item = (Item) getArguments().getSerializable("Item");
			// rootId is passed as the itemId argument, and the row count matches the grid's column
			// count.
			adapter.init(getActivity(), item, menuItems, rootId, NUM_ICONS_PER_ROW);
			gridView.setAdapter(adapter);
		}
	}

}
