/*
 * Builds MenuSettings objects that carry menu cell styling: text, background and selected-state
 * colors and images, row height, icon size, mode and padding, disclosure indicator and cell type.
 * getGlobalSettings reads the application-wide domain settings map, while getMenuSettings reads
 * one item's extra properties and fetches them from the main database when the item holds none.
 * Both start from a fresh MenuSettings and copy in only keys whose values are non-blank, so an
 * absent key leaves the constructor default in place. Color strings go through
 * ColorService.getColorInt and sizes through Integer.parseInt before being stored.
 */
package com.zenvevia.amp.lib.menu;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one item, fixed at construction; getGlobalSettings ignores it and only getMenuSettings
 * reads it.
 */
public class MenuFormatter 
{
	private final String TAG = "MenuFormatter";
	
	/**
	 * May be null, in which case getMenuSettings returns a MenuSettings holding nothing but
	 * constructor defaults.
	 */
	private Item menuItem;
	
	public MenuFormatter(Item item)
	{
		this.menuItem= item;
	}
	
	/**
	 * Produces application-level settings from LibraryApplication.getAppDomainSettings(), using
	 * unprefixed keys such as cellbackgroundcolor. Unlike getMenuSettings it also covers icon
	 * width, height, mode and padding and the disclosure icon width. A key that is missing, empty
	 * or whitespace-only, like "  ", is skipped and its field keeps its default.
	 */
	public MenuSettings getGlobalSettings()
	{
		Map<String, String> ieps = LibraryApplication.getAppDomainSettings();
		
		MenuSettings settings = new MenuSettings();
		
		String bkgImage = ieps.get("cellbackgroundimage");
		
		// The stored value is the original string, not the trimmed one; trim is used only to
		// reject blank values.
		if(bkgImage!=null && bkgImage.trim().length() > 0)
		{
			settings.setChildrenBkgImagePath(bkgImage);
		}
		
		String bkgSelectedImage = ieps.get("selectedcellbackgroundimage");
		
		if(bkgImage!=null && bkgImage.trim().length() > 0)
		{
			settings.setChildrenSelectedBkgImagePath(bkgSelectedImage);
		}
		
		String txtC = ieps.get("celltextcolor");
		
		if(txtC!=null && txtC.trim().length() > 0)
		{
			// Color strings are converted to an int by ColorService before storing, so the color
			// getters return ints rather than the text from the map.
			settings.setChildrenTextColor(ColorService.getColorInt(txtC));
		}
		
		String bkgC = ieps.get("cellbackgroundcolor");
		
		if(bkgC!=null && bkgC.trim().length() > 0)
		{
			settings.setChildrenBkgColor(ColorService.getColorInt(bkgC));
		}
		
		String selectedBkgC = ieps.get("selectedcellbackgroundcolor");
		
		if(selectedBkgC!=null && selectedBkgC.trim().length() > 0)
		{
			settings.setChildrenSelectedBkgColor(ColorService.getColorInt(selectedBkgC));
		}		
		
		String rowHt = ieps.get("rowheight");
		
		if(rowHt!=null && rowHt.trim().length() > 0)
		{
			// Integer.parseInt receives the untrimmed value, so only plain digits with an optional
			// sign parse: "60" gives a row height of 60, while "60 " or "abc" throws
			// NumberFormatException out of this method.
			settings.setChildrenRowHeight(Integer.parseInt(rowHt));
		}
		
		String iconWd = ieps.get("menuiconwidth");
		
		if(iconWd!=null && iconWd.trim().length() > 0)
		{
			settings.setChildrenMenuIconWidth(Integer.parseInt(iconWd));
		}
		
		String iconHt = ieps.get("menuiconheight");
		
		if(iconHt!=null && iconHt.trim().length() > 0)
		{
			settings.setChildrenMenuIconHeight(Integer.parseInt(iconHt));
		}
		
		String imgMode = ieps.get("menuiconmode");

		if(imgMode != null && imgMode.trim().length() > 0)
		{
			settings.setChildrenMenuIconMode(imgMode);
		}
		
		// The X and Y padding fields are not set to NOT_SET by the MenuSettings constructor, so
		// when these keys are absent their getters return 0.
		String paddingX =  ieps.get("menuiconxpadding");
		
		if(paddingX != null && paddingX.trim().length() > 0)
		{
			settings.setChildrenMenuIconXPadding(Integer.parseInt(paddingX));
		}
		
		String paddingY =  ieps.get("menuiconypadding");

		if(paddingY != null && paddingY.trim().length() > 0)
		{
			settings.setChildrenMenuIconYPadding(Integer.parseInt(paddingY));
		}
		
		String discUrl =  ieps.get("disclosureurl");

		if(discUrl != null && discUrl.trim().length() > 0)
		{
			settings.setChildrenDiscInd(discUrl);
		}
		
		String discWidth =  ieps.get("disclosureiconwidth");

		if(discWidth != null && discWidth.trim().length() > 0)
		{
			settings.setChildrenDiscWidth(Integer.parseInt(discWidth));
		}

		String cellType = ieps.get("celltype");
		
		if(cellType!=null && cellType.trim().length() > 0)
		{
			settings.setCellType(cellType);
		}
		
		return settings;
	}
	
