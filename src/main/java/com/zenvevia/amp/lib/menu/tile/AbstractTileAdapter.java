/*
 * Base adapter for tile-style menus: it fills each tile's title text, color, background, height,
 * padding and gravity, and loads the tile image. Style values come from an AbstractTileFormatter,
 * while the shared adapter formatter from getFormatter() handles the image loader, cell height and
 * "NoItems" rows. Subclasses supply getCount, getItemViewType and getView, and call setupTile for
 * every row. init must run before any row is built, because it stores the formatter and caches the
 * title settings that setupTitleBackground reads.
 */
package com.zenvevia.amp.lib.menu.tile;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.base.AmpAdapter;
import com.zenvevia.amp.lib.billing.BillingManager;
import com.zenvevia.amp.lib.image.AnimateFirstDisplayListener;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.nav.IepChecker;
import com.nostra13.universalimageloader.core.assist.FailReason;

import javax.inject.Inject;

public abstract class AbstractTileAdapter extends AmpAdapter {

    private static final String TAG = AbstractTileAdapter.class.getSimpleName();	

    /**
     * Stored by init and exposed to subclasses through getTileSpacing; nothing in this class
     * applies it.
     */
    private int tileSpacing;

    // title background properties
    private int titleHeight;
    // true is top of image, false is bottom
    private boolean titleAlignTop;

    /**
     * Both strings are compared with equalsIgnoreCase in setupTitleBackground, so init must leave
     * them non-null. The justification always has the "Left" default to fall back on.
     */
    private String menuType;
    private String childrenJustification;

    private AbstractTileFormatter formatter;
    @Inject
    BillingManager billingManager;

    public AbstractTileAdapter(Activity context) {
        super(context);
    }

    /**
     * The formatter must be assigned before setTitleProperties, because that method reads title
     * height, alignment and justification from it.
     */
    public void init(Activity context, Item parent, int tileSpacing, AbstractTileFormatter formatter) {
        super.init(parent);
        this.tileSpacing = tileSpacing;
        this.formatter = formatter;
        IepChecker iep = new IepChecker(parent.getItemExtraProps());
        setTitleProperties(iep);
    }

    private void setTitleProperties(IepChecker iep) {
        this.titleHeight = formatter.getTitleHeight();
        this.titleAlignTop = formatter.alignTitleTop();
        this.menuType = iep.getMenuType();
        this.childrenJustification = formatter.getChildrenTitleJustification("Left");
    }	

    @Override
    public abstract int getCount();

    /**
     * Returns the position itself, boxed as an Integer, not the Item at that position.
     */
    public Object getItem(int position) {
        return position;
    }

    @Override
    public abstract int getItemViewType(int position);

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    protected int getTileSpacing() {
        return this.tileSpacing;
    }

    public abstract View getView(int position, View convertView, ViewGroup parent);

    /**
     * setupRow fills the text, its color and the icon. setupTitleBackground then applies
     * background, height, padding and gravity to the same title view.
     */
    protected void setupTile(MenuViewHolder holder, Item row, int position) {
        TextView title = holder.text;
        this.getFormatter().setTextColor(row, title);
        setupRow(row, holder, position);
        setupTitleBackground(holder.text, row);
    }

    /**
     * Despite its name, minusHeight is the new absolute height, e.g. the cell height minus an
     * offset. The existing params object is changed in place, so the value applies on the view's
     * next layout pass.
     */
    protected void adjustIconHeight(ImageView icon, int minusHeight) {
        ViewGroup.LayoutParams iconParams = icon.getLayoutParams();
        iconParams.height = minusHeight;
    }

