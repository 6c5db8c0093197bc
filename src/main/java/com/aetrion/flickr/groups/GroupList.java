/*
 * List of search results limited to Group. add casts each element, so a non-Group throws
 * ClassCastException, and getGroupsArray returns a typed array.
 */
package com.aetrion.flickr.groups;

import com.aetrion.flickr.SearchResultList;

public class GroupList extends SearchResultList {

    private static final long serialVersionUID = 3344960036515265775L;

    public Group[] getGroupsArray() {
        return (Group[]) toArray(new Group[size()]);
    }
    
    @Override
    public boolean add(Object o) {
        return super.add((Group) o);
    }
    
    
}
