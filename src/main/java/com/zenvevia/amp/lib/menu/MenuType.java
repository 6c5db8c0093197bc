/*
 * Holds string constants for menus: MENU_TYPE_SETTING and eleven menu type values, all public and
 * fixed, so code elsewhere can refer to them by name rather than by literal.
 */
package com.zenvevia.amp.lib.menu;

public class MenuType {
    public static final String MENU_TYPE_SETTING = "menutype";

    // types of menu.
    // DO NOT MODIFY.
    public static final String TILE = "tile";
    public static final String ROTATING_IMAGE = "rotatingimage";
    public static final String IMAGE_MAP = "imagemap";
    public static final String BANNER = "banner";
    public static final String GRID = "grid";
    public static final String CAROUSEL = "carousel";
    public static final String GALLERY = "gallery";
    public static final String TOGGLE = "toggle";
    public static final String ACCORDION = "accordion";
    public static final String TOUR = "tour";
    public static final String MYFAVORITES = "myfavorites";
}
