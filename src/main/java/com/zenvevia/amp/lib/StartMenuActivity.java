/*
 * A start screen with up to four choice buttons, each mapped through an integer resource to an
 * app-domain id. Clicking one stores that id in AppDomain and starts the application's loading
 * activity as a sub-load without video. A click from any other view id opens the website string
 * resource in a browser. The fourth button is wired only when a boolean resource allows it and the
 * layout contains it.
 */
package com.zenvevia.amp.lib;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.zenvevia.amp.lib.base.AMPActivity;

public class StartMenuActivity extends AMPActivity
{
	private static final String TAG = "StartMenuActivity";
	
	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{						
			// Read on every click but used only in the browser branch below.
			String button = getResources().getString(R.string.button_website);
			
			int buttonId = v.getId();
			int appID = 0;
			if (buttonId == R.id.choiceBtn1)
			{
				appID = getResources().getInteger(R.integer.start_menu_bttn1);
			}
			else if (buttonId == R.id.choiceBtn2)
			{
				appID = getResources().getInteger(R.integer.start_menu_bttn2);
			}
			else if (buttonId == R.id.choiceBtn3)
			{
				appID = getResources().getInteger(R.integer.start_menu_bttn3);
			}
			else if (buttonId == R.id.choiceBtn4)
			{
				appID = getResources().getInteger(R.integer.start_menu_bttn4);
			}
			else
			{
				goToUrl(button);
			}
			
			// A resource value of 0, or the browser branch, leaves appID at 0, so the domain is
			// not changed and nothing is launched.
			if (appID != 0)
			{
				// The chosen id is stored before the loading activity's intent is built and
				// started.
				AppDomain.setAppDomainID(Integer.toString(appID));
				// The cast requires the static context to be a LibraryApplication, which supplies
				// the loading activity class.
				LibraryApplication app = ((LibraryApplication) LibraryApplication.context);
				Intent intent = new Intent().setClass(
						getApplicationContext(), app.getLoadingActivityClass());
				intent.putExtra("SHOW_VIDEO_EXTRA", false);
				intent.putExtra("is_sub_loading", true);
				startActivity(intent);
			}			
		}
	};
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.choice_page);
        
        View layout1 = findViewById(R.id.linearLayout);
		layout1.setBackgroundResource(R.drawable.choice_bkg);
       
        setupButtons();
    }
	
	private void goToUrl(String url)
	{
	    Uri uriUrl = Uri.parse(url);
	    // ACTION_VIEW lets the system choose an app for the URI; if none can handle it,
	    // startActivity throws ActivityNotFoundException.
	    Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
	    startActivity(launchBrowser);
	}
	
	private void setupButtons()
	{
		findViewById(R.id.choiceBtn1).setOnClickListener(clickListener);
		findViewById(R.id.choiceBtn2).setOnClickListener(clickListener);
		findViewById(R.id.choiceBtn3).setOnClickListener(clickListener);
		// The null check covers layouts without a fourth button even when the flag is true.
		if (getResources().getBoolean(R.bool.has_more_than_three))
		{
			View button = findViewById(R.id.choiceBtn4);
			if (button != null)
			{
				button.setOnClickListener(clickListener);
			}
		}
	}
}
