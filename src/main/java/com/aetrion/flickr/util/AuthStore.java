package com.aetrion.flickr.util;

import com.aetrion.flickr.auth.Auth;

import java.io.IOException;

/**
 * Interface where authentication tokens are stored, normally in a database.
 * 
 */
public interface AuthStore
{

	/** 
	 * Store an authentication token.
	 * 
	 * @param auth
	 */
	public void store(Auth auth) throws IOException;

	/**
	 * Retrieve all stored tokens.
	 */
	public Auth[] retrieveAll();
	
    /**
     * Retrieve a single token for the FlickrID.
     * 
     * @param flickrId
     */
    public Auth retrieve(String flickrId);
		
	/**
	 * Clears out all tokens.
	 */
	public void clearAll();
		
	/**
	 * Clears out a single token.
	 * 
	 * @param flickrId
	 */
	public void clear(String flickrId);

}
