package com.zenvevia.amp.lib.exoplayer;

import android.media.MediaPlayer;
import android.net.Uri;

import com.zenvevia.amp.lib.LibraryApplication;

import java.util.HashMap;
import java.util.Map;

public class HlsRendererBuilder implements DemoPlayer.RendererBuilder {

	private final String userAgent;
	private final String url;

	public HlsRendererBuilder(String userAgent, String url, String contentId) {
		this.userAgent = userAgent;
		this.url = url;
	}

	@Override
	public void buildRenderers(MediaPlayer mediaPlayer) throws Exception {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("User-Agent", userAgent);
		// Opens the url with the User-Agent header only. This must happen before DemoPlayer calls
		// prepareAsync.
		mediaPlayer.setDataSource(LibraryApplication.context, Uri.parse(url), headers);
	}
}
