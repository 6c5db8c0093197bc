/*
 * Shows a web page in a full-screen activity. It reads the "pageTitle" extra for the action bar
 * title and the "Url" extra for the page, and loads the page with JavaScript enabled in the
 * layout's webview.
 */
package com.zenvevia.amp.lib.menu;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebView;

import com.zenvevia.amp.lib.R;

public class WebviewFromImageHeader extends AppCompatActivity
{
    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c3_login);
        String title = getIntent().getStringExtra("pageTitle");
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        WebView webView = (WebView)findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        String mUrl = getIntent().getStringExtra("Url");
        webView.loadUrl(mUrl);
    }

    @Override public boolean onOptionsItemSelected(MenuItem mItem)
    {
        boolean b;
        switch (mItem.getItemId())
        {
            // The up arrow just finishes this activity, returning to whatever launched it rather
            // than to a declared parent.
            case android.R.id.home:
                finish();
                b = true;
                break;
            default:
                b = super.onOptionsItemSelected(mItem);
                break;

        }
        return b;
    }
}
