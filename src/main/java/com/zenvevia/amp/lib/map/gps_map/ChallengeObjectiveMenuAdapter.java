/*
 * Shows a list of challenge objective items, one row per item, and reuses inflated rows through a
 * view holder stored as the row's tag. For each row, getView fills the name and subtitle and picks
 * a status icon from the objective's stored status, using icon URLs from the item's parent when
 * they are set. It then styles height, colors and background, each resolved in three levels: the
 * row item, then the root item's menu settings, then the global settings, which setupColors reads
 * once from a MenuFormatter. Tapping a row saves its position under the root item and opens the
 * activity the navigation manager gives for that objective.
 */
package com.zenvevia.amp.lib.map.gps_map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.challenge.ChallengeObjectiveDBManager;
import com.zenvevia.amp.lib.challenge.ChallengeObjectiveManager;
import com.zenvevia.amp.lib.device.DeviceInfo;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.image.DrawableWrapper;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.image.ImageParams;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.menu.MenuFormatter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

import javax.inject.Inject;

/**
 * The adapter itself is the click listener for every row it binds.
 */
public class ChallengeObjectiveMenuAdapter extends BaseAdapter implements View.OnClickListener{

	private static final String TAG = "ChallengeObjectiveMenuAdapter";
	/**
	 * Key of an app-domain boolean read in setupIcon: when true, rows whose image is missing,
	 * blank or a spacer hide the icon instead of showing an empty one.
	 */
	private final static String DO_NOT_USE_SPACER_SETTING = "donotusespacer";

	/**
	 * Padding in dp, turned into pixels with the screen density, that is taken off the row height
	 * when the icon width falls back to the row height.
	 */
	private static final int CELL_PADDING = 6;
	/**
	 * Last row height in pixels set by setupRowHeight. Because it is a field, a row with no height
	 * of its own keeps the height computed for an earlier row.
	 */
	private int cellRowHeight = MenuFormatter.MenuSettings.NOT_SET;

	/**
	 * Caches a row's subviews so findViewById runs only when a row is first inflated.
	 */
	class MenuViewHolder {
		TextView name;
		TextView subtitle;
		ImageView status_image;
		ImageView objective_location_image;
	};
	
	private LayoutInflater mInflater;
	/**
	 * Items in display order; a row position indexes this list in getView and onClick.
	 */
	private List<Item> directionsPoints;
	private Context context;

	/**
	 * Root item's own menu settings, the middle level of every fallback; set by setupColors.
	 */
	private MenuFormatter.MenuSettings menuSettings;
	/**
	 * Global menu settings, the last level of every fallback; also set by setupColors.
	 */
	private MenuFormatter.MenuSettings appDomainSettings;

	/**
	 * Pressed background color that getSelectedBkgColor returns when no level defines one.
	 */
	private static final int DEFAULT_SELECTED_COLOR_BKG = Color.argb(255, 100, 100, 100);

	/**
	 * Icon image parameters and the loader options built from them by setParams; getOptions reuses
	 * the options only for the same width.
	 */
	private ImageParams params;
	private DisplayImageOptions options;

	private Item rootItem;

	/**
	 * Sent to the opened activity as the "fromTriviaType" extra.
	 */
	private boolean fromTriviaType;

	@Inject NavigationManager navManager;

	/**
	 * The context must implement HasActivityComponent, or the cast throws ClassCastException.
	 * Injection runs first so navManager is set before any click, and setupColors must come before
	 * setupImageParams because that method reads menuSettings.
	 */
	public ChallengeObjectiveMenuAdapter(Activity context, Item rootItem, List<Item> directionsPoints, boolean isTrivia){
		((HasActivityComponent) context).getComponent().inject(this);
		this.context = context;
		this.directionsPoints = directionsPoints;
		this.mInflater = LayoutInflater.from(context);
		this.fromTriviaType = isTrivia;
		this.rootItem = rootItem;
		setupColors();
		setupImageParams();
	}

	@Override
	public int getCount() {
		return directionsPoints.size();
	}

