package com.zenvevia.amp.lib.image;

import static org.junit.Assert.*;

import org.junit.Test;

public class ImageFinderTest
{
	/** The image server's size parameters follow the url (after its own query); a missing size is left out; crop or max mode. */
	@Test
	public void extendedUrlAsksTheServerForTheSize()
	{
		assertEquals("http://cdn.example/a.png?w=300&h=200&mode=crop",
				ImageFinder.getExtendedUrl(null, 300, 200, true, "http://cdn.example/a.png"));
		// The url already has a query, so the size parameters follow with '&'; height 0 is omitted
		// and false gives mode=max.
		assertEquals("http://cdn.example/a.png?v=2&w=300&mode=max",
				ImageFinder.getExtendedUrl(null, 300, 0, false, "http://cdn.example/a.png?v=2"));
	}
}
