/*
 * Supplies the tile setting names and default values that AbstractTileFormatter asks for, and
 * makes three layout choices from the menu item's extra properties. lockToGrid reads
 * ShowTilesSideBySide with true as the default. useFixedHeight is true when tiles are locked or
 * when UseFixedHeightTiles is on, which also defaults to true. getOffset gives a vertical offset
 * in pixels, and only for tiles that are not locked to the grid.
 */
package com.zenvevia.amp.lib.menu.tile;

import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.util.PxConverter;

public class TileFormatter extends AbstractTileFormatter
{
    public static final String TITLE_HEIGHT_SETTING = "TileTitleBackgroundHeight";
    public static final int DEFAULT_TITLE_HEIGHT = 48;
    
    public static final String TITLE_LOCATION_SETTING = "TileTitleLocation";
    public static final String TITLE_LOCATION_TOP = "TopOfImage";
    public static final String TITLE_LOCATION_BOTTOM = "BottomOfImage";
    
    public static final String TITLE_BACKGROUND_COLOR = "TileTitleBackgroundColor";
    public static final String DEFAULT_TITLE_BACKGROUND_COLOR = "255,255,255,0.8";
    
    public static final String TITLE_COLOR_SETTING = "TileTitleColor";
    public static final String DEFAULT_TITLE_COLOR = "0,0,0,1.0";
    
    public static final int DEFAULT_TILE_SPACING = 4;
    public static final String TILE_SPACING_SETTING = "TileSpacing";
    
    public static final String TILE_HEIGHT_SETTING = "TileHeight";
    public static final int DEFAULT_TILE_HEIGHT = 200;
    
    public static final String USE_FIXED_HEIGHT_SETTING = "UseFixedHeightTiles";
    public static final String LOCK_TILES_TO_GRID_SETTING = "ShowTilesSideBySide";
      
    public static final String TILE_OFFSET_SETTING = "TileVerticalOffset";

    public TileFormatter(Item menuItem)
    {
        super(menuItem);
    }

    @Override
    public String getTitleHeightSettingName()
    {
        return TITLE_HEIGHT_SETTING;
    }

    @Override
    public int getTitleHeightDefault()
    {
        return DEFAULT_TITLE_HEIGHT;
    }

    @Override
    public String getAlignTitleTopSettingName()
    {
        return TITLE_LOCATION_SETTING;
    }

    @Override
    public String getTitleLocationTopSetting()
    {
        return TITLE_LOCATION_TOP;
    }

    @Override
    public String getTitleBackgroundColorSettingName()
    {
        return TITLE_BACKGROUND_COLOR;
    }

    @Override
    public String getTitleBackgroundColorDefault()
    {
        return DEFAULT_TITLE_BACKGROUND_COLOR;
    }

    @Override
    public String getTitleColorSettingName()
    {
        return TITLE_COLOR_SETTING;
    }

    @Override
    public String getTitleColorDefault()
    {
        return DEFAULT_TITLE_COLOR;
    }

    @Override
    public String getTileSpacingSettingName()
    {
        return TILE_SPACING_SETTING;
    }

    @Override
    public int getTileSpacingDefault()
    {
        return DEFAULT_TILE_SPACING;
    }

    @Override
    public boolean useFixedHeight()
    {
        
        // Short-circuits on lockToGrid, so locked tiles always use a fixed height and the
        // UseFixedHeightTiles setting is only read for unlocked ones.
        return lockToGrid() || SettingsManager.getBooleanSetting(this.getMenuItem().getItemExtraProps(), 
                TileFormatter.USE_FIXED_HEIGHT_SETTING, true);
    }
    
    public boolean lockToGrid()
    {
        return SettingsManager.getBooleanSetting(this.getMenuItem().getItemExtraProps(), 
                TileFormatter.LOCK_TILES_TO_GRID_SETTING, true);
    }
    
    /**
     * For unlocked tiles, a TileVerticalOffset of "12" is treated as 12 dp and returned in pixels.
     * A value that does not parse, null included, gives 0, and locked tiles get 0 without the
     * setting being read.
     */
    public int getOffset()
    {
        int offset = 0;
        
        if(lockToGrid())
            return offset;
        
        String offsetString = SettingsManager.getStringSetting(this.getMenuItem().getItemExtraProps(), 
                TileFormatter.TILE_OFFSET_SETTING);
        
        try
        {
            offset = Integer.parseInt(offsetString);
            // The setting is read as dp and converted only after a successful parse, so a failed
            // parse skips the conversion.
            offset =  (int) PxConverter.convertDpToPixel(offset);
        }
        catch (NumberFormatException e) {
            // not a number, the offset stays 0
        }
        
        return offset;
    }

    @Override
    public String getTileHeightSettingName()
    {
        return TILE_HEIGHT_SETTING;
    }

    @Override
    public int getTileHeightDefault()
    {
        return DEFAULT_TILE_HEIGHT;
    }
}
