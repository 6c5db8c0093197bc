package com.aetrion.flickr.photos;

import com.aetrion.flickr.SearchResultList;

/**
 * Collection of <a href="http://www.flickr.com">flickr</a> {@link Photo} objects.
 *
 */
public class PhotoList extends SearchResultList {

    /**
     * Changing this value stops older serialized instances from being read back.
     */
    private static final long serialVersionUID = -4735611134085303463L;

}
