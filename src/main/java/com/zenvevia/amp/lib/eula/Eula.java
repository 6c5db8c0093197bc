/*
 * Shows a one-time license dialog and records acceptance in a private preferences file. show reads
 * the stored flag. If the flag is already true, show calls the listener at once and returns true.
 * Otherwise it builds a non-cancelable dialog around a WebView showing the bundled intro page and
 * returns false; the listener runs only after the user presses accept, which stores the flag
 * through accept. A link in the intro page to the full text opens in PageActivity instead of
 * inside the dialog.
 */
package com.zenvevia.amp.lib.eula;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.web.PageActivity;

public class Eula
{
	private static final String PREFERENCE_EULA_ACCEPTED = "eula.accepted";
	private static final String PREFERENCES_EULA = "eula";
	
	public interface OnEulaAgreedTo
	{
		void onEulaAgreedTo();
	}
	
	/**
	 * Displays the EULA if necessary.
	 * @param activity
	 * @return Whether the user has agreed already.
	 */
	public static boolean show(final Activity activity,final OnEulaAgreedTo listener)
	{
		boolean retValue = false;
		final SharedPreferences preferences = activity.getSharedPreferences(PREFERENCES_EULA, Activity.MODE_PRIVATE);
		// An absent key counts as not accepted, so a fresh install always sees the dialog.
		if (!preferences.getBoolean(PREFERENCE_EULA_ACCEPTED, false))
		{
			final LayoutInflater inflater = LayoutInflater.from(activity);
			final View eulaView = inflater.inflate(R.layout.eula_dialog, null);
			
			final WebView webview = (WebView)eulaView.findViewById(R.id.webview);
			webview.setBackgroundColor(Color.parseColor("#ff000000")); //sets background to black
			webview.setHorizontalScrollBarEnabled(true);
			webview.setWebViewClient(new WebViewClient()
				{
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url)
					{
						boolean handled = false;
						// Only this exact URL, compared case-insensitively, is intercepted;
						// returning false for any other URL lets the WebView load it itself.
						if (url.equalsIgnoreCase("file:///android_asset/eula"))
						{
							//start the pageActivity here and pass in eula as the html to load
							Intent intent = new Intent();
							intent.setClass(activity.getApplicationContext(), PageActivity.class);
							intent.putExtra("Html", "eula");
							intent.putExtra("ItemType", "eula");
							intent.putExtra("Name", "EULA");
							activity.startActivity(intent);
							handled = true;
						}
						return handled;
					}
				});
			webview.loadUrl("file:///android_asset/eula_intro.html");
			
			final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setView(eulaView);
			builder.setTitle(R.string.eula_title);
			// With cancel disabled, Back does not close the dialog; the accept button is its only
			// way out.
			builder.setCancelable(false);
			builder.setPositiveButton(R.string.eula_accept, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					accept(preferences);
					if(listener!=null)
						listener.onEulaAgreedTo();
				}
			});
			activity.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			final AlertDialog dialog = builder.create();
			dialog.show();
		}
		else
		{
			if(listener!=null)
				listener.onEulaAgreedTo();
			retValue = true;
		}
		return retValue;
	}

	private static void accept(SharedPreferences preferences)
	{
		// commit writes synchronously, so the flag is stored before the click handler goes on to
		// call the listener.
		preferences.edit().putBoolean(PREFERENCE_EULA_ACCEPTED, true).commit();
	}
}
