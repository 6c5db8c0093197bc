/*
 * Shows a menu list over two stacked home images that cross-fade in a loop. While the fragment is
 * resumed, a Handler runs a task every 50 ms. Each tick lowers a countdown, and once the countdown
 * is below 255 it becomes the front image's alpha, so the front fades to reveal the back image. At
 * 0 the front takes the next image, the countdown resets and the back moves one image ahead. The
 * list uses an ImageMenuAdapter, and a click opens the intent that the navigation manager builds
 * for the item.
 */
package com.zenvevia.amp.lib.menu;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

import java.util.List;

public class ImageMenuFragment extends AbstractMenuFragment {

	private ImageView frontImage;
	private ImageView backImage;
	private Handler mHandler;
	private final String TAG = "Head-ImageMenuFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState, R.layout.image_menu);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		frontImage = (ImageView) getView().findViewById(R.id.homepage_top);
		backImage = (ImageView) getView().findViewById(R.id.homepage_bottom);
		alpha = MAX_ALPHA_TIMER;
		// Descriptions are indexed in step with homeImageImages, so the array needs at least six
		// entries.
		imageDescriptions = getResources().getStringArray(R.array.home_images_description);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mHandler == null) {
			mHandler = new Handler();
		}
		// Removing the task first stops a repeated onResume from running two loops at once; the 10
		// ms delay starts the first tick almost immediately.
		mHandler.removeCallbacks(mRotateImageTask);
		mHandler.postDelayed(mRotateImageTask, 10);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mHandler != null) {
			mHandler.removeCallbacks(mRotateImageTask);
		}
	}

	/**
	 * Index of the image the front shows after the next swap; starting at 1 makes the first swap
	 * show homepage_image2.
	 */
	private volatile int homeImageIndex = 1;
	private String[] imageDescriptions;

	private int homeImageImages[] = new int[] { R.drawable.homepage_image1, R.drawable.homepage_image2,
			R.drawable.homepage_image3, R.drawable.homepage_image4, R.drawable.homepage_image5,
			R.drawable.homepage_image6 };

	/**
	 * Countdown start for each image. From 1500, 63 ticks of 20 bring it to 240, about 3.2 s of
	 * hold at 50 ms a tick, then 12 more ticks fade 240 to 0 in about 0.6 s.
	 */
	private int MAX_ALPHA_TIMER = 1500;
	private int alpha;
	// Fades the front image out, then swaps in the next image and restarts the countdown
	private Runnable mRotateImageTask = new Runnable() {
		public void run() {
			alpha -= 20;
			if (alpha < 0) {
				alpha = 0;
			}
			// Values of 255 and above act as the hold phase, and nothing is drawn during it.
			if (alpha < 255) {
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						frontImage.setAlpha(alpha);
						// Once fully faded, the front jumps back to opaque showing the image the
						// back already displayed, so the swap is not visible.
						if (alpha == 0) {
							frontImage.setImageResource(homeImageImages[homeImageIndex]);
							frontImage.setContentDescription(imageDescriptions[homeImageIndex]);

							Log.d(TAG, "frontImage height:" + frontImage.getHeight() + " width:"
									+ frontImage.getWidth());

							alpha = MAX_ALPHA_TIMER;
							frontImage.setAlpha(255);
							Log.d(TAG, "set front Image:" + homeImageIndex);
							homeImageIndex++;
							// After index 5 the index wraps to 0, so the back image cycles through
							// all six drawables.
							if (homeImageIndex >= homeImageImages.length)
								homeImageIndex = 0;
							backImage.setImageResource(homeImageImages[homeImageIndex]);
							Log.d(TAG, "set back image:" + homeImageIndex);
						}
					}
				});
			}
			// The task reschedules itself on every tick, including hold ticks, until onPause
			// removes it.
			mHandler.postDelayed(this, 50);
		}
	};

	public List<Item> populateMenuItems(int id) {
		return ItemManager.getMenuItems(id);
	}

	/**
	 * Installs an ImageMenuAdapter over the current menu items, hides the dividers and makes the
	 * cache colour hint fully transparent.
	 */
	public void setupListAdapter() {
		setListAdapter(new ImageMenuAdapter(getActivity(), getMenuItems()));
		ListView lv = getListView();

		String div = null;
		DatabaseService database = DatabaseManager.getMainDatabase();
		// Unlock runs in finally, so a failing read still releases the database lock.
		try {
			database.lock();
			div = database.getItemExtraProperty(rootId, "separatorrgbstring");
		} finally {
			database.unlock();
		}

		Log.d("MenuActivity", "div is " + div);
		lv.setDividerHeight(0);

		int cch = AppDomain.getResID(LibraryApplication.context, "cache_color_hint", "drawable");
		Log.d("MenuActivity", "Cache color hint is " + cch);
		lv.setCacheColorHint(Color.argb(0, 0, 0, 0));

		setupOnItemClickListener();
	}

	public void handleItemClick(long id, int position) {
		Intent intent = new Intent();
		// The id is used as an index into the menu items; ImageMenuAdapter.getItemId returns the
		// position, so id and index agree.
		Item item = getMenuItems().get((int) id);
		intent = navManager.getIntentForItem(item);
		// Items without an intent do nothing; otherwise a loading dialog titled with the intent's
		// Name extra appears before the activity starts.
		if (intent != null) {
			showLoadingDialog(intent.getStringExtra("Name"));
			startActivity(intent);
		}
	}

}
