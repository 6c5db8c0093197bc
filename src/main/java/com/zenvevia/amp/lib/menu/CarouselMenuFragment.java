package com.zenvevia.amp.lib.menu;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.util.Utils;

import java.util.List;

import javax.inject.Inject;

/**
 * Shows the menu as a swipeable pager of item pages in place of the list. The header item, if any,
 * is moved into the static header.
 */
public class CarouselMenuFragment extends AbstractMenuFragment {

	@Inject
	protected NavigationManager navManager;

	private ViewPager pager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		((HasActivityComponent) getActivity()).getComponent().inject(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public List<Item> populateMenuItems(int id) {
		return ItemManager.getMenuItems(id);
	}

	@Override
	public void setupListAdapter() {
		List<Item> items = getMenuItems();
		// The header is only looked up when there are items.
		Item header = items.isEmpty() ? null : getHeaderItem();
		if (header != null) {
			// Taken out of the menu items so it is not also shown as a page.
			removeHeaderItem(header);
			LinearLayout staticHeader = (LinearLayout) getView().findViewById(R.id.l_header_static);
			staticHeader.removeAllViews();
			staticHeader.addView(headerFactory.getHeaderView(getActivity(), staticHeader, header));
			staticHeader.setVisibility(View.VISIBLE);
		}
		// The list is hidden and the pager takes its place in list_container.
		getListView().setVisibility(View.GONE);
		// The pager is created once; later calls only swap the adapter, so no second pager is
		// added.
		if (pager == null) {
			pager = new ViewPager(getActivity());
			((ViewGroup) getView().findViewById(R.id.list_container)).addView(pager,
					new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		}
		pager.setAdapter(new CarouselAdapter(items));
	}

	@Override
	public void handleItemClick(long id, int position) {
		navManager.handleItemClickAndLoadActivity(getActivity(), getMapId(), getMenuItems().get(position));
	}

	private class CarouselAdapter extends PagerAdapter {
		private final List<Item> items;

		CarouselAdapter(List<Item> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page is its own key, since instantiateItem returns the page view.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			Item item = items.get(position);
			FrameLayout page = new FrameLayout(container.getContext());
			ImageView image = new ImageView(container.getContext());
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			page.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			if (!Utils.isNullOrEmpty(item.getImageUrl())) {
				providerForImageLoader.get().displayImage(item.getImageUrl(), image);
			}
			TextView name = new TextView(container.getContext());
			name.setText(item.getName());
			name.setGravity(Gravity.CENTER);
			name.setTextColor(Color.WHITE);
			// Half-transparent black behind the name: ARGB with alpha 0x80.
			name.setBackgroundColor(0x80000000);
			page.addView(name, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
			page.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The page position is passed both as the id and as the position.
					handleItemClick(position, position);
				}
			});
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pairs with container.addView in instantiateItem.
			container.removeView((View) object);
		}
	}
}