	@Override
	public int getViewTypeCount() {
		// Two view types: position 0 is type 0 and every other row is type 1, so the first row is
		// recycled only into the first row. Both types use the same layout.
		return 2;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, not the Item.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MenuViewHolder holder;
		if(convertView == null){
			// Inflated with no parent, so the row starts without layout params; setupRowHeight
			// creates them when a height is set.
			convertView = mInflater.inflate(R.layout.challenge_cell_menu, null);
			holder = new MenuViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.objective_name);
			holder.subtitle = (TextView) convertView.findViewById(R.id.objective_subtitle);
			holder.status_image = (ImageView) convertView.findViewById(R.id.objective_image);
			holder.objective_location_image = (ImageView) convertView.findViewById(R.id.objective_location_image);
			
			convertView.setTag(holder);
		}
		else{
			holder = (MenuViewHolder) convertView.getTag();
		}

		// The position on the name view's tag is how onClick finds the tapped item, so it is reset
		// on every bind, including for recycled rows.
		holder.name.setTag(position);
		holder.name.setText(directionsPoints.get(position).getName());
		Item row = directionsPoints.get(position);
		int rowCodeId = row.getId();
		
		// The parent item holds the status icon URL overrides used below.
		int parentId = ItemManager.getParentIdForItem(rowCodeId);
		Item parentRow = ItemManager.getItemForId(parentId);
		
		// A missing or blank subtitle clears the text, so a recycled row does not keep the
		// previous row's subtitle.
		if(row.getItemExtraProperty("Subtitle") != null && !row.getItemExtraProperty("Subtitle").trim().equalsIgnoreCase("")){
			holder.subtitle.setText(row.getItemExtraProperty("Subtitle"));
		}
		else{
			holder.subtitle.setText("");
		}
		// The status is matched without regard to case: "PASSED", "FAILED" and "LOCKED" have their
		// own icons, any other non-null value gets the unlocked icon, and null clears the icon.
		String statusValue = ChallengeObjectiveDBManager.getObjectiveStatusValue(rowCodeId);

		if(statusValue != null){
			if(statusValue.equalsIgnoreCase("PASSED")){
				// A non-blank URL on the parent wins; otherwise the bundled drawable is used. The
				// same rule holds for each status below.
				if(parentRow.getItemExtraProperty("ObjectivePassedIconUrl") != null && !parentRow.getItemExtraProperty("ObjectivePassedIconUrl").trim().equalsIgnoreCase("")){
					DrawableWrapper.setBackgroundDrawable(holder.status_image, ImageFinder.getDrawable(parentRow.getItemExtraProperty("ObjectivePassedIconUrl")));
				}
				else{
					DrawableWrapper.setBackgroundDrawable(holder.status_image, context.getResources().getDrawable(R.drawable.challenge_objective_passed));
				}
				
			}
			else if(statusValue.equalsIgnoreCase("FAILED")){
				if(parentRow.getItemExtraProperty("ObjectiveFailedIconUrl") != null && !parentRow.getItemExtraProperty("ObjectiveFailedIconUrl").trim().equalsIgnoreCase("")){
					DrawableWrapper.setBackgroundDrawable(holder.status_image, ImageFinder.getDrawable(parentRow.getItemExtraProperty("ObjectiveFailedIconUrl")));
				}
				else{
					DrawableWrapper.setBackgroundDrawable(holder.status_image, context.getResources().getDrawable(R.drawable.challenge_objective_failed));
				}
			}
			else if(statusValue.equalsIgnoreCase("LOCKED")){
				if(parentRow.getItemExtraProperty("ObjectiveLockedIconUrl") != null && !parentRow.getItemExtraProperty("ObjectiveLockedIconUrl").trim().equalsIgnoreCase("")){
					DrawableWrapper.setBackgroundDrawable(holder.status_image, ImageFinder.getDrawable(parentRow.getItemExtraProperty("ObjectiveLockedIconUrl")));
				}
				else{
					DrawableWrapper.setBackgroundDrawable(holder.status_image, context.getResources().getDrawable(R.drawable.challenge_detail_locked));
				}
			}
			else{
				if(parentRow.getItemExtraProperty("ObjectiveUnlockedIconUrl") != null && !parentRow.getItemExtraProperty("ObjectiveUnlockedIconUrl").trim().equalsIgnoreCase("")){
					DrawableWrapper.setBackgroundDrawable(holder.status_image, ImageFinder.getDrawable(parentRow.getItemExtraProperty("ObjectiveUnlockedIconUrl")));
				}
				else{
					DrawableWrapper.setBackgroundDrawable(holder.status_image, context.getResources().getDrawable(R.drawable.challenge_detail_unlocked));
				}
				
			}
		}
		else{
			// Cleared so a recycled row does not show the previous row's status.
			holder.status_image.setBackgroundDrawable(null);
		}
		convertView.setOnClickListener(this);

