/*
 * Shows a user guide as HTML in a WebView. The content comes from the main database row whose
 * extra property marks it as the advanced GPS map type. onCreate fetches that content, installs a
 * JavaScript bridge named amp and loads the page. When a load finishes, a WebViewClient jumps once
 * to the anchor named by the intent's bookmark extra. The bridge lets page script hand an audio
 * link to an external player.
 */
package com.zenvevia.amp.lib.userguide;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Locale;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AMPActivity;
import com.zenvevia.amp.lib.debug.MyLog;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

public class UserGuideActivity extends AMPActivity
{
	private String TAG = "UserGuideActivity";
	/**
	 * Anchor name taken from the bookmark intent extra, without its leading #; when it is null the
	 * page stays at its top.
	 */
	private String bookmark;
	/**
	 * Set once the bookmark jump has been issued, so later onPageFinished calls, including the one
	 * the anchor navigation itself can trigger, do not jump again.
	 */
	private boolean loadedBookmark;

    @SuppressLint("SetJavaScriptEnabled")
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        MyLog.d(TAG, "Creating UserGuideActivity");
        setTitle("User Guide");
        
        setContentView(R.layout.page);
        
        // hide the sponsor bar
        this.findViewById(R.id.sponsor_bar).setVisibility(View.GONE);
        
        loadedBookmark = false;
        
        WebView webview = (WebView) findViewById(R.id.webview);
        
        String data = getContent();
        MyLog.d(TAG, "data is " + data);
        
        bookmark = getIntent().getStringExtra("bookmark");
        
        MyLog.d(TAG, "Bookmark is " + bookmark);
        
		// JavaScript has to be on for both the amp bridge and the javascript: URL that performs
		// the bookmark jump.
		WebSettings settings = webview.getSettings();

		settings.setBuiltInZoomControls(true);
		settings.setJavaScriptEnabled(true);
		webview.addJavascriptInterface(new JavascriptInterface(), "amp");
		
		
        if (data != null) 
        {
        	String htmldata = "<html><body>" + data + "</body></html>";
        	MyLog.d(TAG, "html data is " + htmldata);
        	webview.loadData(htmldata, "text/html", "UTF-8");
        }
        
        // Registered before the base-URL load at the end of onCreate, so that load's
        // onPageFinished reaches this client.
        webview.setWebViewClient(
        		new WebViewClient() 
        		{
		        	@Override
		        	public void onPageFinished(WebView view, String url) 
		        	{
		        	    MyLog.d(TAG, "onPageFinished");
		        
		        	    if ((bookmark != null) && (!loadedBookmark)) 
		        	    {
		        	          // scroll to the proper position
		        	    	MyLog.d(TAG, "Setting loaded to true");
		        	    	loadedBookmark = true;
		        	    	
		        	    	String bookmarkUrl = "javascript:location.href=" + toJsStringLiteral("#" + bookmark);
		        	    	MyLog.d(TAG, "bookmark url is " + bookmarkUrl);
		        	    	view.loadUrl(bookmarkUrl);
		        	    }
		        	}
        		}
        );

        // load the html data with the drawable resources as base
        webview.loadDataWithBaseURL("file:///android_res/drawable/", data, "text/html", "UTF8", null);
    }
    
    private static String toJsStringLiteral(String value)
    {
    	StringBuilder sb = new StringBuilder("\"");
    	for (int i = 0; i < value.length(); i++)
    	{
    		char c = value.charAt(i);
    		if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9'))
    		{
    			sb.append(c);
    		}
    		else
    		{
    			sb.append(String.format(Locale.US, "\\u%04x", (int) c));
    		}
    	}
    	sb.append("\"");
    	return sb.toString();
    }
    
    /**
     * Returns the Content column of the first Item that has an ItemExtraProperties row with
     * PropertyName maptype and Value advancedgps, both compared in lower case, and returns an
     * empty string when no row matches. The finally block releases the database lock even if the
     * query throws.
     */
    private String getContent()
    {
    	String content = "";
    	
    	DatabaseService database = DatabaseManager.getMainDatabase();
    	
        try
        {
        	database.lock();
        	String sql = "SELECT i._id, i.Content FROM Item i, ItemExtraProperties iep " +
        				"WHERE LOWER(iep.PropertyName) = 'maptype' " +
        				"AND LOWER(iep.Value) = 'advancedgps' " +
        				"AND iep.ItemId = i._id";
        			
        	Cursor item = database.rawQuery(sql);
        	if (item.moveToNext())
        	{
        		content = item.getString(1);
    			MyLog.d(TAG,"have content:" + content);
        	}
        	item.close();
        }
        finally
        {
        	database.unlock();
        }
        
    	
    	return content;
    }
    
    /**
     * Exposed to page script as window.amp; the page can call only the methods that carry the
     * JavascriptInterface annotation.
     */
    final class JavascriptInterface {
		@android.webkit.JavascriptInterface
		public void playMedia(String address)
		{			
			MyLog.d(TAG,"Media file clicked. ");
			Intent mediaIntent = new Intent();
			mediaIntent.setAction(Intent.ACTION_VIEW);
			// The page's address is used as the data URI with type audio/mpeg. If no installed app
			// can handle it, the error is only logged and the guide stays open.
			mediaIntent.setDataAndType(Uri.parse(address), "audio/mpeg");
			try {
				startActivity(mediaIntent);
			} catch (ActivityNotFoundException e) {
				Log.e(TAG,"Error when starting player activity");
			}
		}
	}
}
