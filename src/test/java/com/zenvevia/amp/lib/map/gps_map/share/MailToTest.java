package com.zenvevia.amp.lib.map.gps_map.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MailToTest {

	/** Recipients before '?' and in "to" headers are joined; headers are decoded, a '+' stays a '+'. */
	@Test
	public void parsesTheLinkIntoItsDecodedParts() {
		// The "TO" header matches despite its case. %2B decodes to '+', and a literal '+' is not
		// turned into a space as form decoding would do.
		MailTo mt = MailTo.parse("mailto:a@x.org?TO=b%2Btag@x.org&cc=c@x.org&subject=Dropped%20pin&body=Lat%2025.5+Lon%0A-80.1");
		assertEquals("a@x.org, b+tag@x.org", mt.getTo());
		assertEquals("c@x.org", mt.getCc());
		assertEquals("Dropped pin", mt.getSubject());
		assertEquals("Lat 25.5+Lon\n-80.1", mt.getBody());

		MailTo plain = MailTo.parse("mailto:info@x.org");
		assertEquals("info@x.org", plain.getTo());
		// A header that is not present gives null, not an empty string.
		assertNull(plain.getSubject());
	}
}
