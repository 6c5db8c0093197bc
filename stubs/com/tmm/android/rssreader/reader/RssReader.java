// Stand-in for com.tmm.android.rssreader.reader.RssReader (RSS reader): fetches an RSS 2.0 feed and reads its items.
package com.tmm.android.rssreader.reader;

import android.util.Log;

import com.tmm.android.rssreader.util.Article;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RssReader {
	private static final String TAG = "RssReader";
	private static final Pattern IMG_SRC = Pattern.compile("<img[^>]+src\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);

	/**
	 * Reads at most max items of the feed at feedUrl; on any failure returns the items read so far.
	 */
	public static List<Article> getLatestRssFeed(String feedUrl, int max) {
		List<Article> articles = new ArrayList<Article>();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(feedUrl).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			InputStream in = conn.getInputStream();
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(in, null);
			Article article = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				String name = parser.getName();
				if (event == XmlPullParser.START_TAG) {
					if ("item".equalsIgnoreCase(name)) {
						article = new Article();
					} else if (article != null) {
						readField(parser, name, article);
					}
				} else if (event == XmlPullParser.END_TAG && "item".equalsIgnoreCase(name) && article != null) {
					if (article.getImageUrl() == null && article.getDescription() != null) {
						Matcher m = IMG_SRC.matcher(article.getDescription());
						if (m.find()) {
							article.setImageUrl(m.group(1));
						}
					}
					articles.add(article);
					article = null;
					if (articles.size() >= max) {
						break;
					}
				}
			}
			in.close();
		} catch (Exception e) {
			Log.e(TAG, "could not read feed " + feedUrl, e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return articles;
	}

	private static void readField(XmlPullParser parser, String name, Article article) throws Exception {
		if (name.equals("enclosure") || name.equals("media:content") || name.equals("media:thumbnail")) {
			String type = parser.getAttributeValue(null, "type");
			String url = parser.getAttributeValue(null, "url");
			if (article.getImageUrl() == null && url != null && (type == null || type.startsWith("image"))) {
				article.setImageUrl(url);
			}
		} else if (name.equals("title")) {
			article.setTitle(parser.nextText().trim());
		} else if (name.equals("link")) {
			try {
				article.setUrl(new URL(parser.nextText().trim()));
			} catch (MalformedURLException e) {
				Log.w(TAG, "bad item link", e);
			}
		} else if (name.equals("description")) {
			article.setDescription(parser.nextText());
		} else if (name.equals("pubDate")) {
			article.setPubDate(parser.nextText().trim());
		}
	}
}
