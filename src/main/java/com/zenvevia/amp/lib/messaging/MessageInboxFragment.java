package com.zenvevia.amp.lib.messaging;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.base.AmpAdapter;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.device.DeviceInfo;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.menu.AbstractMenuFragment;
import com.zenvevia.amp.lib.menu.AdapterFormatter;
import com.zenvevia.amp.lib.menu.MenuAdapter;
import com.zenvevia.amp.lib.menu.SwipeDismissListViewTouchListener;
import com.zenvevia.amp.lib.messaging.MessageManager.Message;
import com.zenvevia.amp.lib.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Inbox screen over the local Message table. Each row is one message, and swiping a row away
 * soft-deletes it.
 */
public class MessageInboxFragment extends AbstractMenuFragment {
	private static final String TAG = "MessageInboxFragment";
	private static final int MAX_LINES = 100; // Max num lines to show.

	@Inject
	MessageManager messageManager;
	@Inject
	MessageAdapter adapter;
	@Inject
	AdapterFormatter formatter;

	private List<Item> itemList;
	private List<Message> messages;
	View header;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		((HasActivityComponent) getActivity()).getComponent().inject(this);
		super.onCreate(savedInstanceState);
		if (this.getRootItem() != null) {
			analyticsManager.logEvent(this.getRootItem().getName(), "Messages_SelectInbox");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void handleItemClick(long id, int position) {
		// Get the message for the given position.
		Message message = messages.get(position);
		// Set the status to read.
		messageManager.updateMessageStatus(message, Message.READ);
		// Get the item for the selected message.
		Item item = ItemManager.getItemForId(message.getItemId());
		// getItemId returns 0 for an empty or non-numeric path. In that case no item is expected,
		// and the click only marks the message read.
		if (item != null) {
			navManager.handleItemClickAndLoadActivity(getActivity(), 0, item);
		}
		// Redraws the row so its status colouring switches to READ, because updateMessageStatus
		// also changed the in-memory Message.
		adapter.notifyDataSetChanged();
		// Just in case have removed last object.
		handleEmptyList(); 
	}

	@Override
	public List<Item> populateMenuItems(int id) {
		// Messages are read before new ones are flipped to unread, so these objects can still hold
		// NEW. getView colours NEW and UNREAD alike.
		messages = messageManager.getMessages();
		messageManager.updateNewMessagesUnread();
		Log.d(TAG + "-populateMenuItems():", "messages.size()=" + messages.size());
		// itemList runs parallel to messages, index for index, so both lists must keep the same
		// order and length.
		itemList = new ArrayList<Item>();
		for (Message message : messages) {
			Item item = new Item();
			item.setName(message.getMessage());
			String thumbnailFullPath = null;
			if (thumbnailFullPath != null) {
				item.setImageFileName(thumbnailFullPath.substring(thumbnailFullPath.lastIndexOf("/") + 1));
				item.setImageUrl(thumbnailFullPath);
			}
			item.setItemType("messageinbox");
			itemList.add(item);
		}
		return itemList;
	}

	@Override
	public void setListAdapter() {
		Log.d(TAG + "-setListAdapter():", "messages.size()=" + messages.size());
		// The adapter must be initialised before handleEmptyList, because getCount reads the
		// messages list passed in here.
		adapter.init(getActivity(), getRootItem(), itemList, messages, getArguments());
		handleEmptyList();
		setListAdapter(adapter);
	}

	@Override
	public MenuAdapter getAdapter() {
		return adapter;
	}

	private void setSwipeListener() {
		// Setup touch handler.
		ListView listView = getListView();
		SwipeDismissListViewTouchListener touchListener = new SwipeDismissListViewTouchListener(
				listView, new SwipeDismissListViewTouchListener.OnDismissCallback() {
					@Override
					public void onDismiss(ListView listView, int[] reverseSortedPositions) {
						// Positions are removed from highest to lowest, so each removal leaves the
						// lower indices still in the loop valid.
						for (int position : reverseSortedPositions) {
							Message message = messages.get(position);
							adapter.remove(position);
							messages.remove(message);
							messageManager.deleteMessage(message);
						}
						// Reset list and adapter.
						setListAdapter();
					}
				});
		// Each call installs a new listener that replaces the previous one; it does not add to it.
		listView.setOnTouchListener(touchListener);
		// Setting this scroll listener is required to ensure that during ListView 
		// scrolling, we don't look for swipes.
		listView.setOnScrollListener(touchListener.makeScrollListener());
	}

	/**
	 * Handle empty list by displaying a different message.
	 */
	private void handleEmptyList() {
		Log.d(TAG + "-handleEmptyList():", "adapter.getCount()=" + adapter.getCount());
		// With no rows, a non-selectable header shows the empty-inbox text instead. Otherwise the
		// header is removed and swiping is enabled.
		if (adapter.getCount() == 0) {
			// Add header that shows the empty inbox message.
			if (header == null) {
				LayoutInflater mInflater = LayoutInflater.from(LibraryApplication.context);
				header = mInflater.inflate(R.layout.cell_menu, getListView(), false);
				// Create a dummy item to use for text color and to create
				// the background.
				Item item = new Item();
				TextView tv = (TextView) header.findViewById(R.id.name);
				ImageView iv = (ImageView) header.findViewById(R.id.image);
				tv.setText(R.string.empty_message_inbox);
				tv.setTypeface(null, Typeface.NORMAL);
				formatter.init(getRootItem());
				formatter.setBackground(item, header);
				formatter.setupRowHeight(header, item, iv);
				formatter.setTextColor(item, tv);
			}
			// Remove touch listener (to prevent deleting an empty list entry).
			getListView().setAdapter(null);
			// The null data argument and false isSelectable mean the header cannot be clicked or
			// selected.
			getListView().addHeaderView(header, null, false);
			getListView().setOnTouchListener(null);
			getListView().invalidate();
		} else {
			// Remove header.
			getListView().removeHeaderView(header);
			// Setup swipe listener.
			setSwipeListener();
		}
	}

	/////////////////////////////////////////////////////////////////////////
	protected static class MessageAdapter extends MenuAdapter {
		private int layoutId;
		private List<Message> messages;
		private Bundle arguments;

		@Inject
		public MessageAdapter(Activity activity) {
			super(activity);
		}

		public void init(Activity activity, Item rootItem, List<Item> items,
				List<Message> messages, Bundle arguments) {
			// Must run before getCount or getView are used; until then getCount returns 0.
			Log.d("Head-MenuAdapter-init():", "messages.si=" + messages.size());
			// The Adapter consists of the following steps:
			// (1) set the layout.
			// (2) Call init with the menu type and layout.
			// (3) Save the messages list and arguments.
			setLayoutId(R.layout.cell_message_inbox_menu);
			init(activity, rootItem, items, MenuType.ITEM, getLayoutId());
			this.messages = messages;
			this.arguments = arguments;
		}

		public int getLayoutId() {
			return this.layoutId;
		}

		public void setLayoutId(int id) {
			this.layoutId = id;
		}

		@Override
		public int getCount() {
			// The count comes from the messages list rather than the item list. Before init it is
			// 0, which handleEmptyList treats as empty.
			int size = 0;
			if (messages != null) {
				Log.d("Head-MenuAdapter-getCount():", "messages.size()=" + messages.size());
				size = messages.size();
			}
			return size;
		}

		@Override
		public void remove(int position) {
			super.remove(position);
			messages.remove(position);
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// When convertView != null, the dataset is being directly
			// reused and, therefore, no inflation is required.

			Log.d("Head-MenuAdapter-getView():", "position=" + position);
			Message message = messages.get(position);
			Log.d("Head-MenuAdapter-getView():", "message=" + message);

			final ExtendedMenuHolder menuHolder;
			// Fresh views get a holder stored in their tag. Recycled views reuse that holder, so
			// the layout must always be cell_message_inbox_menu.
			if (convertView == null) {
				convertView = getInflater().inflate(getLayoutId(), null);
				menuHolder = new ExtendedMenuHolder();
				// Get references to all the fields and store them in the
				// MenuHolder instance.
				menuHolder.text = (TextView) convertView.findViewById(R.id.name);
				menuHolder.text.setTypeface(null, Typeface.NORMAL);
				menuHolder.icon = (ImageView) convertView.findViewById(R.id.image);
				menuHolder.nextarrow = (ImageView) convertView.findViewById(R.id.nextarrow);
				menuHolder.date = (TextView) convertView.findViewById(R.id.date);
				menuHolder.link = (TextView) convertView.findViewById(R.id.link);
				convertView.setTag(menuHolder);
			} else {
				menuHolder = (ExtendedMenuHolder) convertView.getTag();
			}
			Item item = this.getRootItem();
			item.setItemType("None"); // none means that we should not set up
										// for a message.
			item.setName(message.getMessage());

			// Set up the date.
			menuHolder.date.setVisibility(View.VISIBLE);
			// Month and day without leading zeros, a two-digit year, and 12-hour time with an
			// AM/PM marker, all in the default locale.
			SimpleDateFormat formatter = new SimpleDateFormat("M/d/yy h:mm a");
			Log.d("Head-MenuAdapter", "row.getContent()=" + message.getTimestamp());
			menuHolder.date.setText(formatter.format(message.getTimestamp()));
			getFormatter().setTextColor(item, menuHolder.date);

			// Set the name text color.
			getFormatter().setTextColor(item, menuHolder.text);

			// Set the row height.
			setupRow(item, menuHolder, position);

			// Limit to MAX_LINES lines.
			menuHolder.text.setMaxLines(MAX_LINES);

			// Handle status coloring.
			if (message.getStatus() == MessageManager.Message.Status.READ) {
				// Only READ gets the normal background; NEW and UNREAD both use the unread
				// styling. The formatter's returned view replaces convertView.
				convertView = getFormatter().setBackground(item, convertView);
			} else {
				setupUnreadBackground(convertView, item);
			}

			// Setup icon (don't want one).
			setupIcon(menuHolder.icon);

			return convertView;
		}

		/**
		 * This function sets the icon info (hides it, empties it out).
		 * @param icon
		 */
		protected void setupIcon(ImageView icon) {
			icon.setVisibility(View.GONE);
			icon.setImageDrawable(null);
		}

		/**
		 * This function is used to set the background color/image for cells
		 * with unread messages.
		 * @param convertView
		 */
		private void setupUnreadBackground(View convertView, Item mockItem) {
			// For non-"itembar" cells: the colour comes from UnreadCellBackgroundColor, falling
			// back to CellBackgroundColor. For "itembar" cells: the image comes from
			// UnreadCellBackgroundImage, falling back to CellBackgroundImage, and then to the
			// ordinary background if both are missing.
			int width = DeviceInfo.getScreenWidth();
			String cellType = getFormatter().getCellType(mockItem);
			if (Utils.isNullOrEmpty(cellType) || !cellType.equalsIgnoreCase("itembar")) {
				int color = ColorService.getColorInt(
						SettingsManager.getStringSetting(arguments, 
								"UnreadCellBackgroundColor", 
								SettingsManager.getStringSetting(arguments, "CellBackgroundColor")));
				int selectedColor = getFormatter().getSelectedBkgColor(mockItem);
				getFormatter().setBackgroundColor(convertView, color, selectedColor);
				
			} else {
				// Get background.
				String bkgImageUrl = SettingsManager.getStringSetting(arguments, 
						"UnreadCellBackgroundImage", 
						SettingsManager.getStringSetting(arguments, "CellBackgroundImage"));
				if (bkgImageUrl == null) {
					getFormatter().setBackground(mockItem, convertView);
				} else {
					// The cache file name is the text after the last "/", so "a/b/bg.png" gives
					// "bg.png". A URL with no "/" is used whole.
					Drawable bkgDrawable = ImageFinder.getDrawable(bkgImageUrl.substring(bkgImageUrl.lastIndexOf("/") + 1), bkgImageUrl, width);
					// Get selected background.
					Drawable selectedBkgDrawable = getFormatter().getSelectedBackgroundDrawable(mockItem, width);
					getFormatter().setBackgroundDrawable(convertView, bkgDrawable, selectedBkgDrawable);
				}
			}
		}

		/**
		 * Adds the date field to the base holder, so rows can be recycled without looking the view
		 * up again.
		 */
		private class ExtendedMenuHolder extends AmpAdapter.MenuViewHolder {
			// Extend to get date in the view.
			TextView date;
		}
	}
}
