package com.zenvevia.amp.lib.base;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.billing.BillingManager;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.menu.StaticHeaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import javax.inject.Inject;
import javax.inject.Provider;

public class AmpExpandableListFragment extends Fragment {
	protected int rootId;
	protected Item rootItem;

	@Inject BillingManager billingManager;
	@Inject protected Provider<ImageLoader> providerForImageLoader;
	@Inject protected StaticHeaderManager staticHeaderManager;
	@Inject protected NavigationManager navManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((HasActivityComponent) getActivity()).getComponent().inject(this);
		// Without arguments rootId stays 0 and rootItem stays null.
		if (getArguments() != null) {
			rootId = getArguments().getInt("Id", 0);
			rootItem = (Item) getArguments().getSerializable("Item");
		}
	}

	/**
	 * An overload taking a layout id; the framework does not call it.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int layout) {
		return inflater.inflate(layout, container, false);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		BaseFragmentHelper.onPrepareOptionsMenu(menu);
		super.onPrepareOptionsMenu(menu);
	}

	public ExpandableListView getExpandableListView() {
		// Null before the view exists. The list must have the id android.R.id.list.
		return getView() == null ? null : (ExpandableListView) getView().findViewById(android.R.id.list);
	}

	public Item getRootItem() {
		if (rootItem == null) {
			// Looked up by id when no Item was passed. A null result is looked up again on the
			// next call.
			rootItem = ItemManager.getItemForId(rootId);
		}
		return rootItem;
	}

	public void setupBackground(View layout) {
		AmpFragment.setupBackground(this, providerForImageLoader.get(), layout, "bgimagepath", "backgroundcolor");
	}

	public void setupDivider(ListView lv) {
		// Needs arguments. A blank or missing fragment setting falls back to the app setting.
		String div = getArguments().getString("separatorcolor");
		if (div == null || div.trim().length() == 0) {
			div = LibraryApplication.getAppDomainSetting("separatorcolor");
		}
		if (div != null && div.trim().length() > 0) {
			// A custom colour always gets a 1 px divider.
			lv.setDivider(new ColorDrawable(ColorService.getColorInt(div, null)));
			lv.setDividerHeight(1);
		} else {
			lv.setDivider(new ColorDrawable(getResources().getColor(R.color.menu_divider_color)));
			// divider_height must hold an integer, or parseInt throws.
			lv.setDividerHeight(Integer.parseInt(getString(R.string.divider_height)));
		}
	}
}
