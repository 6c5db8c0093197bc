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
public class M3uParserTest
{
	/** Comments (#EXTM3U, #EXTINF) and blank lines are skipped. */
	@Test
	public void readsTheUrlLines() throws Exception
	{
		// Lines are trimmed, so the padded second url comes back without spaces. The empty line
		// and the trailing newline add nothing.
		String m3u = "#EXTM3U\n#EXTINF:-1,Live\nhttp://radio.example/live.mp3\n\n  http://radio.example/aac  \n";
		assertEquals(Arrays.asList("http://radio.example/live.mp3", "http://radio.example/aac"),
				new M3uParser(new ByteArrayInputStream(m3u.getBytes("UTF-8"))).getUrls());
	}
}
