package com.zenvevia.amp.lib.radio;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlsParserTest
{
	/** Only the FileN entries are stream urls, in order; titles, lengths and the header are not. */
	@Test
	public void readsTheFileEntries() throws Exception
	{
		// Lines end in CRLF. Keys match whatever their case, with spaces around key and value
		// trimmed. The empty File3 is dropped, and the url inside Title1 is not taken.
		String pls = "[playlist]\r\nNumberOfEntries=2\r\nFile1=http://radio.example:8000/live\r\nTitle1=Live (http://radio.example)\r\n"
				+ "Length1=-1\r\n file2 = http://backup.example/live \r\nFile3=\r\nVersion=2\r\n";
		assertEquals(Arrays.asList("http://radio.example:8000/live", "http://backup.example/live"),
				new PlsParser(new ByteArrayInputStream(pls.getBytes("UTF-8"))).getUrls());
	}
}
