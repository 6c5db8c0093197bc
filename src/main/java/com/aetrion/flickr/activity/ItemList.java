/*
 * Subclass of SearchResultList that adds no members or behavior.
 */
package com.aetrion.flickr.activity;

import com.aetrion.flickr.SearchResultList;

public class ItemList extends SearchResultList {
}
