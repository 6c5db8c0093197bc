/*
 * Subclass of SearchResultList that declares only a serialization version number.
 */
package com.aetrion.flickr.places;

import com.aetrion.flickr.SearchResultList;

public class PlacesList extends SearchResultList {

    private static final long serialVersionUID = -6773614467896936754L;

}
