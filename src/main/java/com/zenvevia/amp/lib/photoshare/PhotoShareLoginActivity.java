/*
 * Shows a login screen and ties Flurry analytics sessions to the activity's start and stop. When
 * the connection mode allows PhotoShare, it wires a login button to a Flickr frob-based
 * authorization. sendLogin gets a frob, builds an authorization URL asking for delete permission,
 * and opens it with a VIEW intent. It then waits for a line on standard input before exchanging
 * the frob for a token and logging the user's details. The flickr, requestContext and frob fields
 * hold state between these steps.
 */
package com.zenvevia.amp.lib.photoshare;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.aetrion.flickr.Flickr;
import com.aetrion.flickr.FlickrException;
import com.aetrion.flickr.REST;
import com.aetrion.flickr.RequestContext;
import com.aetrion.flickr.auth.Auth;
import com.aetrion.flickr.auth.AuthInterface;
import com.aetrion.flickr.auth.Permission;
import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AMPActivity;
import com.zenvevia.amp.lib.base.AnalyticsHolder;
import com.zenvevia.amp.lib.connect.ConnectionModeService;
import com.flurry.android.FlurryAgent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class PhotoShareLoginActivity extends AMPActivity {
	private static final String TAG = "LoginActivity";
	private AnalyticsHolder analyticsHolder;
	Flickr flickr;
	RequestContext	requestContext;
	/**
	 * If getFrob throws, frob keeps the value it held before, and the URL and token steps still
	 * use it.
	 */
	String frob= "";
	String token="";
	
	
	@Override
	public void onStart() {
		super.onStart();
		// The static context is cast to LibraryApplication, so it must hold the application
		// instance.
		LibraryApplication app = (LibraryApplication) LibraryApplication.context;
	    this.analyticsHolder = app.getAnalyticsHolderClass();		
		String longMillis = this.getResources().getString(R.string.flurry_timeout_milliseconds);
		
    		// Long.parseLong throws NumberFormatException if the resource is not a whole number,
    		// which aborts onStart before Flurry starts.
    		long millis = Long.parseLong(longMillis);
    		this.analyticsHolder.setFlurryTimeout(millis);	
    	// Both init and onStartSession use the same key, and onStop ends the session, so each
    	// start is paired with an end.
    	FlurryAgent.init(this,this.getResources().getString(R.string.flurry_key));
		FlurryAgent.onStartSession(this, this.getResources().getString(R.string.flurry_key));
    }

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        String activityName = intent.getStringExtra("Name");
        this.setTitle(activityName);
                
        setContentView(R.layout.login);
        final ScrollView scrollView = (ScrollView)this.findViewById(R.id.scrollview);
    	scrollView.setBackgroundResource(AppDomain.getResID(this.getApplicationContext(),this.getApplicationContext().getResources().getString(R.string.background_image_default), "drawable"));        
                
        final LinearLayout LoginLayout = (LinearLayout)findViewById(R.id.login_content_layout);
        
	    // If PhotoShare is not allowed in the current connection mode, the whole login content is
	    // hidden and neither button gets a listener.
	    final boolean allow = ConnectionModeService.isOperationAllowedAndShowAlert(this, "PhotoShare");
	    if (!allow) {
			LoginLayout.setVisibility(View.GONE);	
	    } else {
	    	//  	attach listener to button
	        Button button = (Button) findViewById(R.id.login_button);
	        button.setOnClickListener(new Button.OnClickListener() {
	            public void onClick(View v) {   
					// The checked exceptions from sendLogin are printed and swallowed, so the
					// click-log line still runs after a failure.
					try {
						sendLogin();
					} catch (ParserConfigurationException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (SAXException e) {
						e.printStackTrace();
					}
	                Log.d(TAG, "clicked Login button");
	            }
	            });
	    	//  	attach listener to button
	        Button photoButton = (Button) findViewById(R.id.photo_button);
	        // This button only logs the click.
	        photoButton.setOnClickListener(new Button.OnClickListener() {
	            public void onClick(View v) {                
	                Log.d(TAG, "clicked Take Photo button");
	            }
	        });
	    }
    }
    public void sendLogin() throws ParserConfigurationException, IOException, SAXException {
    	Log.d(TAG, "Start send login");
		// A new Flickr client is built on each login attempt, replacing the previous one in the
		// field.
		flickr = new Flickr("YOUR_FLICKR_API_KEY",
				"YOUR_FLICKR_SHARED_SECRET", new REST());
		Flickr.debugStream = false;
		requestContext = RequestContext.getRequestContext();
			
		AuthInterface authInterface=flickr.getAuthInterface();
		 

		try {
		frob = authInterface.getFrob();
		} catch (FlickrException e) {
		e.printStackTrace();
		}

		Log.d(TAG,"frob: "+frob);

		 

		// The URL carries the frob and asks for delete permission, the widest level requested
		// here.
		URL url = authInterface.buildAuthenticationUrl(Permission.DELETE, frob);

		 

		 

		Log.d(TAG,"Press return after you granted access at this URL:");
		Log.d(TAG,url.toExternalForm());
		 
		// startActivity returns at once, so the user grants access in whichever app handles the
		// VIEW intent while this method continues.
		Intent uriIntent = new Intent("android.intent.action.VIEW", Uri.parse(url.toExternalForm()));
		startActivity(uriIntent);


        // wait for a line of input before exchanging the frob for a token
        BufferedReader infile = new BufferedReader(new InputStreamReader(System.in));
        // readLine blocks until a line arrives on System.in, and only then is the frob exchanged
        // for a token.
        infile.readLine();

        try {
			Auth auth = authInterface.getToken(frob);
			
			Log.d(TAG,"Authentication success");

			 

			 

			Log.d(TAG,"nsid: " + auth.getUser().getId());
			Log.d(TAG,"Realname: " + auth.getUser().getRealName());
			Log.d(TAG,"Username: " + auth.getUser().getUsername());
			Log.d(TAG,"Permission: " + auth.getPermission().getType());

		} catch (FlickrException e) {
			// A FlickrException from getToken is logged and printed, and the method returns
			// normally.
			Log.d(TAG,"Authentication failed");

			e.printStackTrace();
		}

	   	
    }
}
