/*
 * Applies menu styling to list rows: row height, text color, background, icon images and
 * disclosure indicators. Each style value is resolved by the same precedence: the item first, then
 * the menu settings of the root item, then the global app-domain settings, both read through
 * MenuFormatter. init must run first, because setupColors fills the two settings fields that most
 * methods dereference and setupImageParams builds the cached image options. setupRowStyling and
 * setupRowImages are the adapter-facing entry points. Images load through an injected Universal
 * Image Loader or through Glide. The last resolved row height in pixels is kept on the instance
 * and reused for later rows that set no height.
 */
package com.zenvevia.amp.lib.menu;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpAdapter;
import com.zenvevia.amp.lib.billing.BillingManager;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.device.DeviceInfo;
import com.zenvevia.amp.lib.di.HasApplicationComponent;
import com.zenvevia.amp.lib.image.AnimateFirstDisplayListener;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.image.ImageParams;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.util.PxConverter;
import com.zenvevia.amp.lib.util.Utils;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Formats the display of Adapter items
 *
 */
public class AdapterFormatter {

    /**
     * Padding in dp subtracted from the row height when adjustIconDimensions derives the icon
     * width from it; at density 2 it becomes 12 px.
     */
    private static final int CELL_PADDING = 6;
    private static String TAG = "AdapterFormatter";

    /**
     * Opaque grey fallback returned by getSelectedBkgColor when neither the item nor either
     * settings level sets a pressed color.
     */
    protected final static int DEFAULT_SELECTED_COLOR_BKG = Color.argb(255, 100, 100, 100);
    /**
     * Settings of the menu under rootItem; second in every precedence chain, after the item
     * itself.
     */
    private MenuFormatter.MenuSettings menuSettings;
    /**
     * Global settings from MenuFormatter, the last fallback in every lookup.
     */
    private MenuFormatter.MenuSettings appDomainSettings;
    /**
     * Shared listener passed to every Universal Image Loader display call made here.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * Options built for params; getOptions hands these out only when the requested width equals
     * the params width.
     */
    private DisplayImageOptions options;
    private ImageParams params;
    /**
     * Injected as a Provider, so each load calls get() rather than holding one loader.
     */
    @Inject
    protected Provider<ImageLoader> providerForImageLoader;
    @Inject
    BillingManager billingManager;

    /**
     * Asks the application component to inject the fields; LibraryApplication.context must
     * implement HasApplicationComponent, or the cast throws ClassCastException.
     */
    @Inject
    public AdapterFormatter(){
        ((HasApplicationComponent)LibraryApplication.context).getComponent().inject(this);
    }

    private Item rootItem;
    /**
     * Must be called before the styling methods; setupColors reads rootItem, and setupImageParams
     * needs the settings that setupColors loads.
     */
    public void init(Item rootItem){
        this.rootItem = rootItem;
        // Read the menu settings
        setupColors();
        setupImageParams();

    }

    /**
     * Menu-level width or height of zero or less falls back to the global value, one dimension at
     * a time, and cropping is off.
     */
    public void setupImageParams(){
        int imageWidth = menuSettings.getChildrenMenuIconWidth();

        if(imageWidth <= 0){
            imageWidth = appDomainSettings.getChildrenMenuIconWidth();
        }

        int imageHeight = menuSettings.getChildrenMenuIconHeight();

        if(imageHeight <= 0){
            imageHeight = appDomainSettings.getChildrenMenuIconHeight();
        }
        setParams(imageWidth, imageHeight, false);
    }

    /**
     * Sets the ImageParams object for the given width and height
     * @param width
     * @param height
     * @param crop
     */
    public void setParams(int width, int height, boolean crop){
        // Replaces both params and the cached options, so later getOptions calls compare against
        // this width.
        this.params = new ImageParams(width, height, crop);
        options = this.params.createNewOptions();
    }

    /**
     * Returns the DisplayImageOptions for this AdapterFormatter based on the given width
     * @param width
     * @return
     */
    public DisplayImageOptions getOptions(int width){
        DisplayImageOptions options = null;
        // If the width doesn't match the size saved in params, then create new display image options with the
        // width given. This can be a little wasteful but prevents having to hold lots of them.
        if(width != this.params.getWidth()){
            ImageParams imageParams = new ImageParams(width, -1, false);
            options = imageParams.createNewOptions();
        } else {
            options = this.options;
        }
        return options;
    }

