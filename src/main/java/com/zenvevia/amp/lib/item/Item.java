package com.zenvevia.amp.lib.item;

import com.zenvevia.amp.lib.map.AmpLocation;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Item implements Serializable {
	private static final long serialVersionUID = 1L;

	// colors and row height are -124 until set, as in MenuFormatter.MenuSettings
	public static final int NOT_SET = -124;

	private int id;
	private String name;
	private String content;
	private String itemType;
	private String imageFileName;
	private String imageFolderName;
	private int imageId;
	private String imageUrl;
	private int treeId;
	private int parentId;
	private boolean favorite;
	/**
	 * putItemExtraProperty and getItemExtraProperty lower-case the name. Keys put in through
	 * setItemExtraProps are not changed, so only their lower-case ones can be found.
	 */
	private Map<String, String> itemExtraProps = new HashMap<String, String>();
	/**
	 * Serializing an item with a location needs AmpLocation to be Serializable.
	 */
	private AmpLocation location;
	private String cellType;
	private int cellBkgColor = NOT_SET;
	private int selectedCellBkgColor = NOT_SET;
	private int cellTxtColor = NOT_SET;
	private int cellHeight = NOT_SET;
	private String disclosureUrl;
	private String cellBkgImagePath;
	private String selectedCellBkgImagePath;

	public Item() {
	}

	/**
	 * The extra props map is copied, so changing the copy's props leaves old unchanged. location
	 * is the same object in both.
	 */
	public Item(Item old) {
		this.id = old.id;
		this.name = old.name;
		this.content = old.content;
		this.itemType = old.itemType;
		this.imageFileName = old.imageFileName;
		this.imageFolderName = old.imageFolderName;
		this.imageId = old.imageId;
		this.imageUrl = old.imageUrl;
		this.treeId = old.treeId;
		this.parentId = old.parentId;
		this.favorite = old.favorite;
		this.itemExtraProps = new HashMap<String, String>(old.itemExtraProps);
		this.location = old.location;
		this.cellType = old.cellType;
		this.cellBkgColor = old.cellBkgColor;
		this.selectedCellBkgColor = old.selectedCellBkgColor;
		this.cellTxtColor = old.cellTxtColor;
		this.cellHeight = old.cellHeight;
		this.disclosureUrl = old.disclosureUrl;
		this.cellBkgImagePath = old.cellBkgImagePath;
		this.selectedCellBkgImagePath = old.selectedCellBkgImagePath;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public String getImageFileName() {
		return imageFileName;
	}

	public void setImageFileName(String imageFileName) {
		this.imageFileName = imageFileName;
	}

	public void setImageFolderName(String imageFolderName) {
		this.imageFolderName = imageFolderName;
	}

	public int getImageId() {
		return imageId;
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getTreeId() {
		return treeId;
	}

	public void setTreeId(int treeId) {
		this.treeId = treeId;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public AmpLocation getLocation() {
		return location;
	}

	public void setLocation(AmpLocation location) {
		this.location = location;
	}

	public String getCellType() {
		return cellType;
	}

	public void setCellType(String cellType) {
		this.cellType = cellType;
	}

	public int getCellBkgColor() {
		return cellBkgColor;
	}

	public void setCellBkgColor(int cellBkgColor) {
		this.cellBkgColor = cellBkgColor;
	}

	public int getSelectedCellBkgColor() {
		return selectedCellBkgColor;
	}

	public void setSelectedCellBkgColor(int selectedCellBkgColor) {
		this.selectedCellBkgColor = selectedCellBkgColor;
	}

	public int getCellTxtColor() {
		return cellTxtColor;
	}

	public void setCellTxtColor(int cellTxtColor) {
		this.cellTxtColor = cellTxtColor;
	}

	public int getCellHeight() {
		return cellHeight;
	}

	public void setCellHeight(int cellHeight) {
		this.cellHeight = cellHeight;
	}

	public String getDisclosureUrl() {
		return disclosureUrl;
	}

	public void setDisclosureUrl(String disclosureUrl) {
		this.disclosureUrl = disclosureUrl;
	}

	public String getCellBkgImagePath() {
		return cellBkgImagePath;
	}

	public void setCellBkgImagePath(String cellBkgImagePath) {
		this.cellBkgImagePath = cellBkgImagePath;
	}

	public String getSelectedCellBkgImagePath() {
		return selectedCellBkgImagePath;
	}

	public void setSelectedCellBkgImagePath(String selectedCellBkgImagePath) {
		this.selectedCellBkgImagePath = selectedCellBkgImagePath;
	}

	public Map<String, String> getItemExtraProps() {
		return itemExtraProps;
	}

	/**
	 * The map is kept as given, so later changes by the caller show in this item.
	 */
	public void setItemExtraProps(Map<String, String> itemExtraProps) {
		this.itemExtraProps = itemExtraProps;
	}

	/**
	 * "Color" and "color" name the same property. A null name throws NullPointerException.
	 */
	public void putItemExtraProperty(String propertyName, String value) {
		itemExtraProps.put(propertyName.toLowerCase(), value);
	}

	public String getItemExtraProperty(String propertyName) {
		return itemExtraProps.get(propertyName.toLowerCase());
	}

	public boolean getItemExtraPropertyBool(String propertyName, boolean defaultValue) {
		String value = getItemExtraProperty(propertyName);
		if (value == null) {
			return defaultValue;
		}
		// Only "true", in any case and after trimming, gives true. Any other text, such as "yes"
		// or "1", gives false rather than the default.
		return Boolean.parseBoolean(value.trim());
	}
}