	/**
	 * Builds settings for the children of the held item from its extra properties, using
	 * children-prefixed keys such as childrenrowheight. Icon width, height, mode, padding and
	 * disclosure width are not read here and stay at their defaults.
	 */
	public MenuSettings getMenuSettings()
	{
		MenuSettings settings = new MenuSettings();
		
		if(menuItem!=null)
		{
			Map<String, String> ieps = menuItem.getItemExtraProps();
			
			if (ieps==null || ieps.size()==0)
			{
				// Item properties are not loaded.  They must be done separately from
				//  others.  Go get them.
				ieps = getItemExtraProperties(menuItem.getId());
			}
					
			// From here ieps is whatever the item or the database supplied, and each key follows
			// the same non-blank rule as in getGlobalSettings.
			String bkgImage = ieps.get("childrencellbackgroundimage");
			
			if(bkgImage!=null && bkgImage.trim().length() > 0)
			{
				settings.setChildrenBkgImagePath(bkgImage);
			}
			
			String bkgSelectedImage = ieps.get("childrenselectedcellbackgroundimage");
			
			if(bkgImage!=null && bkgImage.trim().length() > 0)
			{
				settings.setChildrenSelectedBkgImagePath(bkgSelectedImage);
			}
			
			String txtC = ieps.get("childrencelltextcolor");
			
			if(txtC!=null && txtC.trim().length() > 0)
			{
				settings.setChildrenTextColor(ColorService.getColorInt(txtC));
			}
			
			String bkgC = ieps.get("childrencellbackgroundcolor");
			
			if(bkgC!=null && bkgC.trim().length() > 0)
			{
				settings.setChildrenBkgColor(ColorService.getColorInt(bkgC));
			}
			String bkgSelectedC = ieps.get("childrenselectedcellbackgroundcolor");
			
			if(bkgSelectedC!=null && bkgSelectedC.trim().length() > 0)
			{
				settings.setChildrenSelectedBkgColor(ColorService.getColorInt(bkgSelectedC));
			}
			String rowHt = ieps.get("childrenrowheight");
			
			if(rowHt!=null && rowHt.trim().length() > 0)
			{
				settings.setChildrenRowHeight(Integer.parseInt(rowHt));
			}
			
			String discUrl =  ieps.get("childrendisclosureurl");

			if(discUrl != null && discUrl.trim().length() > 0)
			{
				settings.setChildrenDiscInd(discUrl);
			}

			// The cell type key has no children prefix; it is the same key name getGlobalSettings
			// reads, so one property name serves both levels.
			String cellType = ieps.get("celltype");
			
			if(cellType!=null && cellType.trim().length() > 0)
			{
				settings.setCellType(cellType);
			}
		}
		
		return settings;
	}