		// Styling sets height, the name color and the background; setupRow then sets both text
		// colors, the text size and the location icon.
		convertView = setupRowStyling(convertView, row, holder);
		setupRow(row, holder, position);

		return convertView;
	}

	/**
	 * Reads the position from the tapped row's name tag, saves it against the root item's id,
	 * looks the objective up again by id and starts the intent the navigation manager builds for
	 * it, with two extras.
	 */
	@Override
	public void onClick(View v) {
		
		//save current position
		ChallengeObjectiveManager.setPosition(rootItem.getId(), Integer.parseInt(v.findViewById(R.id.objective_name).getTag().toString()));
		//advance in intent
		Intent i = navManager.getIntentForItem(ItemManager.getItemForId(directionsPoints.get(Integer.parseInt(v.findViewById(R.id.objective_name).getTag().toString())).getId()));
		i.putExtra("fromList", true );
		i.putExtra("fromTriviaType", fromTriviaType );			
		context.startActivity(i);
	
	}

	/**
	 * Unlike setTextColor below, this applies the resolved color even when it is 0. No next-arrow
	 * view is passed on.
	 */
	protected void setupRow(Item row, MenuViewHolder holder, int position){
		holder.name.setTextColor(getTextColor(row));
		holder.subtitle.setTextColor(getTextColor(row));
		
		//Check if the AppDomain specifies a MenuSizeLarge setting and check if the user has a saved preference.
		if(LibraryApplication.getAppDomainSettingInt("MenuSizeLarge", -1) != -1){
			// Text size changes only when the app domain defines MenuSizeLarge.
			handleTextSize(holder.name);
		}	
		
		setupRowImages(row, holder.objective_location_image, null, position);
	}
	
	/**
	 * Reads the saved option from the "ttt_prefs" preferences, defaulting to "medium", and maps
	 * "small", "medium" or "large" to the matching MenuSize setting. An unknown option or a
	 * missing setting leaves the size as it is. TextView.setTextSize(float) takes scaled pixels.
	 */
	private void handleTextSize(TextView name) {
	
		SharedPreferences textSizePref = context.getSharedPreferences("ttt_prefs", Context.MODE_PRIVATE);
		String savedTextOption = textSizePref.getString("savedTextOption", "medium");
		int displaySize = -1;
		
		if(savedTextOption.equals("small")){
			displaySize = LibraryApplication.getAppDomainSettingInt("MenuSizeSmall", -1);
		}
		else if(savedTextOption.equals("medium")){
			displaySize = LibraryApplication.getAppDomainSettingInt("MenuSizeMedium", -1);	
		}
		else if(savedTextOption.equals("large")){
			displaySize = LibraryApplication.getAppDomainSettingInt("MenuSizeLarge", -1);
		}
		
		if(displaySize != -1){
			name.setTextSize(displaySize);
		}
	}

	/**
	 * Takes the icon width from the root menu settings, or from the global settings when that
	 * value is zero or negative. It builds options with no fixed height that are not forced
	 * square.
	 */
	public void setupImageParams(){
		int childrenMenuIconWidth = menuSettings.getChildrenMenuIconWidth();
		if (childrenMenuIconWidth <= 0) {
			childrenMenuIconWidth = appDomainSettings.getChildrenMenuIconWidth();
		}
		setParams(childrenMenuIconWidth, -1, false);
	}
	
	public void setParams(int width, int height, boolean square){
		params = new ImageParams(width,height,square);
		options = params.createNewOptions();
	}
	
	/**
	 * For the cached width this returns the stored options. Any other width builds new options on
	 * each call without caching them.
	 */
	public DisplayImageOptions getOptions(int width){
		if (width != params.getWidth())
			return new ImageParams(width, -1, false).createNewOptions();
		
		return options;
	}

	/**
	 * Builds the formatter from the root item. Both settings fields that feed the color, height,
	 * cell type and image fallbacks come from here.
	 */
	public void setupColors(){
		MenuFormatter menuFormatter = new MenuFormatter(rootItem);
		menuSettings = menuFormatter.getMenuSettings();
		appDomainSettings = menuFormatter.getGlobalSettings();
	}

	/**
	 * Height goes first so that icon sizing sees the row's pixel height; the background comes
	 * last, and its returned view is returned as well.
	 */
	public View setupRowStyling(View view, Item row, MenuViewHolder holder){
		view = setupRowHeight(view, row, holder.objective_location_image);
		setTextColor(row, holder.name);
		return setBackground(row, view);
	}

	public View setBackground(Item row, View view){
		String rowCellType = getCellType(row);
		return setupCellBackground(view, row, rowCellType);
	}


	/**
	 * Rebuilds the settings if they are missing. The row's and root menu's types count only when
	 * they are "itembar" or "color", but any non-null global type is taken, such as "none".
	 * Example: row "none" and menu "color" gives "color".
	 */
	public String getCellType(Item row){

		if (appDomainSettings == null)
			setupColors();

		String cellType = null;

		if (row != null && row.getCellType() != null && row.getCellType() != null && (row
				.getCellType().equals("itembar")
				|| row.getCellType().equals("color"))) {
			cellType = row.getCellType();
		} 
		else if (menuSettings != null && menuSettings.getCellType() != null && (menuSettings
				.getCellType().equals("itembar")
				|| menuSettings.getCellType().equals("color"))){
			cellType = menuSettings.getCellType();
		}
		else if (appDomainSettings != null && appDomainSettings.getCellType() != null )
			cellType = appDomainSettings.getCellType();


		return cellType;
	}


	/**
	 * Loads the drawable for templateImg and sets it as the view's background, not its image
	 * source.
	 */
	public void loadIcon(int position, String templateImg, int iconWidth, ImageView icon){		
		Drawable image = ImageFinder.getDrawable(templateImg);
		DrawableWrapper.setBackgroundDrawable(icon, image);
		return;
	}


	/**
	 * A null, blank or spacer image shows an empty icon that keeps its space, or hides it when the
	 * do-not-use-spacer setting is true. Any other image is loaded.
	 */
	public void setupIcon(String templateImg, ImageView icon, int position) {
		// Check to see if DoNotUse spacer val is set
		boolean dontUseSpacer = LibraryApplication.getAppDomainSettingBoolean(
				DO_NOT_USE_SPACER_SETTING, false);

		// If there is no image or a spacer is present without DoNotUseSpacer
		// set to TRUE
		if (templateImg == null || templateImg.trim().length() == 0 || templateImg.contains("spacer.gif")) {
			if (!dontUseSpacer) {
				// Show image for the icon, but without a drawable assigned to
				// it.
				icon.setVisibility(View.VISIBLE);
				// Clears any image left from a recycled row while the icon keeps its space.
				icon.setImageDrawable(null);
			} else {
				icon.setVisibility(View.GONE);
			}
		} else {
			icon.setVisibility(View.VISIBLE);
			// The icon must already have layout params here; the width is only passed on.
			int width = icon.getLayoutParams().width;
			loadIcon(position, templateImg, width, icon);
		}
	}

	/**
	 * Sets up the row's icon. The icon is hidden when the row has no image URL
	 * and cleared for rows of type "NoItems".
	 * 
	 * @param position
	 *            The item position selected
	 */

	public void setupRowImages(Item row, ImageView icon, ImageView nextarrow, int position) {

	
			//if there's no imageurl for the row, set the icon image view GONE
		if (row.getImageUrl() == null)
			icon.setVisibility(View.GONE);

		else {
			//show the row's image as the icon
			icon.setVisibility(View.VISIBLE);
			// Blank and spacer URLs are handled in setupIcon, not by the null check above.
			setupIcon(row.getImageUrl(), icon, position);
		}

		if (row.getItemType().equalsIgnoreCase("NoItems"))
			icon.setImageDrawable(null);

	}

	/**
	 * Scales by densityDpi over 160. Example: 10 dp at 320 dpi gives 10 × 2 = 20 px.
	 */
	public float convertDpToPixel(float dp) {
		final Resources resources = LibraryApplication.context.getResources();
		final DisplayMetrics metrics = resources.getDisplayMetrics();
		float px = dp * (metrics.densityDpi / 160f);

		return px;
	}

	/**
	 * Converts the resolved row height from dp to pixels and stores it in cellRowHeight. If no
	 * height has ever been set, only the icon is sized and the row is left alone.
	 */
	public View setupRowHeight(View view, Item row, ImageView icon, boolean autoScaleImage) {
		int localRowHeight = getRowHeight(row);
		Log.i(TAG, "rowHeight=" + localRowHeight);
		if (localRowHeight != MenuFormatter.MenuSettings.NOT_SET) {
			float scale = LibraryApplication.context.getResources().getDisplayMetrics().density;

			// Adding 0.5 before the cast rounds to the nearest pixel. Example: 50 dp at density
			// 1.5 gives 75.5, which becomes 75.
			int heightInPx = (int) (localRowHeight * scale + 0.5f);

			cellRowHeight = heightInPx;
		}

		Log.i(TAG, "cellRowHeight=" + cellRowHeight);
		if (cellRowHeight == MenuFormatter.MenuSettings.NOT_SET) {
			if (icon != null) {
				adjustIconDimensions(icon, cellRowHeight);
			}
			return view;
		}
		return setupRowHeight(view, icon, cellRowHeight, autoScaleImage);
	}

	/**
	 * Set the row height.
	 * 
	 * @param heightValue
	 *            Dimension in pixels
	 */
	public View setupRowHeight(View view, ImageView icon, int heightValue, boolean adjustIconDimensions) {
		// Both the minimum height and the layout height are set, so the row takes exactly this
		// height.
		view.setMinimumHeight(heightValue);

		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			// The row sits in a list, so it gets AbsListView layout params that fill the width.
			params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightValue);
			view.setLayoutParams(params);
		} else {
			params.height = heightValue;
		}

		if (icon != null) {
			adjustIconDimensions(icon, heightValue);
		}

		return view;
	}

	public View setupRowHeight(View view, Item row, ImageView icon) {
		return setupRowHeight(view, row, icon, false);
	}

	/**
	 * Adjust the width of a menu item's icon. The dimension menu_icon_width
	 * wins; otherwise the global icon width is used, and as a last resort the
	 * row height minus padding.
	 * 
	 * @param rowHeightPx
	 *            Row height in pixels
	 */
	protected void adjustIconDimensions(ImageView icon, int rowHeightPx) {
		Log.i(TAG, "icon=" + icon + " rowHeightPx=" + rowHeightPx);
		if (icon != null) {
			float scale = LibraryApplication.context.getResources().getDisplayMetrics().density;

			// getDimension returns pixels already, so no scaling is applied. A value of 0 moves on
			// to the global width.
			float menuIconWidth = LibraryApplication.context.getResources().getDimension(R.dimen.menu_icon_width);
			Log.i(TAG, "iconWidth=" + menuIconWidth);

			// appDomainSettings must be set before this point.
			int globalIconWidth = appDomainSettings.getChildrenMenuIconWidth();
			Log.i(TAG, "globalIconWidth=" + globalIconWidth);

			ViewGroup.LayoutParams params = icon.getLayoutParams();
			if (params == null) {
				params = new ViewGroup.LayoutParams((int) menuIconWidth, rowHeightPx);
				icon.setLayoutParams(params);
			}

			if (menuIconWidth != 0)
			{
				params.width = (int) menuIconWidth;
			} else if (globalIconWidth != MenuFormatter.MenuSettings.NOT_SET)
			{
				// The global width is in dp. Example: 40 at density 1.5 gives 60.5, which becomes
				// 60 px.
				params.width = (int) (globalIconWidth * scale + 0.5f);
				// When a row height is known, the icon ends up square: its height is set equal to
				// the computed width.
				if (rowHeightPx != MenuFormatter.MenuSettings.NOT_SET)
				{
					params.height = rowHeightPx;
					params.height = params.width;
				}
			} else if (rowHeightPx > 0) {
				// Example: density 2 gives 12 px of padding, so a 100 px row gets an 88 px wide
				// icon.
				int padding = (int) (CELL_PADDING * scale + 0.5f);
				params.width = rowHeightPx - padding;
			}
		}
	}

	/**
	 * Row color, then root menu, then global. It returns 0 when no level defines a color.
	 */
	public int getTextColor(Item row){
		if(row != null && row.getCellTxtColor() != Item.NOT_SET){
			return row.getCellTxtColor();
		}
		else if(menuSettings != null && menuSettings.getChildrenTextColor() != MenuFormatter.MenuSettings.NOT_SET){
			return menuSettings.getChildrenTextColor(); 
		}
		else if(appDomainSettings != null && appDomainSettings.getChildrenTextColor() != MenuFormatter.MenuSettings.NOT_SET){
			return appDomainSettings.getChildrenTextColor(); 
		}
		return 0;
	}

	/**
	 * Same three levels as the text color, returning 0 when none is set.
	 */
	public int getBkgColor(Item row){
		if(row != null && row.getCellBkgColor() != Item.NOT_SET){
			return row.getCellBkgColor();
		}
		else if(menuSettings != null && menuSettings.getChildrenBkgColor() != MenuFormatter.MenuSettings.NOT_SET){
			return menuSettings.getChildrenBkgColor(); 
		}
		else if(appDomainSettings != null && appDomainSettings.getChildrenBkgColor() != MenuFormatter.MenuSettings.NOT_SET){
			return appDomainSettings.getChildrenBkgColor(); 
		}

		return 0;
	}

	/**
	 * Same three levels; it falls back to DEFAULT_SELECTED_COLOR_BKG instead of 0.
	 */
	public int getSelectedBkgColor(Item row){	
		if(row != null && row.getSelectedCellBkgColor() != Item.NOT_SET){
			return row.getSelectedCellBkgColor();
		}
		else if(menuSettings != null && menuSettings.getChildrenSelectedBkgColor() != MenuFormatter.MenuSettings.NOT_SET){
			return menuSettings.getChildrenSelectedBkgColor(); 
		}
		else if(appDomainSettings != null && appDomainSettings.getChildrenSelectedBkgColor() != MenuFormatter.MenuSettings.NOT_SET){
			return appDomainSettings.getChildrenSelectedBkgColor(); 
		}

		return DEFAULT_SELECTED_COLOR_BKG;
	}

	/**
	 * Gets the row height in dp, or -124 when none is set.
	 */
	public int getRowHeight(Item row){
		// At every level 0 counts as unset, just like NOT_SET. The value is in dp and
		// setupRowHeight converts it.
		if(row != null && row.getCellHeight() != Item.NOT_SET && row.getCellHeight() != 0){
			return row.getCellHeight();
		}
		else if(menuSettings != null && menuSettings.getChildrenRowHeight() != MenuFormatter.MenuSettings.NOT_SET & menuSettings.getChildrenRowHeight() != 0){
			return menuSettings.getChildrenRowHeight(); 
		}
		else if(appDomainSettings != null && appDomainSettings.getChildrenRowHeight() != MenuFormatter.MenuSettings.NOT_SET && appDomainSettings.getChildrenRowHeight() != 0){
			return appDomainSettings.getChildrenRowHeight(); 
		}

		return MenuFormatter.MenuSettings.NOT_SET;
	}
	
	/**
	 * In multi-domain apps, an "itembar_default" drawable replaces the background and ends the
	 * method early. "itembar" uses images, "color" uses colors, and null, "none" or any other type
	 * leaves the background unchanged.
	 */
	private View setupCellBackground(View rowView, Item row, String rowCellType) {
		// The screen width is passed to the loader for the background images.
		int width = DeviceInfo.getScreenWidth();

		//check if the app has an override for the itembar background in the list cells.
		if(LibraryApplication.context.getResources().getBoolean(R.bool.has_multiple_domains)){

			Drawable d = LibraryApplication.context.getResources().getDrawable(AppDomain.getResID(LibraryApplication.context, "itembar_default", "drawable"));

			if(d != null){
				rowView.setBackgroundDrawable(d);
				return rowView;
			}
		}

		if(rowCellType != null && !rowCellType.equals("none")){
			if(rowCellType.equals("itembar")){
				Drawable bdColor = getBackgroundDrawable(row, width);
				Drawable sdColor = getSelectedBackgroundDrawable(row, width);
				setBackgroundDrawable(rowView, bdColor, sdColor);
			} else if (row != null && rowCellType.equals("color")) {
				setBackgroundColor(rowView, getBkgColor(row), getSelectedBkgColor(row));
			}
		}

		return rowView;
	}
	
	public void setBackgroundColor(View rowView, int bkgColor, int selectedBgColor){
		// A StateListDrawable uses the first state that matches, so pressed is listed before
		// enabled; in the other order the enabled color would show even while pressed.
		StateListDrawable background = new StateListDrawable();
		background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(selectedBgColor));
		background.addState(new int[]{android.R.attr.state_enabled}, new ColorDrawable(bkgColor));
		rowView.setBackgroundDrawable(background);
	}
	
	public void setBackgroundDrawable(View rowView, Drawable bdColor, Drawable sdColor) {

		// Without a base image the background is left unchanged. The pressed image is optional.
		if(bdColor != null){
			StateListDrawable drawableBackground = new StateListDrawable();
			if (sdColor != null) {
				drawableBackground.addState(new int[]{android.R.attr.state_pressed}, sdColor);
			}
			drawableBackground.addState(new int[]{android.R.attr.state_enabled}, bdColor);
			rowView.setBackgroundDrawable(drawableBackground);
		}

	}

	/**
	 * Uses the path from the row, then the root menu, then the global settings. The image name is
	 * the text after the last "/", for example "a/b/bg.png" gives "bg.png", and a path with no
	 * slash is used whole.
	 */
	private Drawable getBackgroundDrawable(Item row, int width) {
		String imageName = null;
		String imageUrl = null;
		Drawable bkgDrawable = null;
		if(row != null && row.getCellBkgImagePath() != null){
			imageUrl = row.getCellBkgImagePath();
			imageName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
		} else if (menuSettings.getChildrenBkgImagePath() != null) {
			imageUrl = menuSettings.getChildrenBkgImagePath();
			imageName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
		} else if (appDomainSettings.getChildrenBkgImagePath() != null){
			imageUrl = appDomainSettings.getChildrenBkgImagePath();
			imageName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
		}

		if(imageUrl != null && imageName != null)
			bkgDrawable = ImageFinder.getDrawable(imageName, imageUrl, width);

		return bkgDrawable;

	}

	/**
	 * Same lookup as getBackgroundDrawable, but for the pressed-state image paths.
	 */
	public Drawable getSelectedBackgroundDrawable(Item row, int width){
		String imageName = null;
		String imageUrl = null;
		Drawable selectedDrawable = null;
		if(row != null && row.getSelectedCellBkgImagePath() != null){
			imageUrl = row.getSelectedCellBkgImagePath();
			imageName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
			
		}
		else if (menuSettings.getChildrenSelectedBkgImagePath() != null){
			imageUrl = menuSettings.getChildrenSelectedBkgImagePath();
			imageName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
			
		}
		else if (appDomainSettings.getChildrenSelectedBkgImagePath() != null){
			imageUrl = appDomainSettings.getChildrenSelectedBkgImagePath();
			imageName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
			
		}

		if(imageUrl != null && imageName != null)
			selectedDrawable = ImageFinder.getDrawable(imageName, imageUrl, width);

		return selectedDrawable;
	}
	
	/**
	 * Skips 0, so the layout's own text color stays when no level defines one.
	 */
	public void setTextColor(Item row, TextView name){
		int txtColor = getTextColor(row);
		
		if(txtColor != 0){
			name.setTextColor(txtColor);
		}
	}

}
