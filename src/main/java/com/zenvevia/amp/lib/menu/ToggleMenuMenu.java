/*
 * Holds one process-wide instance, created eagerly, with a daily-tabs flag and a menu count that
 * start at false and 0. Callers share both values through getInstance.
 */
package com.zenvevia.amp.lib.menu;

public class ToggleMenuMenu
{

    private static ToggleMenuMenu ourInstance = new ToggleMenuMenu();
    private boolean inDailyTabs = false;
    private int menuCount = 0;

    public static ToggleMenuMenu getInstance()
    {
        return ourInstance;
    }

    private ToggleMenuMenu()
    {
    }

    public void setInDailyTabs(boolean inDailyTabs)
    {
        this.inDailyTabs = inDailyTabs;
    }

    public boolean getInDailyTabs()
    {
        return inDailyTabs;
    }

    public void setMenuCount(int menuCount) {
        this.menuCount = menuCount;
    }

    public int getMenuCount() {
        return menuCount;
    }

}
