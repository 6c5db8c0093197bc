/*
 * Subclass of SearchResultList that declares only a serialization version number.
 */
package com.aetrion.flickr.groups.members;

import com.aetrion.flickr.SearchResultList;

public class MembersList extends SearchResultList {

    private static final long serialVersionUID = 617037681128l;

}
