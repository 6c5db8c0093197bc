package com.zenvevia.amp.lib.map.gps_map.share;

import android.net.Uri;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A parsed mailto: link (RFC 2368): "mailto:to1,to2?subject=...&cc=...&body=...", its parts decoded.
 * Recipients given both before the '?' and in "to" headers are joined with ", ".
 */
public class MailTo {

	/**
	 * Everything up to and including this prefix is skipped when parsing.
	 */
	public static final String MAILTO_SCHEME = "mailto:";

	private final Map<String, String> headers = new HashMap<String, String>();

	private MailTo() {
	}

	public static MailTo parse(String url) {
		MailTo mailTo = new MailTo();
		String rest = url.substring(url.indexOf(MAILTO_SCHEME) + MAILTO_SCHEME.length());
		int query = rest.indexOf('?');
		String to = Uri.decode(query < 0 ? rest : rest.substring(0, query));
		if (query >= 0) {
			// Parts are split on '&' and '=' before decoding, so encoded '&' or '=' inside values
			// stay in the value.
			for (String header : rest.substring(query + 1).split("&")) {
				int equals = header.indexOf('=');
				// Parts without '=' or with an empty name are skipped.
				if (equals <= 0) {
					continue;
				}
				// Names are lowercased in a fixed locale, so "Subject" and "subject" match.
				String name = Uri.decode(header.substring(0, equals)).toLowerCase(Locale.US);
				String value = Uri.decode(header.substring(equals + 1));
				// "mailto:a?to=b" gives to "a, b". Other repeated headers keep the last value.
				if (name.equals("to") && to.length() > 0) {
					to = to + ", " + value;
				} else if (name.equals("to")) {
					to = value;
				} else {
					mailTo.headers.put(name, value);
				}
			}
		}
		// getTo is never null after parse; the other getters return null when the header is
		// absent.
		mailTo.headers.put("to", to);
		return mailTo;
	}

	public String getTo() {
		return headers.get("to");
	}

	public String getCc() {
		return headers.get("cc");
	}

	public String getSubject() {
		return headers.get("subject");
	}

	public String getBody() {
		return headers.get("body");
	}

	@Override
	public String toString() {
		return MAILTO_SCHEME + headers;
	}
}
