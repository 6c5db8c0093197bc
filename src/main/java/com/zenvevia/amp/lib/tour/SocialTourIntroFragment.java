/*
 * Shows a tour intro page in a WebView, with a start button that opens SocialTourMenuActivity and
 * passes on this fragment's own arguments. The WebView client is injected in onCreate, and the
 * button is wired in onCreateView. The "Content" argument is read in onActivityCreated, and only
 * then is the WebView configured and loaded. The public loadWebviewContent picks the page from the
 * arguments: the bundled EULA asset, content with a parking percentage filled in, or the standard
 * content. Every HTML-string path ends in the private loadWebviewContent(String), which swaps the
 * page head for a styles.css file from internal storage when that file exists.
 */
package com.zenvevia.amp.lib.tour;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.zenvevia.amp.lib.FileService;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.web.AmpWebViewClient;
import com.zenvevia.amp.lib.web.PageFragment;
import com.zenvevia.amp.lib.web.WebViewManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.inject.Inject;

public class SocialTourIntroFragment extends PageFragment {

	private static final String TAG = "SocialTourIntroFragment";
	/**
	 * HTML from the "Content" argument. It is null until onActivityCreated runs, and it feeds both
	 * webClient.init and the parking and standard load paths.
	 */
	private String content;
	/**
	 * Cached after the first lookup in setupWebview, so repeated setup does not search the view
	 * again.
	 */
	private WebView webview;
	
	@Inject
	AmpWebViewClient webClient;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		((HasActivityComponent) getActivity()).getComponent().inject(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		super.onCreateView(inflater, container, savedInstanceState);
		// The button is wired on the view returned here, because getView() stays null until
		// onCreateView has returned.
		View view = super.onCreateView(inflater, container, savedInstanceState, R.layout.social_tour_intro);
		
		setupStartButton(view);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Assumes arguments were set; a fragment created without arguments would throw
		// NullPointerException on the next line.
		Bundle extras = this.getArguments();
		content = extras.getString("Content");		
		// Runs here rather than in onCreateView because setupWebview and the loaders call
		// getView(), which is only available once onCreateView has returned.
		setupWebview();
	}
	
	private void setupWebview() {
		Log.d(TAG, "content: " + content);
		
		if(webview == null) {
			Log.d(TAG, "webview is null");
			webview = (WebView)this.getView().findViewById(R.id.webview);
		}

		webview.setHorizontalScrollBarEnabled(false);

		webview.getSettings().setJavaScriptEnabled(true);

		// Exposes a JavascriptInterface instance to page scripts under the name "amp"; scripts can
		// only reach it because JavaScript was enabled just above.
		webview.addJavascriptInterface(new JavascriptInterface(), "amp");
		webview.setWebChromeClient(new WebChromeClient());

		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webview.setWillNotCacheDrawing(true);


		WebSettings settings = webview.getSettings();
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
	
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		Log.d(TAG, "setting ampwebviewclient");
		// The client is initialised with the current content before it is attached and before the
		// load below starts.
		this.webClient.init(getActivity(), content);
		webview.setWebViewClient(webClient);

		this.loadWebviewContent();
	}
	
