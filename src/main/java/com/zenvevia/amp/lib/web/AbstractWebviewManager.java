package com.zenvevia.amp.lib.web;

import com.zenvevia.amp.lib.LibraryApplication;
import com.google.android.youtube.player.YouTubeIntents;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.parser.Tag;
import org.jsoup.select.Elements;

public abstract class AbstractWebviewManager
{
	private String TAG = "AbstractWebviewManager";

	private int mItemId;
	public String mHtmlContent;
	public WebviewManagerDelegate delegate;

	// Callback to a web view that is using this class to receive notifications of when a cached image is complete, or when a new download is launched.
	public interface WebviewManagerDelegate
	{
		public void onStartImageDownload();
		public void onCompleteImageDownload();
		public void reloadWebview(String htmlContent);
	}

	public AbstractWebviewManager(int itemId)
	{
		this.mItemId = itemId;
	}

	/** Helper method for processing content to be loaded into a WebView.
	 *  Preprocessing includes removing the head and replace with mobile friendly version, as well as checking for content types in the HTML to be redirected (YouTube).
	 * @param act - activity that is calling this helper (used as a reload to refresh view)
	 * @param content - html in string format to be loaded
	 * @param useCache - true if html is to be saved locally
	 * @param itemType - type of the item, passed on to getBodyBeginning
	 * @return processed html that is the result of rebuilding the content
	 */
	public String loadHtmlAndSaveLocally(WebviewManagerDelegate act, String content, boolean useCache, String itemType)
	{
		this.delegate = act;

		// Build processed html content for the file and webview.
		// Escape % signs not followed by a digit or * before parsing.
		Document doc = Jsoup.parseBodyFragment(content.replaceAll("%(?![0-9*])","&#37;"));
		Element head = getHtmlHead();
		if (head != null)
		{
			// When no head is supplied, the head Jsoup generated is kept.
			doc.head().replaceWith(head);
		}

		// Add the initial margin padding to the body.
		Element body = doc.body();
		body.attr("style", getBodyStyle());

		Node firstEl = getBodyBeginning(itemType);
		if (firstEl != null)
			body.prependChild(firstEl);

		// Collected after the body prefix is added, so the prefix node is scanned as well.
		// Replacing elements does not change this list while it is being iterated.
		Elements allElements = doc.getAllElements();
		for (Element element : allElements)
		{
			if (!element.tag().equals(Tag.valueOf("body")))
			{
				// check for media types in the HTML of the page and replace contentDisplays with html strings that launch them through jsinterface
				if (element.tag().equals(Tag.valueOf("object")))	handleYouTubeObject(element);
				else if (element.tag().equals(Tag.valueOf("embed")))	handleYouTubeEmbed(element);
				else if (element.tag().equals(Tag.valueOf("img")))		handleCachedImageOrNewImageDownload(element, false);
			}
		}

		// Handle the inline background images
		Elements backgroundImageElements = doc.getElementsByAttributeValueContaining("style", "background-image:url");
		for (Element element : backgroundImageElements)
		{
			handleCachedImageOrNewImageDownload(element, true);
		}
		Elements backgroundElements = doc.getElementsByAttributeValueContaining("style", "background:url");
		for (Element element : backgroundElements)
		{
			handleCachedImageOrNewImageDownload(element, true);
		}

		// The saved file and the returned HTML are the same at this point. Image downloads start
		// only after saving.
		if (useCache) saveFile(mItemId, doc.outerHtml());
		startImageDownloads();

		mHtmlContent = doc.outerHtml();
		return mHtmlContent;
	}

	/*
	 * Following methods must be implemented
	 */
	public abstract Node getBodyBeginning(String itemType);

	public abstract Element getHtmlHead();

	public abstract void handleCachedImageOrNewImageDownload(Element element, boolean b);

	public abstract boolean saveFile(int mItemId, String outerHtml);

	public abstract void startImageDownloads();

	private String getBodyStyle()
	{
		return "margin-top:0px;margin-left:0px;margin-bottom:0px;margin-right:0px;";
	}

	/**
	 * Replaces an object element that holds an embedded media link.
	 * @param element - object element from html
	 */
	private void handleYouTubeObject(Element element)
	{
		Element newHtml = null;
		// check for embedded video or audio
		Elements children = element.getElementsByTag("embed");
		for (Element child : children)
		{
			String link = child.attr("src");
			if (link == null) continue;
			newHtml = getYouTubeString(link);
			// getYouTubeString never returns null, so the first embed child always decides the
			// replacement.
			if (newHtml != null) break;
		}

		//Replace the object element with the string that will launch the YouTube app or the iframe player for youtube.com
		if (newHtml != null)
			element.replaceWith(newHtml);
	}

	private void handleYouTubeEmbed(Element element)
	{
		String link = element.attr("src");
		if (link == null) return;

		Element newHtml = getYouTubeString(link);
		if (newHtml != null)
			element.replaceWith(newHtml);
	}

