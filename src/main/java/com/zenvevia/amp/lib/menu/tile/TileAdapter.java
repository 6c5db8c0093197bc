/*
 * Shows each MixedContentRow as one cell_tile_double row with a left tile and an optional right
 * tile. init passes the activity, menu item, spacing and formatter to AbstractTileAdapter and
 * stores the rows. getView inflates a row or reuses one, keeps its views in a TileMenuViewHolder
 * through the view tag, sizes the row from the left item and fills each tile with setupTile. A row
 * without a right item hides its right tile.
 */
package com.zenvevia.amp.lib.menu.tile;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpAdapter;
import com.zenvevia.amp.lib.item.Item;

import java.util.List;

import javax.inject.Inject;

/**
 * Lays out rows of up to two {@link Item} tiles side by side.
 */
public class TileAdapter extends AbstractTileAdapter
{
    private static final String TAG = "TileAdapter";
    /**
     * Null until init runs, and getCount reports 0 while it is null.
     */
    private List<MixedContentRow> items;
    
    @Inject
    public TileAdapter(Activity activity) {
        super(activity);
    }
    
    /**
     * items must be non-null, because its size is read right away.
     */
    public void init(Activity activity, Item menuItem, List<MixedContentRow> items, int tileSpacing,
            AbstractTileFormatter formatter)
    {
        super.init(activity, menuItem, tileSpacing, formatter);
        
        this.items = items;
        Log.d(TAG, "populating items of size:" + this.items.size());
    }
    
    @Override
    public int getCount()
    {
        return items != null ? items.size() : 0;
    }
    
    @Override
    public int getItemViewType(int position)
    { 
        MixedContentRow row = items.get(position);
        return 1;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {     
        // Every row must have a left item, since its name is read here, but the right item may be
        // null.
        Item leftItem = items.get(position).getLeftItem();
        Item rightItem = items.get(position).getRightItem();
        
        Log.d(TAG, "left item for row:" + leftItem.getName());
       
        TileMenuViewHolder menuViewHolder;
        
        // A fresh row looks up its views once and stores them in the tag, and a recycled row gets
        // them back from the tag without further lookups.
        if (convertView == null) 
        {
            convertView = this.getInflater().inflate(R.layout.cell_tile_double, null);
            menuViewHolder = new TileMenuViewHolder();

            menuViewHolder.tileSpacer = convertView.findViewById(R.id.tile_spacer);
                
            menuViewHolder.leftTile = (ViewGroup) convertView.findViewById(R.id.left_tile);
            menuViewHolder.leftMenuViewHolder.text = (TextView) menuViewHolder.leftTile
                    .findViewById(R.id.tileTitleView);
            menuViewHolder.leftMenuViewHolder.icon = (ImageView) menuViewHolder.leftTile
                    .findViewById(R.id.tileBackgroundImage);
            

            menuViewHolder.rightTile = (ViewGroup) convertView.findViewById(R.id.right_tile);
            menuViewHolder.rightMenuViewHolder.text = (TextView) menuViewHolder.rightTile
                    .findViewById(R.id.tileTitleView);
            menuViewHolder.rightMenuViewHolder.icon = (ImageView) menuViewHolder.rightTile
                    .findViewById(R.id.tileBackgroundImage);

            convertView.setTag(menuViewHolder);
        }
        else
        {
            menuViewHolder = (TileMenuViewHolder) convertView.getTag();
        }
        
        // Row height comes from the left item alone, and the returned view replaces convertView in
        // case setupRowHeight hands back a different one.
        convertView = this.setupRowHeight(convertView, leftItem, menuViewHolder);

        this.setupTile(menuViewHolder.leftMenuViewHolder, leftItem, position);
        
        // A recycled row may have had its right tile hidden, so the tile is made visible again
        // whenever a right item exists.
        if(rightItem != null)
        {
            LinearLayout.LayoutParams spacerParams = (LinearLayout.LayoutParams) menuViewHolder.tileSpacer
                    .getLayoutParams();

            spacerParams.width = this.getTileSpacing();
            menuViewHolder.rightTile.setVisibility(View.VISIBLE);
            this.setupTile(menuViewHolder.rightMenuViewHolder, rightItem, position);
        }
        else
        {
            menuViewHolder.rightTile.setVisibility(View.GONE);
        }
        
        return convertView;
    }
    
    /**
     * Pairs up to two items for one row, and isTiled is true only when the right item is set.
     */
    public static class MixedContentRow
    {
        private Item leftItem;
        private Item rightItem;
        
       
        
        public Item getLeftItem()
        {
            return leftItem;
        }
        
        public void setLeftItem(Item leftItem)
        {
            this.leftItem = leftItem;
        }
        
        public Item getRightItem()
        {
            return rightItem;
        }
        
        public void setRightItem(Item rightItem)
        {
            this.rightItem = rightItem;
        }
        
        public boolean isTiled()
        {
            return rightItem != null;
        }
    }
    
    /**
     * Caches the spacer, both tile containers and one MenuViewHolder per tile, and getIcon returns
     * null because the icons are held in the two per-tile holders.
     */
    private class TileMenuViewHolder implements AmpAdapter.RowHolder
    {
        private View tileSpacer;
        private ViewGroup leftTile;
        private ViewGroup rightTile;
        
        private AmpAdapter.MenuViewHolder leftMenuViewHolder = new AmpAdapter.MenuViewHolder();
        private AmpAdapter.MenuViewHolder rightMenuViewHolder = new AmpAdapter.MenuViewHolder();
        
        public TileMenuViewHolder()
        {
            //do nothing
        }

        @Override
        public ImageView getIcon()
        {
            return null;
        }
    }
}
