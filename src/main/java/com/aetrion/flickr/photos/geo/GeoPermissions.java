package com.aetrion.flickr.photos.geo;

/**
 * Four independent visibility flags, all false until set. Nothing here ties one flag to another.
 */
public class GeoPermissions {

    private static final long serialVersionUID = 12L;

    private boolean contact;
    private boolean family;
    private boolean friend;
    /**
     * Named pub because public is a reserved word. It is exposed through isPublic and setPublic.
     */
    private boolean pub;

    /**
     * @return Returns the contact.
     */
    public boolean isContact() {
        return contact;
    }

    /**
     * @param contact The contact to set.
     */
    public void setContact(boolean contact) {
        this.contact = contact;
    }

    /**
     * @return Returns the family.
     */
    public boolean isFamily() {
        return family;
    }

    /**
     * @param family The family to set.
     */
    public void setFamily(boolean family) {
        this.family = family;
    }

    /**
     * @return Returns the friend.
     */
    public boolean isFriend() {
        return friend;
    }

    /**
     * @param friend The friend to set.
     */
    public void setFriend(boolean friend) {
        this.friend = friend;
    }

    /**
     * @return Returns the pub.
     */
    public boolean isPublic() {
        return pub;
    }

    /**
     * @param pub The pub to set.
     */
    public void setPublic(boolean pub) {
        this.pub = pub;
    }
}