	private Element getYouTubeString(String original)
	{
		String mediaAddress = original;
		String mediaLink;
		Element body;
		if (mediaAddress.contains("http://www.youtube.com/") || mediaAddress.contains("https://www.youtube.com/"))
		{
			String videoId = AbstractWebviewManager.getYouTubeVideoId(mediaAddress);

			if (YouTubeIntents.isYouTubeInstalled(LibraryApplication.context) || YouTubeIntents.canResolvePlayVideoIntent(LibraryApplication.context))
			{
				// Use the YouTube app if it's installed
				mediaAddress = mediaAddress.replace("youtube.com/v/", "youtube.com/embed/");

				// This image is just the default video image link for the first key frame image
				String thumbnailAddress = "http://img.youtube.com/vi/" + videoId + "/0.jpg";
				mediaLink = "<a width='100%' style='text-align:center'>[YouTube video - Tap to view]</a><br>"
						  + "<a><img width=\"100%\"></a>";
				body = Jsoup.parseBodyFragment(mediaLink).body();
				body.select("a").attr("href", mediaAddress);
				body.select("img").attr("src", thumbnailAddress);
			}
			else
			{
				// Use the built in iframe player if the YouTube app is not available
				mediaLink = "<iframe class=\"youtube-player\" style=\"border: 0; width: 100%; height: 95%; padding:0px; margin:0px\" id=\"ytplayer\" type=\"text/html\""
						  + " frameborder=\"0\">"
						  + "\n</iframe>";
				body = Jsoup.parseBodyFragment(mediaLink).body();
				body.select("iframe").attr("src", "http://www.youtube.com/embed/" + videoId + "?fs=0");
			}
		}
		else
		{
			// Use AMP core functionality to play everything else.
			mediaLink = "<button style='padding: 5px;background-color: White;width: 150px;text-align: center;'>"
					  + "<img src=\"http://cdn.media.example/5/audio.png\"></a>"
					  + "<div style='color: Black;'>Play</div></button>";
			body = Jsoup.parseBodyFragment(mediaLink).body();
			// The address goes inside a single-quoted JavaScript string, so it must go through
			// escapeJsString first.
			body.select("button").attr("onclick", "window.amp.playMedia('" + escapeJsString(mediaAddress) + "');return false;");
		}
		return body;
	}

	private static String escapeJsString(String value)
	{
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || ":/.?=&-_%~#+,;@".indexOf(c) >= 0)
				sb.append(c);
			else
				sb.append(String.format("\\u%04x", (int) c));
		}
		return sb.toString();
	}
	
	/**
	 * Extracts the YouTube video ID from a URL
	 * @param url
	 * @return
	 */
	public static String getYouTubeVideoId(String url) {
		// Takes the last path segment and cuts it at the first "&". ".../v/abc123&hl=en" gives
		// "abc123", and split drops a trailing empty segment, so ".../abc/" gives "abc".
		String[] addressPieces = url.split("/");
		String videoId = addressPieces[addressPieces.length - 1]; // could contain &
		return videoId.split("&")[0];
	}

	/** Helper method for creating unique file name from URL
	 * @param url
	 * @return
	 */
	public static String getMD5ImagePath(String url)
	{
		// remove the protocol from the url
		String[] splitUrl = url.split("//");
		String secondPiece = splitUrl.length < 2 ? url : splitUrl[1];

		// skip the host part of the url
		int start = secondPiece.indexOf("/") + 1;

		// find the last period, so we can split off the extension.
		int end = secondPiece.lastIndexOf(".");

		// If the entire URL is the filename, start at the beginning
		if (start >= secondPiece.length()) start = 0;

		// if end isn't valid, start end at the end of the URL
		if (end == -1 || end <= start) end = secondPiece.length();

		// get the path without protocol/host
		String subUrl = secondPiece.substring(start);

		// Check for URL params after extension so they don't get used as part of the extension
		String ext = "";
		int argIndex = secondPiece.lastIndexOf("?");
		if (end > -1 && argIndex > end && argIndex <= secondPiece.length())
			ext = secondPiece.substring(end, argIndex); // Get .extension
		else if (end > -1) ext = secondPiece.substring(end);

		// Add a prefix character
		String encoded = "i" + AbstractWebviewManager.getMd5Digest(subUrl) + ext;

		// convert to lowercase for use in file systems where name is
		// important regardless of case.
		encoded = encoded.toLowerCase();
		return encoded;
	}

	/**
	 * @param input
	 * @return MD5 digest in base 36 format
	 */
	private static String getMd5Digest(String input)
	{
		try
		{
			MessageDigest md = MessageDigest.getInstance("MD5");
			// getBytes() uses the platform default charset, so non-ASCII URLs can hash differently
			// on other platforms.
			byte[] messageDigest = md.digest(input.getBytes());
			// Signum 1 keeps the value non-negative. Leading zeros vanish, so the digest runs up
			// to 25 base 36 characters and can be shorter.
			BigInteger number = new BigInteger(1, messageDigest);
			String md5 = number.toString(36);
			return md5;
		}
		catch (NoSuchAlgorithmException e)
		{
			// Every Java platform is required to provide MD5, so this is not expected to happen.
			throw new RuntimeException(e);
		}
	}
}