	/**
	 * Chooses what to show: an "Html" argument takes priority, then a "parkingPercentFull"
	 * argument, and otherwise the standard content.
	 */
	public void loadWebviewContent() {
		Bundle extras = this.getArguments();

		String html = extras.getString("Html");

		if(html != null) {				
			//check if we were sent html file for eula
			String htmldata = "<html><body></body></html>";
			// The match ignores case, so "EULA" and "Eula" also load the bundled asset.
			boolean eula = html.equalsIgnoreCase("eula");
				if(eula) {
					webview.loadUrl("file:///android_asset/eula.html");
				}
				else {				
					boolean useWebViewManager = false;
					if(useWebViewManager ) {
						WebViewManager webViewMan = new WebViewManager(rootId);
						htmldata = webViewMan.getHtmlContent(this, htmldata, true, "tour");
					}
					loadWebviewContent(htmldata);
				}
			
		}
		else {

			String parkingPercentFull = extras.getString("parkingPercentFull");
			// With parkingPercentFull "75", both "%i%" and "&#37;i&#37;" in content become
			// "75&#37;", which the page shows as 75%; content must be non-null here or replace
			// throws.
			if (parkingPercentFull != null) {
				Log.d(TAG, "have capacity:" + parkingPercentFull);

				//only look for %i% or &#37;i&#37;
				String replaced = content.replace("%i%", parkingPercentFull+"&#37;").replace("&#37;i&#37;", parkingPercentFull+"&#37;");
				Log.d(TAG, "replaced parking:"+replaced);
				
				//process the content through webviewmanager
				WebViewManager webViewMan = new WebViewManager(rootId);
				replaced = webViewMan.getHtmlContent(this, replaced, false, "tour");
				
				//load up the updated content (percent full display)
				loadWebviewContent (replaced);
				
			} else {
				//this has to be standard load of the html
				Log.d(TAG, "load standard html");
				this.loadCachedFile(true);
			}
		}
		
	}

	/**
	 * Runs the raw content through WebViewManager and then through the stylesheet-injecting
	 * loader; content may be null at this point, which the log records.
	 */
	private void loadCachedFile(boolean firstLoad) {
		Log.d(TAG, "load cached file");
		WebViewManager man = new WebViewManager(rootId);
		boolean isContentNull = (content == null);
		Log.d(TAG,"is content null?" + isContentNull);
		
		String processed = man.getHtmlContent(this, content, true, "tour");

		loadWebviewContent(processed);
	}

	/**
	 * Looks up the WebView from the view again rather than using the cached field, then loads the
	 * given HTML with any stored stylesheet spliced in.
	 */
	private void loadWebviewContent(String contentToLoad) {
		WebView webView = (WebView)this.getView().findViewById(R.id.webview);
		
		//look for styles.css content in phone storage
		String path = getActivity().getFilesDir() + "/styles.css";

		Log.d(TAG, "looking for file at " + path);
		File f = new File(path);

		if (f.exists()) {
			//we need to load up styles.css content and inject it in the webpage
			Log.d(TAG, "found file:" + path);
			FileInputStream fileStream = null;
			try {
				fileStream = new FileInputStream(f);
			} catch (IOException ioEx) {
				Log.d(TAG, "CSS does not exist!");
			}

			// The whole stylesheet is read into memory as a string before being placed into the
			// page.
			String cssText = FileService.getStringForInputStream(fileStream);

			int headStart = contentToLoad.indexOf("<head>");
			int headEnd = contentToLoad.indexOf("</head>");
			// indexOf finds only the first "<head>" and "</head>", and HTML without both (in that
			// order) loads unstyled.
			if (headStart >= 0 && headEnd >= headStart) {
				//this will return string from start of <head> to inclusive of </head>
				String beginning = contentToLoad.substring(headStart,
						headEnd + "</head>".length());

				//replace that section with the following
				String headCssArea = "<head> <style type=\"text/css\">"
						+ cssText + "</style> </head>";

				// The old head, including any title or meta tags, is dropped; for example,
				// "<head><title>x</title></head><body>" becomes "<head> <style
				// type=\"text/css\">CSS</style> </head><body>".
				contentToLoad = contentToLoad.replace(beginning, headCssArea);
			}
		}

		// Colour 0 is fully transparent, so the fragment's layout background shows through the
		// page.
		webView.setBackgroundColor(0);
		// With this base URL, relative image references in the HTML resolve against the app's
		// drawable resources.
		webView.loadDataWithBaseURL("file:///android_res/drawable/", contentToLoad, "text/html", "UTF8", null);

	}	
	
	private void setupStartButton(View view) {
		Button button = (Button)view.findViewById(R.id.start_tour_button);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu activity receives the same argument bundle that created this fragment,
				// so it sees the same Content, Html and parking values.
				Intent intent = new Intent(getActivity(), SocialTourMenuActivity.class);
				intent.putExtras(getArguments());
				startActivity(intent);
			}
		});
		
	}


}
