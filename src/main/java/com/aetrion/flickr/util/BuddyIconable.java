package com.aetrion.flickr.util;

/**
 * An interface that is implemented by classes with a buddyicon.
 */
public interface BuddyIconable 
{
    public void setIconFarm(int iconFarm);
    /**
     * The String overloads accept farm and server as text, and each implementation decides how to
     * parse it.
     */
    public void setIconFarm(String iconFarm);
    public void setIconServer(int iconServer);
    public void setIconServer(String iconServer);
    
    public int getIconFarm();
    public int getIconServer();
    public String getBuddyIconUrl();
    
}
