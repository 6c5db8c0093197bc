package com.zenvevia.amp.lib.iep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TargetPathTest {

	@Test
	public void internalPathGivesTreeItemAndSelectedLocation() {
		TargetPath path = new TargetPath("internal://1234/selectedlocation/567");
		assertEquals("1234", path.treeItemId);
		assertEquals("567", path.selectedLocationItemId);
		assertFalse(path.hasPlainOldUrl());
	}

	@Test
	public void youTubeLinkGivesVideoIdAndOtherLinksStayUrls() {
		// A youtube.com/v/ link yields the id after "/v/" and carries no tree item id.
		TargetPath video = new TargetPath("http://www.youtube.com/v/abc123");
		assertEquals("abc123", video.youTubeVideoId);
		assertFalse(video.hasTreeItemId());

		TargetPath url = new TargetPath("http://example.org/page");
		assertTrue(url.hasPlainOldUrl());
		assertFalse(url.hasYouTubeVideoId());
	}
}
