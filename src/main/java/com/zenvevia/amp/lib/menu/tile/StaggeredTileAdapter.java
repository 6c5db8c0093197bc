/*
 * Shows one cell_tile view per item in the list, reusing inflated views through a MenuViewHolder
 * stored as the view's tag. init must be called before the adapter is used, because it sets the
 * items, the offset and the base adapter's formatter. With fixed heights, the first tile is
 * shortened by the offset.
 */
package com.zenvevia.amp.lib.menu.tile;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpAdapter;
import com.zenvevia.amp.lib.item.Item;

import java.util.List;

import javax.inject.Inject;

public class StaggeredTileAdapter extends AbstractTileAdapter {
	
    private static final String TAG = StaggeredTileAdapter.class.getSimpleName();	

	private List<Item> items;
	/**
	 * The topFrameHeight passed to init, subtracted from the first tile's height.
	 */
	private int offset;

	@Inject
	public StaggeredTileAdapter(Activity context) {
		super(context);
	}

	public void init(Activity context, Item parent, List<Item> items, int tileSpacing, int topFrameHeight, AbstractTileFormatter formatter) {
		super.init(context, parent, tileSpacing, formatter);
		this.items = items;
		this.offset = topFrameHeight;
	}
	
	@Override
	public int getCount() {
		// A null list, as before init, gives an empty adapter.
		return this.items != null ? this.items.size() : 0;
	}
	
	@Override
	public int getItemViewType(int position) {
		return 1;
	}	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Item row = this.items.get(position);

		AmpAdapter.MenuViewHolder holder;
		
		View layout = convertView;
		// A new view gets a holder with the title and background image, stored as its tag. A
		// recycled view reuses the holder from its tag.
		if(layout == null) {
			layout = getInflater().inflate(R.layout.cell_tile, null);
			holder = new AmpAdapter.MenuViewHolder();
			holder.text = (TextView)layout.findViewById(R.id.tileTitleView);
			holder.icon = (ImageView)layout.findViewById(R.id.tileBackgroundImage);
			layout.setTag(holder);
		} else {
			holder = (AmpAdapter.MenuViewHolder) layout.getTag();
		}	
		
		this.setupTile(holder, row, position);
		
		// shorten the first tile by the offset
		if(this.useFixedHeight() && position == 0 && this.offset > 0) {
			adjustIconHeight(holder.icon, this.getFormatter().getCellRowHeight() - this.offset);
			layout.setMinimumHeight(this.getFormatter().getCellRowHeight() - this.offset);
		}
		

		return layout;

	}
}
