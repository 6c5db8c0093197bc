package com.zenvevia.amp.lib.radio;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

/**
 * The background service that plays the radio stream. A .pls or .m3u url is read as a playlist and
 * its first url played; while a stream plays, its shoutcast (ICY) metadata is handed to the activity.
 */
public class PlaybackService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener
{
	private static final String TAG = "PlaybackService";

	private final IBinder binder = new ListenBinder();
	private MediaPlayer mediaPlayer;
	private AudioPlayerActivity activity;
	private PlaylistEntry current;
	private boolean isPrepared;
	private Thread metadataThread;

	public class ListenBinder extends Binder
	{
		public Service getService()
		{
			return PlaybackService.this;
		}
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnErrorListener(this);
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return binder;
	}

	public void setActivity(AudioPlayerActivity activity)
	{
		this.activity = activity;
	}

	public void setCurrent(PlaylistEntry current)
	{
		this.current = current;
	}

	/**
	 * A .pls or .m3u url is downloaded on the calling thread before playback. Preparing is
	 * asynchronous, and onPrepared starts playback.
	 */
	synchronized public void listen(String url, boolean stream) throws IllegalArgumentException, IllegalStateException, IOException
	{
		String playUrl = url;
		String lower = url.toLowerCase();
		if (lower.contains(".pls") || lower.contains(".m3u"))
		{
			List<String> urls = readPlaylist(url);
			if (urls.isEmpty())
			{
				throw new IOException("no stream in the playlist " + url);
			}
			playUrl = urls.get(0);
		}
		Log.d(TAG, "listening to " + playUrl);
		// The old metadata thread is stopped before the reset, so no titles from the previous
		// stream come through.
		stopMetadata();
		// Cleared before the reset so play(), pause() and stop() leave the player alone until
		// onPrepared.
		isPrepared = false;
		mediaPlayer.reset();
		mediaPlayer.setDataSource(playUrl);
		mediaPlayer.prepareAsync();
		if (stream)
		{
			startMetadata(playUrl);
		}
	}

	synchronized public void play()
	{
		// After stop() or an error, play() starts the current entry again from its url.
		if (isPrepared)
		{
			mediaPlayer.start();
		}
		else if (current != null)
		{
			try
			{
				listen(current.url, current.isStream);
			}
			catch (IOException e)
			{
				Log.e(TAG, "could not play " + current.url, e);
			}
		}
	}

	synchronized public void pause()
	{
		if (isPrepared && mediaPlayer.isPlaying())
		{
			mediaPlayer.pause();
		}
	}

	synchronized public void stop()
	{
		stopMetadata();
		if (isPrepared)
		{
			isPrepared = false;
			mediaPlayer.stop();
		}
	}

	@Override
	synchronized public void onPrepared(MediaPlayer mp)
	{
		isPrepared = true;
		mp.start();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		Log.w(TAG, "playback error " + what + "/" + extra);
		isPrepared = false;
		if (activity != null)
		{
			activity.onError();
		}
		// Returning true marks the error as handled, so MediaPlayer does not also call an
		// OnCompletionListener.
		return true;
	}

	@Override
	public void onDestroy()
	{
		stopMetadata();
		mediaPlayer.release();
		super.onDestroy();
	}

	static List<String> readPlaylist(String url) throws IOException
	{
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		InputStream in = connection.getInputStream();
		try
		{
			// Uses the same ".pls" test as listen; anything else is read as M3U.
			PlaylistParser parser = url.toLowerCase().contains(".pls") ? new PlsParser(in) : new M3uParser(in);
			return parser.getUrls();
		}
		finally
		{
			in.close();
			connection.disconnect();
		}
	}

	/**
	 * Reads the metadata block that follows the next metaInt bytes of audio of an ICY stream.
	 * @return the metadata ("StreamTitle='...';"), empty if the block is empty, null at the end of the stream
	 */
	static String readMetadata(InputStream in, int metaInt) throws IOException
	{
		// skip() may return 0 without the stream having ended; one read() tells the two cases
		// apart.
		for (long skipped = 0; skipped < metaInt; )
		{
			long n = in.skip(metaInt - skipped);
			if (n <= 0)
			{
				if (in.read() < 0)
				{
					return null;
				}
				n = 1;
			}
			skipped += n;
		}
		// One byte gives the block length in 16-byte units: 2 means 32 bytes, and 0 means an empty
		// block.
		int length = in.read();
		if (length < 0)
		{
			return null;
		}
		byte[] block = new byte[length * 16];
		for (int read = 0; read < block.length; )
		{
			int n = in.read(block, read, block.length - read);
			if (n < 0)
			{
				return null;
			}
			read += n;
		}
		// trim() also drops the zero bytes that pad the block.
		return new String(block, "UTF-8").trim();
	}

	private void startMetadata(final String url)
	{
		metadataThread = new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					URLConnection connection = new URL(url).openConnection();
					// Opens a second connection to the same url and asks the server to interleave
					// metadata. icy-metaint gives the number of audio bytes between blocks.
					connection.setRequestProperty("Icy-MetaData", "1");
					int metaInt = connection.getHeaderFieldInt("icy-metaint", 0);
					// A missing or zero icy-metaint means the stream has no metadata, and the
					// thread ends.
					if (metaInt <= 0)
					{
						if (connection instanceof HttpURLConnection)
						{
							((HttpURLConnection) connection).disconnect();
						}
						return;
					}
					InputStream in = new BufferedInputStream(connection.getInputStream());
					String last = "";
					String metadata;
					// Interruption is only checked between blocks, so a stopped thread may still
					// be blocked in a read.
					while (!isInterrupted() && (metadata = readMetadata(in, metaInt)) != null)
					{
						// Only new, non-empty titles reach the activity.
						if (metadata.length() > 0 && !metadata.equals(last) && activity != null)
						{
							last = metadata;
							activity.onMetadataChange(metadata);
						}
					}
					in.close();
				}
				catch (IOException e)
				{
					Log.d(TAG, "no stream metadata: " + e);
				}
			}
		};
		metadataThread.start();
	}

	private void stopMetadata()
	{
		if (metadataThread != null)
		{
			metadataThread.interrupt();
			metadataThread = null;
		}
	}
}