	/**
	 * Queries the main database for one item's extra properties while holding the database lock,
	 * and returns the map the database service gives back.
	 */
	private Map<String, String> getItemExtraProperties(int id)
	{
		DatabaseService dbService = DatabaseManager.getMainDatabase();
		
		Map<String, String> ieps = new HashMap<String, String>();
		
		try
		{
			// The finally block releases the lock whether the query returns or throws; a thrown
			// exception still propagates to getMenuSettings.
			dbService.lock();
			ieps = dbService.getItemExtraProperties(id);
		}
		finally
		{
			dbService.unlock();
		}
		
		return ieps;
	}
	
	/**
	 * Plain holder of menu styling values, where an int field that was never set holds NOT_SET (or
	 * 0 for the paddings) and a string field that was never set holds null, so a caller can tell
	 * configured values from absent ones.
	 */
	public static class MenuSettings 
	{
		/**
		 * Sentinel placed in int fields by the constructor to mean no value was supplied, to be
		 * compared against this constant rather than against zero.
		 */
		public static final int NOT_SET = -124;
		
		private int childrenTextColor;
		private int childrenBkgColor;
        private int childrenSelectedBkgColor;
		private int childrenRowHeight;
		private String childrenDiscInd;
		private String cellType;
		private int childrenDiscWidth;
		private int childrenMenuIconWidth;
		private String childrenBkgImagePath;
        private String childrenSelectedBkgImagePath;
		private int childrenMenuIconHeight;
		private String childrenMenuIconMode;
		private int childrenMenuIconXPadding;
		private int childrenMenuIconYPadding;
		
		/**
		 * Seven int fields start at NOT_SET; the two padding fields keep Java's default 0, and
		 * every string field starts null.
		 */
		public MenuSettings()
		{
			childrenTextColor = NOT_SET;
			childrenBkgColor = NOT_SET;
            childrenSelectedBkgColor = NOT_SET;
			childrenRowHeight = NOT_SET;
			childrenDiscWidth = NOT_SET;
			childrenMenuIconWidth = NOT_SET;
			childrenMenuIconHeight = NOT_SET;
		}
		
		/**
		 * @return the childrenTextColor
		 */
		public int getChildrenTextColor() {
			return childrenTextColor;
		}
		/**
		 * @param childrenTextColor the childrenTextColor to set
		 */
		public void setChildrenTextColor(int childrenTextColor) {
			this.childrenTextColor = childrenTextColor;
		}
		/**
		 * @return the childrenBkgColor
		 */
		public int getChildrenBkgColor() {
			return childrenBkgColor;
		}
		/**
		 * @param childrenBkgColor the childrenBkgColor to set
		 */
		public void setChildrenBkgColor(int childrenBkgColor) {
			this.childrenBkgColor = childrenBkgColor;
		}

		/**
		 * @return the childrenRowHeight
		 */
		public int getChildrenRowHeight() {
			return childrenRowHeight;
		}

		/**
		 * @return the childrenDiscWidth
		 */
		public int getChildrenDiscWidth() {
			return childrenDiscWidth;
		}

		/**
		 * @return the childrenMenuIconWidth
		 */
		public int getChildrenMenuIconWidth() {
			return childrenMenuIconWidth;
		}

		/**
		 * @return the childrenMenuIconHeight
		 */
		public int getChildrenMenuIconHeight() {
			return childrenMenuIconHeight;
		}
		
		/**
		 * @return the childrenMenuIconXPadding
		 */
		public int getChildrenMenuIconXPadding() {
			return childrenMenuIconXPadding;
		}
		
		/**
		 * @return the childrenMenuIconYPadding
		 */
		public int getChildrenMenuIconYPadding() {
			return childrenMenuIconYPadding;
		}
		/**
		 * @param childrenRowHeight the childrenRowHeight to set
		 */
		public void setChildrenRowHeight(int childrenRowHeight) {
			this.childrenRowHeight = childrenRowHeight;
		}

		/**
		 * @return the childrenDiscInd
		 */
		public String getChildrenDiscInd() {
			return childrenDiscInd;
		}

		/**
		 * @param childrenDiscInd the childrenDiscInd to set
		 */
		public void setChildrenDiscInd(String childrenDiscInd) {
			this.childrenDiscInd = childrenDiscInd;
		}