    /**
     * Alignment is only changed when the title belongs at the top. Otherwise the rules from the
     * inflated layout stay as they are.
     */
    private void setupTitleBackground(TextView title, Item row) {
        title.setBackgroundColor(this.formatter.getTitleBackgroundColor());
        title.setHeight(this.titleHeight);
        setPadding(title);
        if(this.titleAlignTop) {
            // addRule with 0 removes ALIGN_PARENT_BOTTOM, so the two alignment rules never
            // conflict. This cast requires the title to sit inside a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) title.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        }
        // Only "banner" and "tile" menus get gravity set here; other menu types keep the layout's
        // gravity. Left is the starting value, "Right" or "Center" replace it, and any other
        // justification stays left.
        if(menuType.equalsIgnoreCase("banner") || menuType.equalsIgnoreCase("tile")) {
            title.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            if(childrenJustification.equalsIgnoreCase("Right")) {
                title.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            }
            if(childrenJustification.equalsIgnoreCase("Center")) {
                title.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
            }
        }
    }

    /**
     * Mirrors the left padding onto a zero right padding, so the text keeps equal side insets. For
     * example, left 16 and right 0 become 16 and 16, while top and bottom are kept.
     */
    protected void setPadding(TextView title) {
        // TODO: re-evaluate padding
        int paddingLeft = title.getPaddingLeft();
        int paddingRight = title.getPaddingRight();
        int paddingTop = title.getPaddingTop();
        int paddingBottom = title.getPaddingBottom();
        if(paddingRight == 0) {
            paddingRight = paddingLeft; 
        }
        title.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }
	
    /**
     * Reads the tile height, already converted to pixels, and records it with setCellRowHeight so
     * later code can read it back through getCellRowHeight. The same layout object is returned.
     */
    protected View setupRowHeight(final View layout, final Item row, final RowHolder holder) {
        int heightOfCellRow;
        heightOfCellRow = this.formatter.getTileHeight();

        // use photo height
        this.getFormatter().setCellRowHeight(heightOfCellRow);
        // When the height equals -124, the layout's minimum height is left untouched.
        if(heightOfCellRow != -124) {
            layout.setMinimumHeight(heightOfCellRow);
        }

        return layout;
    }

    /**
     * The title starts with the formatter's title color. A row carrying an AndroidProductId that
     * billingManager reports as not purchased is drawn in translucent grey instead (argb
     * 200,136,136,136). Rows without that property keep the formatter color.
     */
    protected void setupRow(Item row, MenuViewHolder holder, int position) {
        holder.text.setText(row.getName());
        int color = this.formatter.getTitleColor();
        holder.text.setTextColor(color);
        String productId = row.getItemExtraProperty("AndroidProductId");
        if (productId != null) {
            boolean isPurchased = billingManager.isPurchased(productId);
            if (!isPurchased) {
                color = Color.argb(200, 136, 136, 136);
            }
            holder.text.setTextColor(color);
        }
        // getItemType must be non-null. "NoItems" rows, matched in any case, let the adapter
        // formatter set up the icon and arrow, and no image is loaded for them.
        if(row.getItemType().equalsIgnoreCase("NoItems")) {
            this.getFormatter().setupNoItemsRow(holder.icon, holder.nextarrow);
        } else {
            setupIcon(row.getImageUrl(), holder.icon, position);
        }
    }

    public void setupIcon(String imageUrl, ImageView icon, final int position) {
        // A null, blank or spacer.gif URL loads nothing. The "donotusespacer" domain setting
        // chooses between removing the icon's space (GONE) and keeping an empty, visible icon.
        // Clearing the drawable stops a recycled view from showing a previous image.
        if(imageUrl == null || imageUrl.trim().length() <= 0 || imageUrl.contains("spacer.gif")) {
            if(LibraryApplication.getAppDomainSettingBoolean("donotusespacer", false)) {
                icon.setVisibility(View.GONE);
            } else {
                icon.setVisibility(View.VISIBLE);
                icon.setImageDrawable(null);				
            }
        } else {
            icon.setVisibility(View.VISIBLE);
            // This is the declared layout width, which can be a negative constant such as
            // MATCH_PARENT rather than a pixel size. It is passed on unchanged to getOptions.
            int width = icon.getLayoutParams().width;
            loadIcon(position, imageUrl, width, icon);
        }
    }

    /**
     * The start, failure and cancel callbacks are overridden with empty bodies, so the base
     * listener's versions of them do not run.
     */
    public void loadIcon(final int position, String imageUrl, int width, ImageView icon) {
        this.getFormatter().getImageLoader().displayImage(imageUrl, icon, this.getFormatter().getOptions(width), new AnimateFirstDisplayListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // With variable heights, the icon is resized to keep the bitmap's aspect ratio.
                // For example, a view 540 px wide showing a 1080x720 bitmap gets ratio 0.5 and
                // height 360, truncated to an int. The icon and its parent ViewGroup both get that
                // height.
                if(!AbstractTileAdapter.this.formatter.useFixedHeight()) {
                    double ratio = (double) view.getWidth() / loadedImage.getWidth();
                    int imageHeight = (int) (loadedImage.getHeight() * ratio);
                    ViewGroup.LayoutParams lp = view.getLayoutParams();
                    lp.height = imageHeight;
                    ViewGroup parent = (ViewGroup) view.getParent();
                    ViewGroup.LayoutParams iconParams = parent.getLayoutParams();
                    iconParams.height = imageHeight;
                }
                // The base listener's completion handling runs after the resize.
                super.onLoadingComplete(imageUri, view, loadedImage);
            }
        });
    }
    
    /**
     * Lets subclasses ask whether tile heights are fixed without reaching the private formatter.
     */
    protected boolean useFixedHeight() {
        return this.formatter.useFixedHeight();
    }
}
