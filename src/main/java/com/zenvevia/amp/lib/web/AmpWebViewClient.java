package com.zenvevia.amp.lib.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.locations.AmpLocationManager;

import javax.inject.Inject;

public class AmpWebViewClient extends WebViewClient {
	private static final String TAG = "AmpWebViewClient";

	@Inject AmpLocationManager locationManager;
	@Inject NavigationManager navManager;

	private Activity activity;
	private boolean leaveApp;

	@Inject
	public AmpWebViewClient() {
	}

	public void init(Activity activity, String content) {
		this.activity = activity;
		// Injects only when nothing has filled the fields yet, e.g. when the client was built
		// directly instead of through the factory.
		if (navManager == null && activity instanceof HasActivityComponent) {
			((HasActivityComponent) activity).getComponent().inject(this);
		}
	}

	public void setLeaveApp(boolean leaveApp) {
		this.leaveApp = leaveApp;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("internal")) {
			String rowId = url.replaceFirst("internal://", "");
			if (rowId.endsWith("/")) {
				rowId = rowId.substring(0, rowId.length() - 1);
			}
			Item item = null;
			try {
				item = ItemManager.getItemForId(ItemManager.getItemIdForItemSubItem(Integer.parseInt(rowId)));
			} catch (NumberFormatException e) {
				Log.e(TAG, "invalid item id in " + url);
			}
			if (item != null && item.getId() > 0) {
				navManager.handleItemClickAndLoadActivity(activity, 0, item);
			} else {
				Toast.makeText(activity, R.string.page_not_found, Toast.LENGTH_LONG).show();
			}
			// Internal links are always consumed, even when no page is found.
			return true;
		}
		// Only the first two %f are replaced, latitude then longitude; without a location the url
		// falls through unchanged.
		if (url.contains("%f")) {
			// a location-aware url gets the user's latitude and longitude
			Location location = locationManager.getLastLocation();
			if (location != null) {
				view.loadUrl(url.replaceFirst("%f", Double.toString(location.getLatitude()))
						.replaceFirst("%f", Double.toString(location.getLongitude())));
				return true;
			}
		}
		// Hands the url to another app; returning false instead lets the WebView load it itself.
		if (leaveApp || url.startsWith("mailto:") || url.startsWith("tel:") || url.startsWith("market:")) {
			try {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (ActivityNotFoundException e) {
				Log.e(TAG, "no activity for " + url);
			}
			return true;
		}
		return false;
	}
}