    // Common method for setting up formatting colors for cells (i.e. backgrounds & text)
    public void setupColors() {
        // A new MenuFormatter is built from rootItem on each call, so calling this again reloads
        // both settings levels.
        MenuFormatter menuFormatter = new MenuFormatter(rootItem);
        this.menuSettings = menuFormatter.getMenuSettings();
        this.appDomainSettings = menuFormatter.getGlobalSettings();
    }

    public View setupRowStyling(View view, Item item, AmpAdapter.MenuViewHolder holder) {
        // Height first, which also sizes the icon, then text color, then background; the returned
        // view is the same one passed in, with updated params and background.
        View currentView = setupRowHeight(view, item, holder.getIcon());

        setTextColor(item, holder.text);

        currentView = setBackground(item, currentView);
        return currentView;
    }

    public View setBackground(Item item, View currentView) {
        String rowCellType = getCellType(item);
        return setupCellBackground(currentView,  item, rowCellType);
    }


    public String getCellType(Item item) {
        // Loads the settings lazily when init has not set them.
        if(appDomainSettings == null){
            setupColors();
        }

        //item takes precedence over menuSettings over appDomainSettings.
        //If none of these apply, null is returned
        if(item != null && item.getCellType() != null && item.getCellType() != null
                && (item.getCellType().equals("itembar") || item.getCellType().equals("color") )
                ){
            // Item and menu levels count only for the values itembar or color; any other value
            // there falls through, while the global level is returned whatever its string,
            // including none.
            return item.getCellType();
        }else if(menuSettings != null && menuSettings.getCellType() != null
                && (menuSettings.getCellType().equals("itembar") || menuSettings.getCellType().equals("color") )
                ){
            return menuSettings.getCellType();
        }else if(appDomainSettings != null && appDomainSettings.getCellType() != null ){
            return appDomainSettings.getCellType();
        }

        return null;
    }

    // Common method to set the Disclosure indicators for a given item and the view it is displayed in
    public void setDisclosureInd(Item item, ImageView nextarrow) {
        // A null view is skipped; when the global ShowDisclosureIndicator flag is off (default
        // false), any image on the view is cleared.
        if(nextarrow != null){
            if (LibraryApplication.getAppDomainSettingBoolean("ShowDisclosureIndicator", false)) {
                // For a configured URL the image loader displays into nextarrow itself.
                getDiscIndicator(item, nextarrow);
            }
            else {
                nextarrow.setImageDrawable(null);
            }
        }
    }

