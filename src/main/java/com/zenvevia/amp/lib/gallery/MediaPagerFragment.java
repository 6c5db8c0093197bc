/*
 * Pages through the item list from the arguments, one MediaFragment per page. It keeps the
 * selected position in selectedItem: taken from saved state or POSITION_EXTRA, updated on every
 * page change and saved again in onSaveInstanceState. The activity title shows the page number
 * against the total. showCaption is handed to each page when it is created, and
 * handleVisibilityChangedEvent changes it for pages created afterwards.
 */
package com.zenvevia.amp.lib.gallery;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.item.Item;

import java.util.List;

/**
 * This is where you create the ViewPager and swipe between pages. The ViewPager will
 * create MediaFragments for each item retrieved from the ItemsExtra
 */
public class MediaPagerFragment extends AmpFragment{
	public static final String TAG = "MediaPagerFragment";
	private ViewPager viewPager;
    private List<Item> mediaItems;
	private MediaFragmentAdapter adapter;
	private int selectedItem;
    /**
     * Starts true and only affects pages built after it changes; existing pages keep their own
     * flag.
     */
    private boolean showCaption = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
    	View view = super.onCreateView(inflater, container, savedInstanceState, R.layout.media_pager);        
    	// Must be non-null: setTitle and the adapter both read its size.
    	mediaItems = (List<Item>) getArguments().getSerializable(MediaPagerActivity.ITEMS_EXTRA);
		// The retained instance keeps adapter and fields across configuration changes, which is
		// why the adapter is only created when null.
		setRetainInstance(true);

		if(savedInstanceState != null) {
			// A saved position takes precedence over the starting position in the arguments.
			selectedItem = savedInstanceState.getInt("SavedPosition", 0);
		} else {
			selectedItem = getArguments().getInt(MediaPagerActivity.POSITION_EXTRA, 0);
		}
		setTitle(selectedItem);
		viewPager = (ViewPager) view.findViewById(R.id.pager);

        if(adapter == null){
			adapter = new MediaFragmentAdapter(getChildFragmentManager());
		}
		// The adapter is set before setCurrentItem, which needs the page count.
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			public void onPageScrollStateChanged(int arg0) {}
			public void onPageScrolled(int arg0, float arg1, int arg2) {}

			public void onPageSelected(int position) {
				selectedItem = position;
				setTitle(position);
			}

		});

		viewPager.setCurrentItem(selectedItem);
		setHasOptionsMenu(true);
		return view;
	}

	@Override 
	public void onSaveInstanceState(Bundle state){
		super.onSaveInstanceState(state);
		// Written under the key onCreateView reads back.
		state.putInt("SavedPosition", selectedItem);
	}

	private class MediaFragmentAdapter extends FragmentPagerAdapter{

		public MediaFragmentAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public Fragment getItem(int position) {
			// Called only for pages the adapter has not created yet, so showCaption is captured at
			// that moment.
			Item item = mediaItems.get(position);
			Fragment f = MediaFragment.newInstance(item, showCaption);
			return f;
		}

		@Override
		public int getCount() {
			return mediaItems.size();
		}

	}

	private void setTitle(int position){
        // The page number is 1-based: position 2 of 5 items formats the title with 3 and 5.
        getActivity().setTitle(String.format(getString(R.string.gallery_page_title), (position + 1), mediaItems.size()));
	}

    /**
     * Carries a single caption-visibility flag to handleVisibilityChangedEvent.
     */
    public static class VisibilityChangedEvent{
        private boolean visible;

        public VisibilityChangedEvent(boolean visible){
            this.visible = visible;
        }

        public boolean isVisible(){
            return visible;
        }
    }

    /**
     * Sets the caption flag for pages created from now on.
     */
    public void handleVisibilityChangedEvent(VisibilityChangedEvent event){
        if(event.isVisible()){
            showCaption = true;
        } else{
            showCaption = false;
        }
    }
}
