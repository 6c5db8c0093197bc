package com.zenvevia.amp.lib.tour;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.image.DrawableWrapper;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.commonsware.cwac.tlv.TouchListView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Editable custom tour list with drag-to-reorder and remove through TouchListView. The order is
 * written back to TourManager on pause and when the user taps Done.
 */
public class CustomTourFragment extends TourFragment implements TouchListView.DropListener, TouchListView.RemoveListener{

	private final String TAG = "CustomTourFragment";
	String contentString;
	@Inject CustomTourAdapter adapter;
	private int tourMapId;

	/**
	 * Injection must happen before onActivityCreated, because setupListAdapter uses the injected
	 * adapter.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState){
		((HasActivityComponent) getActivity()).getComponent().inject(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);

		// Requires fragment arguments. A fragment created without them fails here.
		contentString = getArguments().getString("Content");
		setTourMapId();

		TouchListView tlv = (TouchListView) getListView();
		// grabber_icon has to be the drag handle id that CustomTourAdapter.getView shows in edit
		// mode.
		tlv.setAttrs(70, R.id.grabber_icon, 1);

		setupListAdapter();
	}

	/**
	 * Checks if the TourMapId is explicitly set. Defaults to zero else.
	 */
	private void setTourMapId(){
		// check if the TourMapId has been set explicitly through the intent bundle
		String idFromBundle = getArguments().getString("tourmapid");
		// A missing or blank id leaves tourMapId unchanged. Only the blank check trims, so "7"
		// gives 7 but " 7" fails parseInt and becomes 0.
		if(idFromBundle != null && idFromBundle.trim().length() > 0){
			try{ 
				tourMapId = Integer.parseInt(idFromBundle);
			}catch(NumberFormatException e){ 
				tourMapId = 0; 
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState, R.layout.menu_editable);
	}

	@Override
	public List<Item> populateMenuItems(){
		return TourManager.getCustomTourItems();
	}

	@Override
	public void setupOnItemClickListener(){
		// Checked only when the adapter is set up. Toggling edit mode later neither adds nor
		// removes this listener.
		if(!adapter.isEditing()){
			ListView lv = getListView();

			lv.setOnItemClickListener(
					new AdapterView.OnItemClickListener(){
						@Override
						public void onItemClick(AdapterView<?> parent, View v, int position, long id){
							// Row 0 is the button header, so list row n maps to menu item n−1.
							Item item = getMenuItems().get(position - 1); // minus one because of the button row

							navManager.handleItemClickAndLoadActivity(getActivity(), 0, item);
						}
					});
		}
	}

	@Override
	public void drop(int from, int to) {
		Log.d(TAG, "dropped from " + from + " to " + to);
		// This local adapter shadows the injected field and uses whatever list adapter is
		// currently set.
		CustomTourAdapter adapter = (CustomTourAdapter) this.getListAdapter();
		// from is passed to getItem unchanged, while insert subtracts one from to to allow for the
		// header.
		Item item = adapter.getItem(from);
		if (item != null) {
			adapter.remove(item);
			adapter.insert(item, to);
		}

		// Notifies even when no item was found at from.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void remove(int which) {
		CustomTourAdapter adapter = (CustomTourAdapter) this.getListAdapter();
		Item removeItem = adapter.getItem(which);
		// Removes by Item here. The adapter's delete button removes from TourManager by id
		// instead.
		adapter.remove(removeItem);

		// delete from manager as well
		TourManager.removeItemFromTour(removeItem);
	}


	@Override
	public void onPause(){
		super.onPause();

		// empty and add the visible list elements to persist any re-ordering that ocurrs.
		TourManager.emptyCustomTour();
		TourManager.addAllToTour(getMenuItems());
	}

	@Override
	public void onResume(){
		super.onResume();

		// set the menu items to be the list of CUSTOM tour items when resuming the activity/fragment
		setMenuItems(TourManager.getCustomTourItems());
		
		adapter.init(getActivity(), getRootItem(), contentString, getMenuItems(), getMapPinPath(), tourMapId);
		setListAdapter(adapter);
	}

	@Override
	public void setupListAdapter(){
		// Guarantees init receives a list rather than null.
		if(getMenuItems() == null){
			setMenuItems(new ArrayList<Item>());
		}

		adapter.init(getActivity(), getRootItem(), contentString, getMenuItems(), getMapPinPath(), tourMapId);

		setListAdapter(adapter);
		TouchListView lv = (TouchListView) getListView();
		lv.setDropListener(this);
		lv.setRemoveListener(this);

		setupDivider(lv);
		// A transparent cache hint stops ListView from painting a solid background while
		// scrolling.
		lv.setCacheColorHint(Color.argb(0, 0 , 0, 0));

		setupOnItemClickListener();
	}

	/**
	 * Handles the TouchListView
	 */
	public static class CustomTourAdapter extends TourAdapter{

		/**
		 * Row 0 is the header built by setupButtons, and row n shows tourItems[n−1].
		 */
		private boolean isEditing;
		private Activity activity;
		private int tourMapId;

		@Inject
		public CustomTourAdapter(Activity activity){
			super(activity);
		}

		public void init(Activity activity, Item rootItem, String contentString, List<Item> menuItems, String mapPinPath, int tourMapId){
			super.init(activity, rootItem, contentString, menuItems, false, mapPinPath);
			this.activity = activity;
			// Every init leaves edit mode.
			isEditing = false;
			this.tourMapId = tourMapId;
		}

		public void setEditing(boolean isEditing){
			this.isEditing = isEditing;
		}

		public boolean isEditing(){
			return isEditing;
		}

		@Override
		public void insert(Item i, int position){
			// handles the case when an item is dragged to the first or second position
			// and insertion cannot be performed there
			if(position >= 1){
				super.insert(i, position - 1);
			}else{
				super.insert(i, 0);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			// we assume that setupButtons is called automatically for "first two" elements
			// so we only get views for the "tour adapter items" (> 2)
			View view = super.getView(position, convertView, parent);

			if(position >= 1){
				Item rowItem = tourItems.get(position - 1);

				ImageView image = (ImageView) view.findViewById(R.id.image);
				image.setVisibility(View.GONE);

				ImageView grabber = (ImageView) view.findViewById(R.id.grabber_icon);
				ImageView nextArrow = (ImageView) view.findViewById(R.id.nextarrow);
				nextArrow.setImageResource(R.drawable.delete_btn);
				// The delete listener is rebound on every bind, so recycled views capture the
				// row's current position.
				setupDeleteButton(nextArrow, rowItem.getName(), rowItem.getId(), position);

				if(isEditing){
					// if editing, show the grabber handle and the delete button instead of
					// the variable arrows
					grabber.setVisibility(View.VISIBLE);
					nextArrow.setVisibility(View.VISIBLE);

					// set the sizing of the delete button to be a bit larger
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, 100);
					nextArrow.setLayoutParams(params);

				}else{
					// gone otherwise
					grabber.setVisibility(View.GONE);
					nextArrow.setVisibility(View.GONE);
				}
			}

			return view;
		}

		/**
		 * Sets up a dialog asking user to confirm the removal of the item from the tour when
		 * the delete button is tapped.
		 * @param deleteButton ImageView.
		 * @param itemName Name of the tour item.
		 * @param itemId ID of the tour item.
		 * @param position The position of the tour item in the list.
		 */
		public void setupDeleteButton(ImageView deleteButton, final String itemName, final int itemId, final int position){
			deleteButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v){
					AlertDialog.Builder alert = new AlertDialog.Builder(activity);
					alert.setTitle(R.string.remove_from_tour_title);
					alert.setMessage(String.format(activity.getString(R.string.remove_from_tour_message), itemName));

					alert.setNegativeButton(R.string.no, new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int whichButton){
							dialog.dismiss();
						}
					});

					alert.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int whichButton){
							// Removes from TourManager by id and from the adapter by the position
							// captured at bind time.
							TourManager.removeItemFromTour(itemId);
							Item removeItem = getItem(position);
							remove(removeItem);
						}
					});

					alert.show();
				}
			});
		}

		@Override
		public void setupColors(View convertView){
			// the header row holds the custom tour's buttons (map, edit, add, start)
			LinearLayout subBar = (LinearLayout) convertView.findViewById(R.id.subbar_background);
			// Clearing first keeps repeated header binds from stacking button rows.
			subBar.removeAllViews();
			subBar.addView(setupButtons(null), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}

		@Override
		public View setupButtons(View convertView){
			Log.d("TourAdapter", "setting up button");

			// setupColors always passes null, so a new row is built each time, with listeners and
			// colours set only here.
			if(convertView == null){
				convertView = mInflater.inflate(R.layout.cell_button_dual, null);

				CustomButtonHolder buttonHolder = new CustomButtonHolder();
				buttonHolder.mapButton = (Button) convertView.findViewById(R.id.map_button);
				buttonHolder.editButton = (Button) convertView.findViewById(R.id.edit_button);
				buttonHolder.addButton = (Button) convertView.findViewById(R.id.add_button);
				buttonHolder.startButton = (Button) convertView.findViewById(R.id.start_button);

				setupMapButton(buttonHolder.mapButton);
				setupEditButton(buttonHolder.editButton);
				setupAddButton(buttonHolder.addButton);
				setupStartButton(buttonHolder.startButton);

				// Expects at least two entries: [0] is the background colour and [1] the text
				// colour.
				String[] tourColors = getTourColors();

				handleBackgroundColors(tourColors[0], convertView, buttonHolder);

				handleTextColors(tourColors[1], buttonHolder);

				convertView.setTag(buttonHolder);
			}else{
				CustomButtonHolder buttonHolder = (CustomButtonHolder) convertView.getTag();
			}

			return convertView;
		}

		@Override
		public GradientDrawable setBackgroundColors(View convertView, ButtonHolder buttonHolder, int baseColor, int lowestColor){
			// The holder must be a CustomButtonHolder, otherwise this cast throws.
			CustomButtonHolder buttonHolderSubClass = (CustomButtonHolder) buttonHolder;
			GradientDrawable gd = super.setBackgroundColors(convertView, buttonHolder, baseColor, lowestColor);
			DrawableWrapper.setBackgroundDrawable(buttonHolderSubClass.editButton, gd);
			DrawableWrapper.setBackgroundDrawable(buttonHolderSubClass.addButton, gd);

			return gd;
		}

		@Override
		public void setTextColors(int textColor, ButtonHolder buttonHolder){
			CustomButtonHolder buttonHolderSubClass = (CustomButtonHolder) buttonHolder;
			super.setTextColors(textColor, buttonHolder);
			buttonHolderSubClass.editButton.setTextColor(textColor);
			buttonHolderSubClass.addButton.setTextColor(textColor);
		}	

		/**
		 * Opens the tour map when the user clicks the map button.
		 * @param mapButton Button.
		 */
		private void setupMapButton(Button mapButton){
			mapButton.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// An empty tour shows a toast instead of navigating. A null intent is ignored
					// silently.
					if(tourItems.size() == 0){
						showNoSitesToast();
					}else{
						Intent intent = navManager.getIntentForItemId(LocationInfoManager.getTourMap(tourId));
						if (intent == null) return;
						intent.putExtra("CustomTour", true);
						// set the tour id being used
						intent.putExtra("TourId", tourId);
						activity.startActivity(intent);
					}
				}	
			});
		}

		/**
		 * Opens the tour map and starts the tour when "Start Tour" button is clicked.
		 * @param startButton Button
		 */
		private void setupStartButton(Button startButton){
			startButton.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					if(tourItems.size() == 0){
						showNoSitesToast();
					}else{
						Intent intent = navManager.getIntentForItemId(LocationInfoManager.getTourMap(tourId));
						if (intent == null) return;
						intent.putExtra("CustomTour", true);
						// Same as the map button except for the StartTour flag.
						intent.putExtra("StartTour", true);
						intent.putExtra("TourId", tourId);
						activity.startActivity(intent);
					}
				}
			});
		}

		/**
		 * Display a toast to the user telling them they need to add a site to their tour.
		 */
		private void showNoSitesToast(){
			Toast toast = Toast.makeText(activity, R.string.no_sites_toast, Toast.LENGTH_SHORT);
			toast.show(); 
		}

		/**
		 * Displays and handles onClick for Edit button on Custom Tours page
		 * @param editButton
		 */
		private void setupEditButton(Button editButton){
			// set the name of the button based on whether or not the adapter list is in editing mode
			if(isEditing){
				// The label is set only when the row is built. Because notifyDataSetChanged
				// rebuilds the header, it follows isEditing.
				editButton.setText(R.string.done);
			}else{
				editButton.setText(R.string.edit);
			}

			editButton.setOnClickListener(new View.OnClickListener(){

				public void onClick(View v){
					// Tapping Done persists the order by rebuilding the tour from tourItems. The
					// flag flips before notify so getView sees the new mode.
					if(isEditing){
						// empty and re-add all the items when the user hits done to persist the reordering.
						TourManager.emptyCustomTour();
						TourManager.addAllToTour(tourItems);
						((Button)v).setText(R.string.edit);
					}else{
						((Button)v).setText(R.string.done);
					}

					// set isEditing to the opposite of what is was previously when
					// edit button was clicked
					isEditing = !isEditing;                    	                     
					// let the ListView know that the adapter was changed
					notifyDataSetChanged();
				}
			});
		}

		/**
		 * Handles onClick for Add button on Custom Tours page
		 * @param addButton
		 */
		private void setupAddButton(Button addButton){
			addButton.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v){
					Intent intent = new Intent(activity, TourLocationsActivity.class);
					// The same tourMapId is sent under two keys.
					intent.putExtra("TourMapId", tourMapId);
					intent.putExtra("Id", tourMapId);
					activity.startActivity(intent);                   
				}
			});
		}

		/**
		 * Adds the edit and add buttons to the base holder's buttons.
		 */
		class CustomButtonHolder extends ButtonHolder{
			Button editButton;
			Button addButton;
		}

	}

}
