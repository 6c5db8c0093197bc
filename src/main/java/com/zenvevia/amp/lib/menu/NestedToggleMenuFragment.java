/*
 * Turns the child menu items of the item whose id arrives in the "Id" argument into a row of
 * toggle buttons above a ViewPager with one page per item. onCreate reads the "c3gridview"
 * argument first. onCreateView then loads the items, resolves four colours from app-domain
 * settings with DailyTabsFragment defaults, builds the buttons and attaches the pager. Buttons and
 * pages share indices: tapping a button moves the pager, and any page change recolours the buttons
 * so only the selected one uses the pressed colours. Each page's fragment comes from
 * NavigationManager for the matching item.
 */
package com.zenvevia.amp.lib.menu;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.device.DeviceInfo;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.schedule.DailyTabsFragment;
import com.zenvevia.amp.lib.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class NestedToggleMenuFragment extends AmpFragment {

	private static final String TAG = "NestedToggleMenuFragment";
	/**
	 * Page count for the pager; it equals itemList.size() and is set before the adapter is
	 * attached.
	 */
	private int noOfTabs;
	/**
	 * The four colour ints are resolved in onCreateView before any button is built, because
	 * initNestedToggles and pageSelected read them.
	 */
	private int buttonColor;
	private int buttonColorPressed;
	private int buttontextColor;
	private int buttontextColorPressed;
	
	private List<Item> itemList;

	/**
	 * One button layout per item, in item order, so index i is both button i and page i. Child 0
	 * is the title and child 1 the subtitle, which the recolouring code casts to TextView.
	 */
	private ArrayList<LinearLayout> horizontalScrollViewLLList = new ArrayList<LinearLayout>();
	/**
	 * When true, the pager ignores touches and pages change only through the buttons.
	 */
	private boolean c3GridView = false;

	private SectionsPagerAdapter mSectionsPagerAdapter;

	private ViewPager mViewPager;
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) 
	{
    	View view = super.onCreateView(inflater, container, savedInstanceState, R.layout.activity_nested_toggle_menu);
    	
    	Log.d(TAG, "onCreateView getArguments().getInt(\"Id\")="+getArguments().getInt("Id"));
    	int itemId = getArguments().getInt("Id");
    	
    	// get toggles from menuItems
    	itemList = ItemManager.getMenuItems(itemId);
		
		noOfTabs = itemList.size();
		
		// Each colour setting falls back to the DailyTabsFragment default as a string, and
		// ColorService then converts the string to a colour int.
		String buttonColorStr = LibraryApplication.getAppDomainSetting("buttoncolor", "" + DailyTabsFragment.buttonColorDefault);
        String buttonColorPressedStr = LibraryApplication.getAppDomainSetting("buttonpressedcolor", "" + DailyTabsFragment.buttonColorPressedDefault);
        String buttontextColorStr = LibraryApplication.getAppDomainSetting("buttontextcolor", "" + DailyTabsFragment.buttontextColorDefault);
        String buttontextColorPressedStr = LibraryApplication.getAppDomainSetting("buttonpressedtextcolor", "" + DailyTabsFragment.buttontextColorPressedDefault);
        
        buttonColor = ColorService.getColorInt(buttonColorStr);
        buttonColorPressed = ColorService.getColorInt(buttonColorPressedStr);
        buttontextColor = ColorService.getColorInt(buttontextColorStr);
        buttontextColorPressed = ColorService.getColorInt(buttontextColorPressedStr);
		
		// Must run after itemList and the colours are set, because it sizes and colours one button
		// per item.
		initNestedToggles(view);
		
		mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());

		mViewPager = (ViewPager) view.findViewById(R.id.nested_toggle_pager);
		if(c3GridView) {
			mViewPager.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// consume touches so the pager can't be swiped
					return true;
				}
			});
		}
		mViewPager.setAdapter(mSectionsPagerAdapter);
		
		// Swipes and setCurrentItem calls from button taps both end in pageSelected, which keeps
		// the highlight on the shown page.
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				pageSelected(position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		return view;
	}
    
    /**
     * Recolours every button. For position 1 of three, button 1 gets the pressed background and
     * text colours while buttons 0 and 2 get the normal ones. A position outside the list leaves
     * no button highlighted.
     */
    public void pageSelected(int position) {
    	
    	Log.d(TAG, "pageSelected position="+position);
    	
    	for(int i=0; i<horizontalScrollViewLLList.size(); i++) {
			if(i==position) {
				horizontalScrollViewLLList.get(i).setBackgroundColor(buttonColorPressed);
				((TextView) horizontalScrollViewLLList.get(i).getChildAt(0)).setTextColor(buttontextColorPressed);
				 ((TextView) horizontalScrollViewLLList.get(i).getChildAt(1)).setTextColor(buttontextColorPressed);
			}
			else {
				horizontalScrollViewLLList.get(i).setBackgroundColor(buttonColor);
				((TextView) horizontalScrollViewLLList.get(i).getChildAt(0)).setTextColor(buttontextColor);
				((TextView) horizontalScrollViewLLList.get(i).getChildAt(1)).setTextColor(buttontextColor);
			}
		}
    }

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		getArguments();
		String c3gridviewString = getArguments().getString("c3gridview");
		c3GridView = false;
		// Only a value equal to "true", ignoring case, enables the flag; null, empty or any other
		// text leaves it false.
		if(!Utils.isNullOrEmpty(c3gridviewString))
		{
			if(c3gridviewString.equalsIgnoreCase("True"))
				c3GridView = true;
		}
	}
	
	private void initNestedToggles(View view)
    {
	    // init the horizontal view linear layout to add the tabs to
        LinearLayout dailyTabsLL = (LinearLayout)view.findViewById(R.id.menu_holder);

        int width = DeviceInfo.getScreenWidth();

        // One LayoutParams object is shared by all buttons, so the margins set in the loop apply
        // to each of them.
        LinearLayout.LayoutParams ll_buttonlayout;

        int size = itemList.size();
        // Up to three items share the screen width; more items are sized in quarters; each width
        // is reduced by 30. With a width of 1080, three items get 330 each and five get 240. An
        // empty list also takes the quarter branch, which avoids dividing by zero.
        if(size > 0 && size<=3)
        	ll_buttonlayout = new LinearLayout.LayoutParams(width/size-30, LinearLayout.LayoutParams.WRAP_CONTENT);
        else
        	ll_buttonlayout = new LinearLayout.LayoutParams(width/4-30, LinearLayout.LayoutParams.WRAP_CONTENT);
        
        for(int i=0; i< itemList.size(); i++) 
        {
            Item item = itemList.get(i);

            LinearLayout ll = new LinearLayout(getActivity());

            ll_buttonlayout.setMargins(15, 15, 15, 15);
            ll.setLayoutParams(ll_buttonlayout);
            ll.setOrientation(LinearLayout.VERTICAL);
            ll.setPadding(15, 15, 15, 15);
            ll.setBackgroundColor(buttonColor);

            // text view tab day of week
            TextView dayOfWeektv = new TextView(getActivity());
            dayOfWeektv.setText(item.getName());
            dayOfWeektv.setTypeface(dayOfWeektv.getTypeface(), Typeface.BOLD);
            // The one-argument setTextAppearance exists only from API 23, so older devices use the
            // Context overload.
            if (Build.VERSION.SDK_INT >= 23) {
                dayOfWeektv.setTextAppearance(android.R.style.TextAppearance_Medium);
            } else {
                dayOfWeektv.setTextAppearance(getActivity(), android.R.style.TextAppearance_Medium);
            }
            dayOfWeektv.setMaxLines(2);
            dayOfWeektv.setGravity(Gravity.CENTER);
			// The text colour is set after setTextAppearance because the appearance style can
			// apply its own colour.
			dayOfWeektv.setTextColor(buttontextColor);
            dayOfWeektv.setEllipsize(TextUtils.TruncateAt.END);

            // text view tab for the subtitle
            TextView datetv = new TextView(getActivity());
            String subtitle =  item.getItemExtraProperty("Subtitle");
            // Without a subtitle the second view is GONE, so the title is centred alone, but it
            // stays in the layout as child 1 for the recolouring code.
            if(Utils.isNullOrEmpty(subtitle))
                datetv.setVisibility(View.GONE);
            else
            {
                datetv.setVisibility(View.VISIBLE);
                datetv.setText(subtitle);
            }
            datetv.setMaxLines(2);
            datetv.setEllipsize(TextUtils.TruncateAt.END);
            datetv.setGravity(Gravity.CENTER);
            datetv.setTextColor(buttontextColor);

            ll.addView(dayOfWeektv);
            ll.addView(datetv);

            dailyTabsLL.setBackgroundColor(buttonColor);
            dailyTabsLL.addView(ll);

            horizontalScrollViewLLList.add(ll);
            // The tag holds the index as a string, and the click handler parses it back to find
            // the page.
            dayOfWeektv.setTag(i+"");

            // The pager starts on page 0, so the first button starts in the pressed colours.
            if(i==0) {
                dayOfWeektv.setTextColor(buttontextColorPressed);
                datetv.setTextColor(buttontextColorPressed);
                ll.setBackgroundColor(buttonColorPressed);
            }

            ll.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) 
                {
                    TextView dayOfWeektv = ((TextView)((LinearLayout)v).getChildAt(0));
                    int position = Integer.parseInt(dayOfWeektv.getTag().toString());
                    // Moves the pager first, then recolours the buttons the same way pageSelected
                    // does.
                    mViewPager.setCurrentItem(position);
                    for(int i=0; i<horizontalScrollViewLLList.size(); i++) 
                    {
                        if(i==position) 
                        {
                            horizontalScrollViewLLList.get(i).setBackgroundColor(buttonColorPressed);
                            ((TextView) horizontalScrollViewLLList.get(i).getChildAt(0)).setTextColor(buttontextColorPressed);
                            ((TextView) horizontalScrollViewLLList.get(i).getChildAt(1)).setTextColor(buttontextColorPressed);
                        }
                        else {
                            horizontalScrollViewLLList.get(i).setBackgroundColor(buttonColor);
                            ((TextView) horizontalScrollViewLLList.get(i).getChildAt(0)).setTextColor(buttontextColor);
                            ((TextView) horizontalScrollViewLLList.get(i).getChildAt(1)).setTextColor(buttontextColor);
                        }
                    }
                }
            });

        }

    }
	
	/**
	 * FragmentStatePagerAdapter keeps only nearby pages alive and saves the state of the others,
	 * calling getItem again when a page is needed.
	 */
	public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// getItem is called to instantiate the fragment for the given page.

			Intent intent = navManager.getIntentForItem(itemList.get(position));
			Fragment newFragment = navManager.getFragment(intent);
			Fragment verticalFragment;
			Bundle b;
			if(newFragment != null) {
				b = newFragment.getArguments();
			}
			else {
				b = new Bundle();
			}
			
			verticalFragment = Fragment.instantiate(getActivity(), (newFragment != null ? newFragment.getClass() : Fragment.class).getName(), b);
			
			verticalFragment.setArguments(b);
			return verticalFragment;
		}

		@Override
		public int getCount() {
			return noOfTabs;
		}
	}

}
