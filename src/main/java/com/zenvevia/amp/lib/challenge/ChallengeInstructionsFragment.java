/*
 * Shows a challenge's instructions screen: a header image, an HTML body in a WebView, and a single
 * button whose label and action depend on where the screen was opened from. Arguments are read in
 * onCreateView, and the raw content is turned into HTML on a background task through
 * WebViewManager before it is loaded. Injection in onCreate must come first, because onCreateView
 * uses the injected web client and image loader. The progress indicator is shared by the HTML task
 * and the image download, and the two in-progress flags make sure it is hidden only once both have
 * finished. A start click records the challenge in ChallengeObjectiveDBManager, opens the item's
 * screen and finishes the activity.
 */
package com.zenvevia.amp.lib.challenge;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.beacon.AmpBeaconManager;
import com.zenvevia.amp.lib.button.AmpButton;
import com.zenvevia.amp.lib.device.DeviceInfo;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.image.AnimateFirstDisplayListener;
import com.zenvevia.amp.lib.image.ImageParams;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.util.Utils;
import com.zenvevia.amp.lib.web.AbstractWebviewManager;
import com.zenvevia.amp.lib.web.AmpWebViewClient;
import com.zenvevia.amp.lib.web.WebViewManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import javax.inject.Inject;
import javax.inject.Provider;

public class ChallengeInstructionsFragment extends AmpFragment  implements AbstractWebviewManager.WebviewManagerDelegate, View.OnClickListener
{
  @Inject
  AmpBeaconManager ampBeaconManager;

  private static String TAG = "ChallengeInstructionsFragment";
  private static final String IEP_EXTERNAL_LINKS = "externallinks";
  private static final String IMAGE_PATH_ARG = "imageUrl";

  private WebView webview;
  private String content;
  
  @Inject
  AmpWebViewClient webClient;
  
  private String itemType;
  
  private Item item;
  /**
   * Set by the HTML task. Hiding the progress indicator checks this flag and
   * imageDownloadInProgress, so whichever job finishes last is the one that hides it.
   */
  private boolean cssUpdateInProgress = false;
  private boolean imageDownloadInProgress = false;
  

  @Inject
  Provider<ImageLoader> providerForImageLoader;
  private boolean userDataCollectionShown = false;
  @Inject
  Factory factory;
  
  /**
   * When true, the button reads "Done" and a click only closes the screen. When false, it runs the
   * start flow, and the start-of-challenge form may appear.
   */
  private boolean fromListOrDetail;

	private static final int PROGRESS_ANIMATION_TIME_MILLIS = 1000;
	private static final int WEBVIEW_ANIMATION_TIME_MILLIS = 2000;
	private View progressIndicator;
	
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // Must run here, before onCreateView, because onCreateView and setupWebview dereference
    // webClient and providerForImageLoader.
    super.onCreate(savedInstanceState);
    ((HasActivityComponent)getActivity()).getComponent().inject(this);
  }
  
  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
  }


@Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    super.onCreateView(inflater, container, savedInstanceState);

    // Falls back to -1 when the arguments carry no "Id". rootId is later passed to WebViewManager
    // to build the HTML.
    this.rootId = getArguments().getInt("Id",-1);
    this.itemType = getArguments().getString("ItemType");
    if(itemType == null)
    {
      itemType = "None";
    }
    // Later code dereferences item without a null check, so the arguments must carry an Item.
    this.item = (Item)getArguments().get("Item");
   
    // Content has to be stored before setupWebview, because both webClient.init and
    // UpdateWebviewTask read the field.
    setupContent(getArguments().getString("Content"));
    
    View rootView = super.onCreateView(inflater, container, savedInstanceState, R.layout.challenge_instructions_view);
    setupBackground(rootView);
    progressIndicator = rootView.findViewById(R.id.challenge_instructions_wv_progress);
    String imageUrl = getArguments().getString(IMAGE_PATH_ARG);
    if(imageUrl != null)
    {
      ImageView imageView = (ImageView) rootView.findViewById(R.id.image);
      // The image is requested at the full screen width.
      ImageParams params = new ImageParams(DeviceInfo.getScreenWidth(), -1, false);
      providerForImageLoader.get().displayImage(imageUrl, imageView, params.createNewOptions(), new AnimateFirstDisplayListener());
    }
    
    String startbuttontext=item.getItemExtraProperty("StartButtonText");
    if(Utils.isNullOrEmpty(startbuttontext))
    {
    	
    }
    
    AmpButton instructionBtn =(AmpButton)rootView.findViewById(R.id.challenge_instructions_btn);
    fromListOrDetail = getArguments().getBoolean("fromListOrDetail");
    setupButtonColors(instructionBtn);
	
    // Example: opened from a list with no DoneButtonText gives "Done". A fresh start with an empty
    // StartButtonText gives "Start Now!".
    if(fromListOrDetail)
    {
      String doneString = item.getItemExtraProperty("DoneButtonText");
      if(Utils.isNullOrEmpty(doneString))
      {
    	  doneString = "Done";
      }
      instructionBtn.setText(doneString);
    }
    else
    {
    	
      String startString = item.getItemExtraProperty("StartButtonText");
      if(Utils.isNullOrEmpty(startString))
      {
    	  startString = "Start Now!";
      }
      instructionBtn.setText(startString);
      
    }
    
    instructionBtn.setOnClickListener(this);
    
    setupWebview(rootView);
    
    // The data collection form is only shown on a fresh start, and only when Utils reports
    // collection at the start of the challenge.
    if(Utils.getUserDataCollection(item, Utils.UDCLocation.STARTOFCHALLENGE) && !fromListOrDetail)
    {
        displayUserDataCollectionForm();
    }
    return rootView;
  }
  @Override
  public void onClick(View v)
  {
    if(v.getId() == R.id.challenge_instructions_btn)
    {
      // When they click it, we need to mark it was clicked, then launch the next screen then finish this one.
      if(!fromListOrDetail)
      {
    	  // Stores true for this challenge before navigating, so getInstructionShowValue returns
    	  // true for it afterwards.
    	  ChallengeObjectiveDBManager.insertIntoInstructionsTable(item.getId(), true);
    	  Intent intent = navManager.getIntentForItem(item);
    	  intent.putExtra("ChallengeRootId", item.getId());
    	  startActivity(intent);
      }
          // Runs in both branches, so the instructions screen closes whether or not a new screen
          // was started.
          getActivity().finish();
    }
  }
    public void setupContent(String newContent)
  {
    content = newContent;
  }
  
  @SuppressLint("SetJavaScriptEnabled")
  public void setupWebview(View view)
  {
  	// The view is looked up only the first time, and a later call reuses the same WebView.
  	if(webview == null)
  	{
			webview = (WebView)view.findViewById(R.id.challenge_instructions_wv);
  	}

  	// Hide horizontal space!!!
  	webview.setHorizontalScrollBarEnabled(false);
	  	
	  	
		webview.getSettings().setJavaScriptEnabled(true);
    // Page scripts can call amp.playMedia(url), which reaches JavascriptInterface below. This
    // needs the JavaScript setting enabled on the line above.
    webview.addJavascriptInterface(new JavascriptInterface(), "amp");
		webview.setWebChromeClient(new WebChromeClient());
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    webview.setWillNotCacheDrawing(true);
    webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	
	  webClient.init(getActivity(), content);
	  webview.setWebViewClient(webClient);
		// Only a non-empty value is applied. Boolean.parseBoolean gives true only for "true" in
		// any case, so "yes" turns leaving the app off.
		String leaveAppString = getArguments().getString(IEP_EXTERNAL_LINKS);  
		if(leaveAppString!=null && !"".equals(leaveAppString)){
		boolean leaveApp = Boolean.parseBoolean(leaveAppString);
		webClient.setLeaveApp(leaveApp);
	  }
	  loadWebviewContent(view);
	  
	}
  
  public void loadWebviewContent(View view)
  {
  	loadCachedFile(true,view);
  }
  
  /**
   * Each call starts a new UpdateWebviewTask with the current content field, so the page is
   * rebuilt from scratch.
   */
  private void loadCachedFile(boolean firstLoad, View view)
	{
			UpdateWebviewTask task = new UpdateWebviewTask(view);
			task.execute(new String[]{content});
	}
	
  /**
   * The base URL makes relative resource references in the HTML resolve against the app's drawable
   * resources. Nothing loads if the view is null.
   */
  private void loadWebviewContent(String content,View view)
  {
	if(view!= null)
    {
        webview.setBackgroundColor(0x00000000); //Sets the background to transparent
        webview.loadDataWithBaseURL("file:///android_res/drawable/", content, "text/html", "UTF8", null); 
    }
  }
  /**
   * onPreExecute and onPostExecute run on the UI thread around doInBackground. The WebView is
   * faded out and the progress shown before the HTML is built, then the page is loaded and faded
   * back in.
   */
  private class UpdateWebviewTask extends AsyncTask<String, Void, String>
  {
  	
  	private View view;
  	public UpdateWebviewTask(View view){
  		this.view = view;
  	}
  	@Override
  	protected void onPreExecute()
  	{
  		animateAlphaFadeCompat(webview, false, WEBVIEW_ANIMATION_TIME_MILLIS);
  		cssUpdateInProgress = true;
  		showProgressIndicator();
  		
  	}
		
		@Override
		protected String doInBackground(String... params)
		{
			WebViewManager man = new WebViewManager(rootId);
			// Passes this fragment, which implements WebviewManagerDelegate, so the manager can
			// report image download start and completion.
			String newContent = man.getHtmlContent(
        ChallengeInstructionsFragment.this, params[0], true, itemType);
			
			return newContent;
		}
		
		@Override
		protected void onPostExecute(String result)
  	{
			super.onPostExecute(result);
			loadWebviewContent(result,view);
			// If an image is still downloading, the indicator stays visible, and
			// onCompleteImageDownload hides it later.
			if(!imageDownloadInProgress)
			{
				hideProgressIndicator();
			}
			cssUpdateInProgress = false;
			animateAlphaFadeCompat(webview, true, WEBVIEW_ANIMATION_TIME_MILLIS);
		}
	}

	@Override
	public void reloadWebview(String content)
	{
		
	}
	
	public final class JavascriptInterface
	{
		@android.webkit.JavascriptInterface
		public void playMedia(String mediaAddress)
		{
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse(mediaAddress), "audio/mpeg");
			try
			{
				startActivity(intent);
			}
			catch (ActivityNotFoundException e)
			{
				Log.e(TAG, "Error when starting player activity");
			}
		}
	}  
	
	
	@Override
	public void onResume()
	{
	  Log.d(TAG + "-onResume():", "Entered");
    super.onResume();
    // Paired with onPause, so the stop-ranging behaviour is enabled only while this screen is in
    // the foreground.
    ampBeaconManager.enableStopRanging();
	}
	
	@Override 
  public void onPause()
  {
    super.onPause();
    ampBeaconManager.disableStopRanging();
  }
  
  @Override 
  public void onCompleteImageDownload()
  {
    imageDownloadInProgress = false;
    // Hides the indicator only if the HTML task has also finished. Otherwise the task's
    // onPostExecute hides it.
    if(!cssUpdateInProgress){
    	hideProgressIndicator(); 
    }
  }

  
  @Override 
  public void onStartImageDownload()
  {
    imageDownloadInProgress = true;
    showProgressIndicator();
  }
  
  private void showProgressIndicator() {
  	if(progressIndicator != null){
  	   	progressIndicator.setVisibility(View.VISIBLE);
  	}
  }
  
  private void hideProgressIndicator() {
  	if(progressIndicator != null){
  		// The indicator is faded out over one second rather than removed, and
  		// showProgressIndicator only resets its visibility.
  		animateAlphaFadeCompat(progressIndicator, false, PROGRESS_ANIMATION_TIME_MILLIS);
  	}
  }

  @TargetApi(12)
  private void animateAlphaFadeCompat(View view, boolean fadeIn, int durationMillis){
	  // On API 12 and above the view's alpha is animated over the given duration. Below 12 the
	  // visibility switches at once and the duration is ignored.
	  if(Build.VERSION.SDK_INT >= 12){
		  int alphaTarget = 0;
		  if(fadeIn){
			  alphaTarget = 255;
		  }
	    	view.animate().alpha(alphaTarget).setDuration(durationMillis);
	  }else{
		  if(fadeIn){
			  view.setVisibility(View.VISIBLE);
		  } else {
			  view.setVisibility(View.INVISIBLE);
		  }
	  }
  }
	
	/**
	 * A missing or empty UserDataCollectionFormId leaves the id at 0, so nothing opens. A
	 * non-numeric value makes Integer.parseInt throw. Example: "17" loads item 17 and hands it to
	 * navManager.
	 */
	public void displayUserDataCollectionForm()
	{
		String userDataCollectionFormIdString = item.getItemExtraProperty("UserDataCollectionFormId");
		int userDataCollectionFormId = 0;
		if(!Utils.isNullOrEmpty(userDataCollectionFormIdString))
			userDataCollectionFormId = Integer.parseInt(userDataCollectionFormIdString);
		if(userDataCollectionFormId > 0)
		{
			Item uDCItem = ItemManager.getItemForId(userDataCollectionFormId);
			navManager.handleItemClickAndLoadActivity(getActivity(), 0, uDCItem);
		}
		
	}
}
