// Stand-in for the YouTube Android Player API's YouTubeIntents: view intents for a video, aimed at the YouTube app when one is installed.
package com.google.android.youtube.player;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public final class YouTubeIntents {
	private static final String YOUTUBE_PACKAGE = "com.google.android.youtube";

	private YouTubeIntents() {
	}

	public static boolean isYouTubeInstalled(Context context) {
		try {
			context.getPackageManager().getPackageInfo(YOUTUBE_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean canResolvePlayVideoIntent(Context context) {
		return playVideo("").resolveActivity(context.getPackageManager()) != null;
	}

	public static Intent createPlayVideoIntentWithOptions(Context context, String videoId, boolean fullscreen, boolean finishOnEnd) {
		return playVideo(videoId).putExtra("fullscreen", fullscreen).putExtra("finish_on_end", finishOnEnd);
	}

	private static Intent playVideo(String videoId) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + videoId)).setPackage(YOUTUBE_PACKAGE);
	}
}
