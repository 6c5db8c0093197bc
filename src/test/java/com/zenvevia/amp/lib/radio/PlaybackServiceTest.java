package com.zenvevia.amp.lib.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlaybackServiceTest
{
	/** ICY: after every metaInt audio bytes, one length byte (x16) and the padded metadata; an empty block is "". */
	@Test
	public void readsIcyMetadataBlocks() throws Exception
	{
		// The stream holds 4 audio bytes, then length 3 (48 bytes of metadata), then 4 audio
		// bytes, then length 0, then only 2 bytes, too few for another block.
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		byte[] meta = "StreamTitle='Artist~Song~Album';".getBytes("UTF-8");
		stream.write(new byte[4]);
		stream.write(3);
		// The 32-byte title is padded with zero bytes to 3 × 16 = 48. The padding is not part of
		// the text read back.
		stream.write(Arrays.copyOf(meta, 48));
		stream.write(new byte[4]);
		stream.write(0);
		stream.write(new byte[2]);
		ByteArrayInputStream in = new ByteArrayInputStream(stream.toByteArray());
		assertEquals("StreamTitle='Artist~Song~Album';", PlaybackService.readMetadata(in, 4));
		assertEquals("", PlaybackService.readMetadata(in, 4));
		// The stream ends before metaInt bytes, so null comes back.
		assertNull(PlaybackService.readMetadata(in, 4));
	}

	/** A .pls or .m3u url is fetched and read with the parser of its kind. */
	@Test
	public void readsPlaylistsByTheirKind() throws Exception
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler()
		{
			public void handle(HttpExchange exchange) throws java.io.IOException
			{
				// The body depends on the path's ending, ignoring case, so "/radio.PLS" must be
				// read as a pls file.
				byte[] body = (exchange.getRequestURI().getPath().toLowerCase().endsWith(".pls") ? "[playlist]\nFile1=http://a.example/pls\n"
						: "#EXTM3U\nhttp://a.example/m3u\n").getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		try
		{
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			assertEquals(Arrays.asList("http://a.example/pls"), PlaybackService.readPlaylist(base + "/radio.PLS"));
			assertEquals(Arrays.asList("http://a.example/m3u"), PlaybackService.readPlaylist(base + "/radio.m3u"));
		}
		finally
		{
			server.stop(0);
		}
	}
}
