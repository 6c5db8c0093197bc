/*
 * Subclass of SearchResultList that declares only a serialization version number.
 */
package com.aetrion.flickr.machinetags;

import com.aetrion.flickr.SearchResultList;

public class NamespacesList extends SearchResultList {

    private static final long serialVersionUID = 12L;

}
