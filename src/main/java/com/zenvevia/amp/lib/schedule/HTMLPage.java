/*
 * Loads the URL from "c3LoginUrl" in a WebView with JavaScript on, titled from "pageTitle". When
 * navigation reaches a URL containing "session", it keeps the text after the last '=' as a token,
 * stores it in private preferences unless it is "0", and closes the screen. Home/up also closes
 * it.
 */
package com.zenvevia.amp.lib.schedule;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenvevia.amp.lib.R;

public class HTMLPage extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c3_login);

		String title = getIntent().getStringExtra("pageTitle");
		getSupportActionBar().setTitle(title);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		WebView myWebView = (WebView) findViewById(R.id.webview);

		myWebView.getSettings().setJavaScriptEnabled(true);
		String mUrl = getIntent().getStringExtra("c3LoginUrl");
		myWebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView go on loading the URL; the capture only
				// finishes the activity.
				if (url.contains("session")) {
					captureUrl(url);
				}

				return false;
			}
		});
		myWebView.loadUrl(mUrl);
	}

	private void captureUrl(String url) {
		// For "x?a=1&token=abc" the pieces are "x?a", "1&token" and "abc", so "abc" is kept; with
		// no '=' the whole URL is used, and split drops trailing empty strings.
		String[] htmlPieces = url.split("=");
		String authorization = htmlPieces[htmlPieces.length - 1];
		SharedPreferences preferences = getSharedPreferences("StoreMyScheduleTrackerAuthorization", MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		// "0", in any case, is not stored and leaves any earlier token in place; the activity
		// finishes either way.
		if (!authorization.equalsIgnoreCase("0")) {
			edit.putString("C3SyncToken", authorization);
			// commit writes synchronously, before finish runs.
			edit.commit();
		}

		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean valueOut = false;

		switch (item.getItemId()) {
			case android.R.id.home:
				this.finish();
				valueOut = true;
				break;
			default:
				valueOut = super.onOptionsItemSelected(item);
		}

		return valueOut;
	}
}
