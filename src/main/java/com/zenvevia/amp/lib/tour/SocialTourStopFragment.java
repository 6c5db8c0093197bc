/*
 * Lists one tour stop's contents, its events followed by its images, under a header showing the
 * "Description" argument. onActivityCreated rebuilds stopItems and hands that same list to
 * SocialTourStopAdapter, and onListItemClick indexes it by position, so the order of the adds sets
 * row order for both drawing and clicks. Tapping an image looks its item up again by id before
 * navigating; any other item is passed through as it is.
 */
package com.zenvevia.amp.lib.tour;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpAdapter;
import com.zenvevia.amp.lib.base.AmpListFragment;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.poi.MediaItem;
import com.zenvevia.amp.lib.schedule.Event;
import com.zenvevia.amp.lib.schedule.EventService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class SocialTourStopFragment extends AmpListFragment {

	/**
	 * One list owned by the fragment and shared by reference with the adapter.
	 */
	private List<Item> stopItems = new ArrayList<Item>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Builds the view through the superclass helper with the menu layout.
		View view = onCreateView(inflater, container, savedInstanceState, R.layout.menu);
		setupBackground(view);
		TextView description = (TextView) view.findViewById(R.id.tv_header);
		// Requires fragment arguments; the description text fills the header view.
		description.setText(getArguments().getString("Description"));
		description.setVisibility(View.VISIBLE);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		EventService eventService = ((HasActivityComponent) getActivity()).getComponent().eventService();
		// Clearing first keeps a repeated onActivityCreated on the same fragment from duplicating
		// rows.
		stopItems.clear();
		// rootId serves as the location id for both lookups; events come first, then images.
		stopItems.addAll(SocialTourManager.eventsUpdated(eventService.getEventsAtLocation(rootId, Calendar.getInstance(), 1)));
		stopItems.addAll(SocialTourManager.getImagesAtLocation(rootId));
		SocialTourStopAdapter adapter = new SocialTourStopAdapter(getActivity());
		adapter.init(getRootItem(), stopItems);
		setListAdapter(adapter);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Item item = stopItems.get(position);
		// A MediaItem is swapped for the item ItemManager holds under its id; 0 is passed through
		// as the second argument.
		navManager.handleItemClickAndLoadActivity(getActivity(), 0, item instanceof MediaItem ? ItemManager.getItemForId(item.getId()) : item);
	}

	public static class SocialTourStopAdapter extends AmpAdapter {
		private List<Item> stopItems;

		public SocialTourStopAdapter(Activity activity) {
			super(activity);
		}

		/**
		 * Must be called before the list asks for counts, because stopItems is null until then.
		 */
		public void init(Item rootItem, List<Item> stopItems) {
			super.init(rootItem);
			this.stopItems = stopItems;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return stopItems.size();
		}

		@Override
		public Item getItem(int position) {
			return stopItems.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Any recycled view is reused as is; views are looked up by id on every call.
			if (convertView == null) {
				convertView = getInflater().inflate(R.layout.cell_social_tour, parent, false);
			}
			Item row = stopItems.get(position);
			((TextView) convertView.findViewById(R.id.name)).setText(row.getName());
			TextView time = (TextView) convertView.findViewById(R.id.event_name);
			ImageView image = (ImageView) convertView.findViewById(R.id.image);
			// Events show their GMT start and end times with no image; every other row is cast to
			// MediaItem, so the list may hold only events and media items.
			if (row instanceof Event) {
				SimpleDateFormat sdf = new SimpleDateFormat("h:mm aa");
				sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
				time.setText(sdf.format(((Event) row).getStartDate()) + " - " + sdf.format(((Event) row).getEndDate()));
				image.setImageDrawable(null);
			} else {
				time.setText("");
				// Images load from the media URL at the full screen width.
				getFormatter().loadIcon(position, ((MediaItem) row).getMediaUrl(), LibraryApplication.getScreenWidth(), image);
			}
			return convertView;
		}
	}
}