		/**
		 * @param childrenDiscWidth the childrenDiscWidth to set
		 */
		public void setChildrenDiscWidth(int childrenDiscWidth) {
			this.childrenDiscWidth = childrenDiscWidth;
		}

		/**
		 * @param childrenMenuIconWidth the childrenMenuIconWidth to set
		 */
		public void setChildrenMenuIconWidth(int childrenMenuIconWidth) {
			this.childrenMenuIconWidth = childrenMenuIconWidth;
		}

		/**
		 * @param childrenMenuIconHeight the childrenMenuIconHeight to set
		 */
		public void setChildrenMenuIconHeight(int childrenMenuIconHeight) {
			this.childrenMenuIconHeight = childrenMenuIconHeight;
		}

		/**
		 * @param childrenMenuIconXPadding the childrenMenuIconXPadding to set
		 */
		public void setChildrenMenuIconXPadding(int childrenMenuIconXPadding) {
			this.childrenMenuIconXPadding = childrenMenuIconXPadding;
		}

		/**
		 * @param childrenMenuIconYPadding the childrenMenuIconYPadding to set
		 */
		public void setChildrenMenuIconYPadding(int childrenMenuIconYPadding) {
			this.childrenMenuIconYPadding = childrenMenuIconYPadding;
		}

		/**
		 * @return the cellType
		 */
		public String getCellType() {
			return cellType;
		}

		/**
		 * @param cellType the cellType to set
		 */
		public void setCellType(String cellType) {
			this.cellType = cellType;
		}

		/**
		 * @return the childrenBkgImagePath
		 */
		public String getChildrenBkgImagePath() {
			return childrenBkgImagePath;
		}

		/**
		 * @param childrenBkgImagePath the childrenBkgImagePath to set
		 */
		public void setChildrenBkgImagePath(String childrenBkgImagePath) {
			this.childrenBkgImagePath = childrenBkgImagePath;
		}
		
		/**
		 * @return the childrenMenuIconMode
		 */
		public String getChildrenMenuIconMode() {
			return childrenMenuIconMode;
		}

		/**
		 * @param childrenMenuIconMode the childrenMenuIconMode to set
		 */
		public void setChildrenMenuIconMode(String childrenMenuIconMode) {
			this.childrenMenuIconMode = childrenMenuIconMode;
		}

        /* (non-Javadoc)
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString() {
			// Lists every field for logging; unset color and size ints show as -124 and unset
			// strings as null.
			return "MenuSettings [childrenTextColor=" + childrenTextColor
					+ ", childrenBkgColor=" + childrenBkgColor
					+ ", childrenSelectedBkgColor=" + childrenSelectedBkgColor
					+ ", childrenRowHeight=" + childrenRowHeight
					+ ", childrenDiscInd=" + childrenDiscInd + ", cellType="
					+ cellType + ", childrenDiscWidth=" + childrenDiscWidth
					+ ", childrenMenuIconWidth=" + childrenMenuIconWidth
					+ ", childrenBkgImagePath=" + childrenBkgImagePath
                    + ", childrenSelectedBkgImagePath=" + childrenSelectedBkgImagePath
					+ ", childrenMenuIconHeight=" + childrenMenuIconHeight
					+ ",childrenMenuIconMode=" + childrenMenuIconMode
					+ ",childrenMenuIconXPadding=" + childrenMenuIconXPadding
					+ ",childrenMenuIconYPadding=" + childrenMenuIconYPadding
					+ "]";
		}

        /**
         * Defaults to NOT_SET from the constructor and is filled only from a non-blank selected
         * background color key.
         */
        public int getChildrenSelectedBkgColor() {
            return childrenSelectedBkgColor;
        }

        public void setChildrenSelectedBkgColor(int childrenSelectedBkgColor) {
            this.childrenSelectedBkgColor = childrenSelectedBkgColor;
        }

        public String getChildrenSelectedBkgImagePath() {
            return childrenSelectedBkgImagePath;
        }

        public void setChildrenSelectedBkgImagePath(String imagePath) {
            this.childrenSelectedBkgImagePath = imagePath;
        }
    }
}