    // ToggleButton version
    // expects a ToggleButton or similar
    public void setDisclouseInd(final Item item, final ToggleButton button) {
        if (LibraryApplication.getAppDomainSettingBoolean("ShowDisclosureIndicator", false)) {
            // Width is read before the asynchronous load and captured by the callback below.
            final int width = getDiscIndicatorWidth(item, button);

            String discUrl = getDisclosureUrlForItem(item);
            // With no URL at any level the button is left untouched.
            if (discUrl != null) {
               // Loads asynchronously: the bitmap becomes the button background; on failure or
               // cancellation the resource com_nextarrow becomes the button drawable and the
               // background is cleared.
               providerForImageLoader.get().loadImage(discUrl, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        button.setButtonDrawable(LibraryApplication.context.getResources().getDrawable(R.drawable.com_nextarrow));
                        button.setBackgroundDrawable(null);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        button.setBackgroundDrawable(new BitmapDrawable(loadedImage));

                        int newWidth = 0;
                        // A positive width in dp is converted to pixels and applied as a square
                        // size; a width of 0 keeps the layout size.
                        if (width > 0) {
                            newWidth = (int) PxConverter.convertDpToPixel(Integer.valueOf(width));
                            button.getLayoutParams().width = newWidth;
                            button.getLayoutParams().height = newWidth;
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        button.setButtonDrawable(LibraryApplication.context.getResources().getDrawable(R.drawable.com_nextarrow));
                        button.setBackgroundDrawable(null);
                    }
                });
            }
        }
        else {
            // Flag off: clears the background image.
            button.setBackgroundDrawable(null);
        }
    }

    public String getDisclosureUrlForItem(Item item) {
        // Blank or null URLs at the item level fall back to the menu, then to the global
        // indicator; the result may still be null or blank.
        String discUrl = item.getDisclosureUrl();
        if (discUrl == null || discUrl.trim().length() == 0) {
            discUrl = menuSettings.getChildrenDiscInd();
        }
        if (discUrl == null || discUrl.trim().length() == 0) {
            discUrl = appDomainSettings.getChildrenDiscInd();
        }
        return discUrl;
    }

    public Drawable getDiscIndicator(Item item, ImageView rightArrow) {
        int width = getDiscIndicatorWidth(item, rightArrow);

        Drawable drawable = null;
        String discUrl = getDisclosureUrlForItem(item);

        // A URL is displayed asynchronously into rightArrow, and the method then returns null;
        // only the com_nextarrow fallback is returned as a drawable.
        if (discUrl != null) {
            // width is treated as dp and converted for the options, e.g. 20 dp at densityDpi 320
            // gives 40 px.
            DisplayImageOptions options = getOptions((int)convertDpToPixel(width));
            providerForImageLoader.get().displayImage(discUrl, rightArrow, options, animateFirstListener);
        }
        else {
            drawable = LibraryApplication.context.getResources().getDrawable(AppDomain.getResID(LibraryApplication.context, "com_nextarrow", "drawable"));
        }
        
        // Scales the fallback arrow to a width-by-width square; width 0 keeps its natural size.
        // The cast throws ClassCastException unless the resource is a BitmapDrawable.
        if (drawable != null && width != 0) {
        	Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
        	drawable = new BitmapDrawable(LibraryApplication.context.getResources(), Bitmap.createScaledBitmap(bitmap, width, width, true));
        }
        
        return drawable;
    }

    public int getDiscIndicatorWidth(Item item, View rightArrow) {
        // Configured widths win, menu before global; otherwise the arrow view's layout width is
        // used, which may be MATCH_PARENT (-1) or WRAP_CONTENT (-2). The result is 0 when the view
        // is null.
        int width = 0;
        if (menuSettings.getChildrenDiscWidth() != MenuFormatter.MenuSettings.NOT_SET) {
            width = menuSettings.getChildrenDiscWidth();
        }
        else if (appDomainSettings.getChildrenDiscWidth() != MenuFormatter.MenuSettings.NOT_SET) {
            width = appDomainSettings.getChildrenDiscWidth();
        }
        else if (rightArrow != null) {
            if (menuSettings.getChildrenDiscWidth() != MenuFormatter.MenuSettings.NOT_SET) {
                width = menuSettings.getChildrenDiscWidth();
            }
            else if (appDomainSettings.getChildrenDiscWidth() != MenuFormatter.MenuSettings.NOT_SET) {
                width = appDomainSettings.getChildrenDiscWidth();
            }
            else {
                width = rightArrow.getLayoutParams().width;
            }
        }
        return width;
    }

    public void loadIcon(final int position, String imageUrl, int width, ImageView icon) {
        // Uses the cached options only when width matches the params width.
        DisplayImageOptions options = getOptions(width);
        providerForImageLoader.get().displayImage(imageUrl, icon, options, animateFirstListener);
    }

    public void loadIcon(final int position, String imageUrl, int width, int height, ImageView icon) {
        // When the global icon mode is set, it replaces mode=max in the sized URL that ImageFinder
        // builds.
        String mode = appDomainSettings.getChildrenMenuIconMode();
        String imageFileName = ImageFinder.getImageName(imageUrl);
        final String imageName = imageFileName.trim();
        imageUrl = imageUrl.trim();

        String md5FileName = ImageFinder.getMd5FileName(imageUrl, imageName);
        String extendedUrl = ImageFinder.getExtendedUrl(LibraryApplication.context, width, height, false, imageUrl);
        if (mode != null ) {
            extendedUrl = extendedUrl.replace("mode=max", "mode=" + mode);
        }

        // Forces a square icon from its current layout width before copying that size into new
        // params.
        icon.getLayoutParams().height = icon.getLayoutParams().width;

        // A nonzero id means an app resource matching the MD5 name or the image name, and that
        // resource is loaded instead of the URL.
        int resourceId = ImageFinder.getResourceId(md5FileName, imageName);
        final int paddingX = appDomainSettings.getChildrenMenuIconXPadding();
        final int paddingY = appDomainSettings.getChildrenMenuIconYPadding();

        // Margin params must match the parent's layout type; any parent that is not a FrameLayout
        // gets LinearLayout params. X padding goes left and right, Y padding top and bottom.
        if(icon.getParent() instanceof FrameLayout) {
            FrameLayout.LayoutParams layoutParameters = new FrameLayout.LayoutParams(icon.getLayoutParams().width,
                    icon.getLayoutParams().height);

            layoutParameters.setMargins(paddingX,
                    paddingY,
                    paddingX,
                    paddingY);

           icon.setLayoutParams(layoutParameters);
        }else {
            LinearLayout.LayoutParams layoutParameters = new LinearLayout.LayoutParams(icon.getLayoutParams().width,
                    icon.getLayoutParams().height);

            layoutParameters.setMargins(paddingX,
                    paddingY,
                    paddingX,
                    paddingY);

            icon.setLayoutParams(layoutParameters);
        }

        if (resourceId != 0) {
            // override is applied only when both sizes are positive; layout values such as
            // MATCH_PARENT (-1) or WRAP_CONTENT (-2) let Glide size from the view.
            if (width > 0 && height > 0) {
                Glide.with(LibraryApplication.context)
                        .load(resourceId)
                        .centerCrop()
                        .override(width, height)
                        .into(icon);
            } else {
                Glide.with(LibraryApplication.context)
                        .load(resourceId)
                        .centerCrop()
                        .into(icon);
            }
        }
        else {

            // Same size rule for the network URL.
            if (width > 0 && height > 0) {
                Glide.with(LibraryApplication.context)
                        .load(extendedUrl)
                        .centerCrop()
                        .override(width, height)
                        .into(icon);
            } else {
                Glide.with(LibraryApplication.context)
                        .load(extendedUrl)
                        .centerCrop()
                        .into(icon);
            }

        }

    }

    // Common method for setting up the icon for the row
    public void setupIcon (String iconUrl, ImageView icon, int position) {
        // A null, blank or spacer.gif URL means no icon: with donotusespacer on, the view is
        // removed from layout; otherwise it stays visible and empty, keeping its space.
        if (iconUrl == null || iconUrl.trim().length() <= 0 || iconUrl.contains("spacer.gif")) {
            if(LibraryApplication.getAppDomainSettingBoolean(DO_NOT_USE_SPACER_SETTING,false)){
                icon.setVisibility(View.GONE);
            }else{
                icon.setVisibility(View.VISIBLE);
                icon.setImageDrawable(null);
            }
        }
        else {
            // unhide if previously hidden
            icon.setVisibility(View.VISIBLE);

            // Layout width and height are passed through as they are, including negative
            // MATCH_PARENT or WRAP_CONTENT values.
            int width = icon.getLayoutParams().width;
            int height = icon.getLayoutParams().height;
            loadIcon(position, iconUrl, width, height, icon);

        }

    }

    public ImageLoader getImageLoader() { return providerForImageLoader.get(); }

    // Sets the row to be pretty simple with no image or nextarrow
    public void setupNoItemsRow(ImageView icon, ImageView nextarrow) {
        // Unlike setDisclosureInd, both views must be non-null here.
        icon.setImageDrawable(null);
        nextarrow.setImageDrawable(null);
    }

    protected void setupInAppProductRow(Item item, TextView text) {
        // Only rows with an AndroidProductId extra are affected: text for an unpurchased product
        // turns grey (alpha 200, 0x88 channels), and a purchased one keeps its color.
        String productId = item.getItemExtraProperty("AndroidProductId");
        if (productId != null) {
            boolean purchased = billingManager.isPurchased(productId);

            if (!purchased) {
                text.setTextColor(Color.argb(200, 0x88, 0x88, 0x88));
            }
        }
    }
    // Common method to use for all adapters to setup the item view
    public void setupRowImages (Item item, ImageView icon, ImageView nextarrow, int position) {
    		// NoItems is matched case-insensitively; such rows get neither icon nor arrow.
    		if (item.getItemType() != null && item.getItemType().equalsIgnoreCase("NoItems")) {
            setupNoItemsRow(icon, nextarrow);
        }
        else {
            // Set up the icon
            setupIcon(item.getImageUrl(), icon, position);
    
            // Set up the nextarrow (or Disc Indicator)
            setDisclosureInd(item, nextarrow);
        }
    }

    public float convertDpToPixel(float dp) {
        Resources resources = LibraryApplication.context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Scales by densityDpi over the 160 dpi baseline: 10 dp at 480 dpi gives 30 px.
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    public View setupRowHeight(View parentView, Item item, ImageView icon) {
        return setupRowHeight(parentView, item, icon, false);
    }

    // cellRowHeight is stored in pixels
    public View setupRowHeight(View parentView, Item item, ImageView icon, boolean forceAdjustIconDimensions) {
        // Set up row height
        int rowHeightDp = getRowHeight(item);
        // The height resolves in dp but is kept in pixels in cellRowHeight, so a row with no
        // height of its own reuses the last stored pixel height.
        Log.i(TAG, "rowHeight="+rowHeightDp);
        if (rowHeightDp != MenuFormatter.MenuSettings.NOT_SET) {
            cellRowHeight = (int) PxConverter.convertDpToPixel(rowHeightDp);
        }
        
        Log.i(TAG, "cellRowHeight="+cellRowHeight);
        // If no height has ever been stored, the view is returned unchanged, and the icon is still
        // sized with NOT_SET passed as the row height.
        if (cellRowHeight == MenuFormatter.MenuSettings.NOT_SET) {
            if (icon != null) {
                adjustIconDimensions(icon, cellRowHeight);
            }
            return parentView;
        }
        
        return setupRowHeight(parentView, icon, cellRowHeight, forceAdjustIconDimensions);
    }
    
    // cellRowHeightPx should already be in pixels
    public View setupRowHeight(View parentView, ImageView icon, int cellRowHeightPx, boolean forceAdjustIconDimensions) {
        
        parentView.setMinimumHeight(cellRowHeightPx);
        ViewGroup.LayoutParams rowParams = parentView.getLayoutParams();
        
        
        // if layout params don't exist, created them as an absListView and set the height
        // otherwise set the height of the existing layout params
        if (rowParams == null) {
            // Rows without params get list-view params at full width and this height.
            rowParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, cellRowHeightPx);
            parentView.setLayoutParams(rowParams);
        }
        else {
            rowParams.height = cellRowHeightPx;
        }
        if (icon != null) {
            adjustIconDimensions(icon, cellRowHeightPx);
        }

        return parentView;
    }

    /**
     * Pixel height from the last row that resolved a height, or from setCellRowHeight; starts as
     * NOT_SET.
     */
    private int cellRowHeight = MenuFormatter.MenuSettings.NOT_SET;
    public int getCellRowHeight(){
        return cellRowHeight;
    }
    public void setCellRowHeight(int cellRowHeight){
        this.cellRowHeight = cellRowHeight;
    }

    // cellRowHeightPx should already be in pixels
    protected void adjustIconDimensions(ImageView icon, int cellRowHeightPx) {
        Log.i(TAG, "icon="+icon+" rowHeightPx="+cellRowHeightPx);
        if (icon != null) {
            // Width order: the dimen menu_icon_width (already in pixels from getDimension)
            // whenever nonzero. Else the global icon width in dp times density, e.g. 30 dp at
            // density 2 gives 60 px, with height made equal to width when a row height is given.
            // Else the row height minus CELL_PADDING, e.g. 100 px at density 2 gives 88 px.
            float scale = LibraryApplication.context.getResources().getDisplayMetrics().density;
            float iconWidth = LibraryApplication.context.getResources().getDimension(R.dimen.menu_icon_width);
            Log.i(TAG, "iconWidth="+iconWidth);
            int iconWidthInt = appDomainSettings.getChildrenMenuIconWidth();
            Log.i(TAG, "globalIconWidth="+iconWidthInt);
            ViewGroup.LayoutParams params = icon.getLayoutParams();

            // Missing params are created at the dimen width and the row height before the width
            // rules below run.
            if (params == null) {
                params = new ViewGroup.LayoutParams((int)iconWidth, cellRowHeightPx);
                icon.setLayoutParams(params);
            }
            
            if (iconWidth != 0) {
                params.width = (int) iconWidth;
            }
            else if (iconWidthInt != MenuFormatter.MenuSettings.NOT_SET) {
                params.width = (int)(iconWidthInt * scale + 0.5f);
                if (cellRowHeightPx != MenuFormatter.MenuSettings.NOT_SET) {
                    params.height = cellRowHeightPx;
                    params.height = params.width;
                }
            }
            else if (cellRowHeightPx > 0) {
                int padding = (int)(CELL_PADDING * scale + 0.5f);
                params.width = cellRowHeightPx - padding;
            }
        }
    }
    
    public int getTextColor(Item item){

        // Parses the CellTextColor extra into the item once, so later calls reuse the stored int;
        // a missing or empty extra leaves the item's color as NOT_SET.
        if(item != null && item.getCellTxtColor() == Item.NOT_SET){
            String CellTextColor = item.getItemExtraProperty("CellTextColor");

            if(!Utils.isNullOrEmpty(CellTextColor)){
                item.setCellTxtColor(ColorService.getColorInt(CellTextColor));
            }
        }

        // Returns 0 when no level sets a color; setTextColor treats 0 as leaving the view's color
        // unchanged.
        if(item != null && item.getCellTxtColor() != Item.NOT_SET){
            return item.getCellTxtColor();
        }else if(menuSettings != null && menuSettings.getChildrenTextColor() != MenuFormatter.MenuSettings.NOT_SET){
            return menuSettings.getChildrenTextColor();
        }else if(appDomainSettings != null && appDomainSettings.getChildrenTextColor() != MenuFormatter.MenuSettings.NOT_SET) {
            return appDomainSettings.getChildrenTextColor();
        }

        return 0;


    }

    public int getBkgColor(Item item) {
        // Same precedence as the text color; returns 0 when no level sets a color.
        if(item != null && item.getCellBkgColor() != Item.NOT_SET){
            return item.getCellBkgColor();
        }else if(menuSettings != null && menuSettings.getChildrenBkgColor() != MenuFormatter.MenuSettings.NOT_SET){
            return menuSettings.getChildrenBkgColor();
        }else if(appDomainSettings != null && appDomainSettings.getChildrenBkgColor() != MenuFormatter.MenuSettings.NOT_SET){
            return appDomainSettings.getChildrenBkgColor();
        }
        return 0;
    }

    public int getSelectedBkgColor(Item item) {
        if(item != null && item.getSelectedCellBkgColor() != Item.NOT_SET){
            return item.getSelectedCellBkgColor();
        }else if(menuSettings != null && menuSettings.getChildrenSelectedBkgColor() != MenuFormatter.MenuSettings.NOT_SET){
            return menuSettings.getChildrenSelectedBkgColor();
        }else if(appDomainSettings != null && appDomainSettings.getChildrenSelectedBkgColor() != MenuFormatter.MenuSettings.NOT_SET){
            return appDomainSettings.getChildrenSelectedBkgColor();
        }
        return DEFAULT_SELECTED_COLOR_BKG;
    }

    public int getRowHeight(Item item) {
        int rowHeightDp = MenuFormatter.MenuSettings.NOT_SET;

        // Set up row height
        if (item != null && item.getCellHeight() != Item.NOT_SET && item.getCellHeight() != 0) {
            rowHeightDp = item.getCellHeight();
        }
        else if (menuSettings != null && menuSettings.getChildrenRowHeight() != MenuFormatter.MenuSettings.NOT_SET & menuSettings.getChildrenRowHeight() != 0) {
            rowHeightDp = menuSettings.getChildrenRowHeight();
        }
        else if (appDomainSettings != null && appDomainSettings.getChildrenRowHeight() != MenuFormatter.MenuSettings.NOT_SET && appDomainSettings.getChildrenRowHeight() != 0) {
            rowHeightDp = appDomainSettings.getChildrenRowHeight();
        }

        return rowHeightDp;
    }

    private View setupCellBackground(View currentView, Item item, String rowCellType) {
        // Screen width is passed to ImageFinder.getDrawable for both the normal and the pressed
        // image lookups.
        int currentDeviceWidth = DeviceInfo.getScreenWidth();

        //Items within a multiple domain app will opt out of any applied theming 
        if(LibraryApplication.context.getResources().getBoolean(R.bool.has_multiple_domains)) {
            Drawable background = LibraryApplication.context.getResources().getDrawable(
                    AppDomain.getResID(LibraryApplication.context, "itembar_default", "drawable"));
            if(background != null) {
                currentView.setBackgroundDrawable(background);
                return currentView;
            }
        }
        
        if (rowCellType == null || rowCellType.equals("none")) {
            //No need to do anything if it's none.  Just return what was handed in.
        }
        else if (rowCellType.equals("itembar")) {
            Drawable background = getBackgroundDrawable(item, currentDeviceWidth);
            Drawable selectBackground = getSelectedBackgroundDrawable(item, currentDeviceWidth);
            setBackgroundDrawable(currentView, background, selectBackground);
        }
        else if (item != null && rowCellType.equals("color")) {
            // The color type needs a non-null item; a null item leaves the view unchanged.
            setBackgroundColor(currentView, getBkgColor(item), getSelectedBkgColor(item));
        }
        return currentView;
    }


    public void setBackgroundColor(View currentView, int bkgColor, int selectedBkgColor) {
        StateListDrawable bg = new StateListDrawable();
        ColorDrawable selected = new ColorDrawable(selectedBkgColor);
        ColorDrawable normal = new ColorDrawable(bkgColor);
        // Pressed is added before enabled because a StateListDrawable uses the first matching
        // state, and a pressed row is also enabled; in the reverse order the pressed color would
        // never show.
        bg.addState(new int[]{android.R.attr.state_pressed}, selected);
        bg.addState(new int[]{android.R.attr.state_enabled}, normal);
        currentView.setBackgroundDrawable(bg);
    }

    public void setBackgroundDrawable(View currentView, Drawable background, Drawable selectBackground) {
        // Nothing changes without a normal background; the pressed state is added only when a
        // pressed drawable exists, again before enabled so it matches first.
        if (background != null) {
            StateListDrawable bg = new StateListDrawable();
            if (selectBackground != null) {
                bg.addState(new int[]{android.R.attr.state_pressed}, selectBackground);
            }
            bg.addState(new int[]{android.R.attr.state_enabled}, background);
            currentView.setBackgroundDrawable(bg);
        }
    }

    private Drawable getBackgroundDrawable(Item item, int currentDeviceWidth){
        String path = null;
        String filename = null;
        Drawable drawable = null;
        if (item != null && item.getCellBkgImagePath() != null){
            path = item.getCellBkgImagePath();
            // The filename is the text after the last slash, e.g. images/bars/row.png gives
            // row.png; a path without a slash is used whole. Returns null when no level sets a
            // path.
            filename = path.substring(path.lastIndexOf("/") + 1);
        } else if (menuSettings.getChildrenBkgImagePath() != null){
            path = menuSettings.getChildrenBkgImagePath();
            filename = path.substring(path.lastIndexOf("/") + 1);
        } else if (appDomainSettings.getChildrenBkgImagePath() != null){
            path = appDomainSettings.getChildrenBkgImagePath();
            filename = path.substring(path.lastIndexOf("/") + 1);
        }
        if (path != null  && filename != null) {
            drawable = ImageFinder.getDrawable(filename, path, currentDeviceWidth);
        }

        return drawable;
    }

    public Drawable getSelectedBackgroundDrawable(Item item, int currentDeviceWidth) {
        String path = null;
        String filename = null;
        Drawable drawable = null;
        if (item != null && item.getSelectedCellBkgImagePath() != null){
            // Same lookup for the pressed image; a null result leaves setBackgroundDrawable with
            // only the normal state.
            path = item.getSelectedCellBkgImagePath();
            filename = path.substring(path.lastIndexOf("/") + 1);

        } else if (menuSettings.getChildrenSelectedBkgImagePath() != null){
            path = menuSettings.getChildrenSelectedBkgImagePath();
            filename = path.substring(path.lastIndexOf("/") + 1);
        } else if (appDomainSettings.getChildrenSelectedBkgImagePath() != null){
            path = appDomainSettings.getChildrenSelectedBkgImagePath();
            filename = path.substring(path.lastIndexOf("/") + 1);
        }
        if (path != null  && filename != null) {
            drawable = ImageFinder.getDrawable(filename, path, currentDeviceWidth);
        }

        return drawable;
    }

    /**
     * Sets the text color for the item's textView according to
     * the hierarchy item => menuSettings => appDomainSettings.  If none
     * of these color values are set, the default text color will remain
     *
     * @param item
     * @param textView
     */
    public void setTextColor(Item item, TextView textView) {
        int textColor = getTextColor(item);
        if(textColor != 0){
            textView.setTextColor(textColor);
        }
    }


    /**
     * Global boolean key read by setupIcon; when true, rows without an icon hide the icon view
     * entirely.
     */
    public static final String DO_NOT_USE_SPACER_SETTING = "donotusespacer";
    
}
