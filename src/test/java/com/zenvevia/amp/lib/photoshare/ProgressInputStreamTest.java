package com.zenvevia.amp.lib.photoshare;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProgressInputStreamTest {

	/** Each read reports the bytes read so far, the end of the stream reports done. */
	@Test
	public void reportsTheBytesReadAndTheEnd() throws Exception {
		final List<Integer> reported = new ArrayList<Integer>();
		ProgressInputStream in = new ProgressInputStream(new ByteArrayInputStream(new byte[10]), new Progress() {
			public void updateProgress(int progress) {
				reported.add(progress);
			}

			public void done() {
				reported.add(-1);
			}
		});
		byte[] buffer = new byte[4];
		while (in.read(buffer) != -1) {
		}
		// Ten bytes read through a 4-byte buffer arrive as 4, 4 and 2, so the running totals are
		// 4, 8 and 10. The -1 comes from done().
		assertEquals(Arrays.asList(4, 8, 10, -1), reported);
	}
}
