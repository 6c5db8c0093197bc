package com.zenvevia.amp.lib;

import static org.junit.Assert.*;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileServiceTest
{
	/** A stream longer than one buffer, saved into a folder of the files directory, reads back whole as UTF-8 text and
	 * as bytes; no stream saves nothing and a missing file reads as null. */
	@Test
	public void savedStreamReadsBackFromTheFile()
	{
		// FileService resolves its files directory through this static context, so it must be set
		// before any call.
		LibraryApplication.context = RuntimeEnvironment.getApplication();
		// Each line is 18 bytes in UTF-8: "Ü" takes 2, the surrogate pair 4, the rest 12 ASCII.
		// That makes 18,000 bytes in all, so multi-byte characters fall across buffer boundaries.
		String text = "Ünterwasser \uD83D\uDC1F\n".repeat(1000);
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);

		assertTrue(FileService.save("pages", new ByteArrayInputStream(bytes), "7.html"));
		File file = new File(LibraryApplication.context.getFilesDir(), "pages/7.html");
		assertEquals(text, FileService.readFile(file));
		assertArrayEquals(bytes, FileService.getBytesForFile(file.getPath()));
		assertEquals(text, FileService.getStringForInputStream(new ByteArrayInputStream(bytes)));

		// A null stream must report failure and write no file.
		assertFalse(FileService.save(null, "none.html"));
		assertNull(FileService.readFile(new File(LibraryApplication.context.getFilesDir(), "none.html")));
	}
}
