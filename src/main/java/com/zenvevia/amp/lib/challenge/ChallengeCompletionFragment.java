/*
 * Shows the result screen at the end of a challenge. It counts the objectives whose stored status
 * is PASSED, turns that into a percentage and compares it with the item's
 * CompletionPercentageRequirement. That comparison picks success or failure HTML and, optionally,
 * a summary or per-objective detail panel. The chosen HTML goes to setupWebview, which configures
 * the WebView and starts an UpdateWebviewTask; the task builds the final page off the UI thread
 * through WebViewManager, with this fragment as delegate for image-download and reload callbacks.
 * Two flags shared by the task and those callbacks keep the progress indicator up until both jobs
 * finish, and the finish, retake and continue buttons are wired again on every resume.
 */
package com.zenvevia.amp.lib.challenge;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.beacon.AmpBeaconManager;
import com.zenvevia.amp.lib.button.AmpButton;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.map.gps_map.ChallengeObjectiveMenuAdapter;
import com.zenvevia.amp.lib.util.Utils;
import com.zenvevia.amp.lib.web.AbstractWebviewManager;
import com.zenvevia.amp.lib.web.AmpWebViewClient;
import com.zenvevia.amp.lib.web.WebViewManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;

public class ChallengeCompletionFragment extends AmpFragment implements AbstractWebviewManager.WebviewManagerDelegate, View.OnClickListener {
	private static String TAG = ChallengeCompletionFragment.class.getSimpleName();
	
	/**
	 * Argument key whose string value, when present and non-empty, decides whether links in the
	 * web content leave the app.
	 */
	private static final String IEP_EXTERNAL_LINKS = "externallinks";
	/**
	 * Fade durations passed to animateAlphaFadeCompat, one for the progress indicator and one for
	 * the WebView.
	 */
	private static final int PROGRESS_ANIMATION_TIME_MILLIS = 1000;
	private static final int WEBVIEW_ANIMATION_TIME_MILLIS = 2000;

	private  WebView webview;
	private String content;
	@Inject AmpWebViewClient webClient;
	@Inject AmpBeaconManager ampBeaconManager;
	@Inject Provider<ImageLoader> providerForImageLoader;
	@Inject Factory factory;
	
	private View progressIndicator;
	private static final String IMAGE_PATH_ARG = "imageUrl";
	/**
	 * Set while UpdateWebviewTask is building the page. Together with imageDownloadInProgress it
	 * decides when the progress indicator may be hidden: each job that finishes hides it only if
	 * the other is idle.
	 */
	private boolean cssUpdateInProgress = false;
	private boolean imageDownloadInProgress = false;
	private View mView;

	private Item item;
	/**
	 * Becomes true once the Continue button has opened the end-of-challenge data collection form,
	 * so the next onResume shows only the single done button instead of the retake and continue
	 * pair.
	 */
	private boolean doneUDC = false;

	
	/**
	 * Injection has to happen here, before onCreateView, because setupWebview uses the injected
	 * webClient and onResume uses the beacon manager. The host activity must implement
	 * HasActivityComponent or the cast fails.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((HasActivityComponent)getActivity()).getComponent().inject(this);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// rootId is the challenge root whose objectives are counted below; it falls back to -1
		// when the Id argument is missing. The Item argument must be present, since nearly every
		// later step reads its extra properties.
		this.rootId = getArguments().getInt("Id", -1);
		item = (Item) getArguments().get("Item");
		
		mView = super.onCreateView(inflater, container, savedInstanceState, R.layout.challenge_completion_view);
		setupBackground(mView);

		//find the score value
		int percentageCompleteRequired = 0;

		//get the percentage complete required property
		if(item.getItemExtraProperty("CompletionPercentageRequirement") !=  null){
			// A non-numeric requirement throws NumberFormatException. With no requirement the
			// threshold stays 0, so every result counts as a success.
			percentageCompleteRequired = Integer.parseInt(item.getItemExtraProperty("CompletionPercentageRequirement"));
		}
		
		// Get the count of number passed objectives
		int objectivesCompletedCount = 0;
		// The total count is read again on each pass, and each objective's status is looked up in
		// the database by its id; only a case-insensitive PASSED is counted.
		for (int i = 0; i < ChallengeObjectiveManager.getTotalCount(rootId); i++) {
			//if the objective is passed
			String objectiveStatus = ChallengeObjectiveDBManager.getObjectiveStatusValue(ChallengeObjectiveManager.getObjectiveItemArray(rootId).get(i).getId());
			if( objectiveStatus != null && objectiveStatus.equalsIgnoreCase("PASSED") ){
				objectivesCompletedCount+=1;
			}
		}

		//get the percentage of completed challenges
		int passedPercentage =  (objectivesCompletedCount * 100) / ChallengeObjectiveManager.getTotalCount(rootId);
		
		//get whether to show the UDC form before the results
		if(Utils.getUserDataCollection(item, Utils.UDCLocation.PRERESULT)){
			// With the PRERESULT setting the form is opened while the view is still being built,
			// so it comes up ahead of the results.
			displayUserDataCollectionForm();
		}
		
		//get whether to display results
		String displayResultsInformation = item.getItemExtraProperty("DisplayResultsInformation");

		// Without DisplayResultsInformation nothing below runs. The progress indicator stays
		// unset, so the show and hide helpers do nothing, and the WebView is never configured or
		// loaded.
		if(displayResultsInformation != null){
			progressIndicator = mView.findViewById(R.id.challenge_status_wv_progress);

			//compare passed percentage to completion percentage
			//setup content
			String content = "";
			// The percentage was computed with integer division, so it is truncated: 3 of 4 passed
			// gives 300 / 4 = 75, which fails a requirement of 80 and passes one of 75. That
			// division needs a nonzero total.
			if(passedPercentage >= percentageCompleteRequired){
				String successContent = item.getItemExtraProperty("SuccessContent");
				if(Utils.isNullOrEmpty(successContent)) {
					content = "";
				}else {
					content = successContent;
				}
			}else{
				String failureContent = item.getItemExtraProperty("FailureContent");
				if(Utils.isNullOrEmpty(failureContent)){
					content = "";
				}else {
					content = failureContent;
				}
			}

			// The local content shadows the field. setupContent copies it into the field that
			// setupWebview and the update task read, so it must run first. An empty string is used
			// when the chosen property is null or empty.
			setupContent(content);
			setupWebview(mView);
			webview.setVisibility(View.VISIBLE);

			//Summary or detail results
			if(!displayResultsInformation.equalsIgnoreCase("None")){
				
				// Summary mode shows the completed count, the out-of string and the total, with a
				// title chosen by the same threshold test. Each text view gets the shared text
				// colour.
				if(displayResultsInformation.equalsIgnoreCase("Summary")){
					((LinearLayout)mView.findViewById(R.id.challenge_status_summary_layout)).setVisibility(View.VISIBLE);

					String outOfText = getResources().getString(R.string.completion_summary_out_of);
					
					TextView summaryCountTv = (TextView)mView.findViewById(R.id.challenge_status_summary_count_tv);
					summaryCountTv.setText(objectivesCompletedCount+ " "+ outOfText +" " + ChallengeObjectiveManager.getTotalCount(rootId));
					setTextColor(summaryCountTv);

					TextView summaryTitleTv = (TextView)mView.findViewById(R.id.challenge_status_summary_title_tv);
					if(passedPercentage >= percentageCompleteRequired){
						summaryTitleTv.setText(getResources().getString(R.string.completion_summary_title_good));
					}else{
						summaryTitleTv.setText(getResources().getString(R.string.completion_summary_title_failed));
					}
					setTextColor(summaryTitleTv);

					TextView summaryYouGotTv = (TextView)mView.findViewById(R.id.challenge_status_summary_yougot_tv);
					setTextColor(summaryYouGotTv);
					
					TextView summaryCorrectTv = (TextView)mView.findViewById(R.id.challenge_status_summary_correct_tv);
					setTextColor(summaryCorrectTv);
				}else if(displayResultsInformation.equalsIgnoreCase("Detail")){
					((LinearLayout)mView.findViewById(R.id.challenge_status_detail_layout)).setVisibility(View.VISIBLE);

					// Detail mode puts a good-job or bad-job phrase in front of the same count and
					// total, then lists the challenge's menu items.
					String outOfText = getResources().getString(R.string.completion_summary_out_of);
					
					String challengeStatus;
					if(passedPercentage >= percentageCompleteRequired){
						challengeStatus = getResources().getString(R.string.completion_detail_goodjob_text);
					}else{
						challengeStatus = getResources().getString(R.string.completion_detail_badjob_text);

					}
					
					TextView detailGoodJobTextTV = (TextView)mView.findViewById(R.id.challenge_status_detail_good_job_text);
					detailGoodJobTextTV.setText(challengeStatus+" "+objectivesCompletedCount+" "+outOfText+" "+ChallengeObjectiveManager.getTotalCount(rootId));
					setTextColor(detailGoodJobTextTV);

					TextView detailTitleTV = (TextView)mView.findViewById(R.id.challenge_status_detail_title);
					setTextColor(detailTitleTV);

					// The detail list comes from ItemManager's challenge menu items for this root,
					// not from the objective array counted above.
					List<Item> challengeCompletionList = ItemManager.getChallengeMenuItem(rootId);

					ChallengeObjectiveMenuAdapter adapter = new ChallengeObjectiveMenuAdapter(getActivity(), item,
							challengeCompletionList, true);	
					
					((ListView)mView.findViewById(R.id.challenge_status_detail_lv)).setAdapter(adapter);
				}
			}			
		}
		return mView;
	}
	
	/**
	 * Opens the form named by UserDataCollectionFormId through the navigation manager. A missing,
	 * empty, zero or negative id does nothing, and a non-numeric one throws NumberFormatException.
	 */
	public void displayUserDataCollectionForm(){
		String userDataCollectionFormIdString = item.getItemExtraProperty("UserDataCollectionFormId");
		int userDataCollectionFormId = 0;
		
		if(!Utils.isNullOrEmpty(userDataCollectionFormIdString)){
			userDataCollectionFormId =	Integer.parseInt(userDataCollectionFormIdString);
		}
		
		if(userDataCollectionFormId>0){
			Item uDCItem = ItemManager.getItemForId(userDataCollectionFormId);
			navManager.handleItemClickAndLoadActivity(getActivity(), 0, uDCItem);
		}
	}
	
	/**
	 * Called from onResume with the root view, so the buttons are set up again each time the
	 * fragment returns to the foreground. When end-of-challenge data collection is on and the form
	 * has not been opened yet, the retake and continue pair is shown; otherwise only the done
	 * button shows, labelled with the retake text.
	 */
	public void setDoneContinueButton(View view){ 
		boolean doUserDataCollectionOnCompletion = Utils.getUserDataCollection(item, Utils.UDCLocation.ENDOFCHALLENGE);
		
		AmpButton doneBtn = (AmpButton)view.findViewById(R.id.challenge_status_done_btn);
		AmpButton retakeBtn = (AmpButton)view.findViewById(R.id.challenge_status_retake_btn);
		AmpButton continueBtn = (AmpButton)view.findViewById(R.id.challenge_status_continue_btn);
		
		String retakeString = item.getItemExtraProperty("RetakeButtonText");
		if(Utils.isNullOrEmpty(retakeString)){
			retakeString = getActivity().getResources().getString(R.string.retake_text);
		}
		
		String continueUDCString = item.getItemExtraProperty("ContinueButtonText");
		if(Utils.isNullOrEmpty(continueUDCString)){
			continueUDCString = getActivity().getResources().getString(R.string.continue_text);
		}
		
		retakeBtn.setText(retakeString);
		continueBtn.setText(continueUDCString);
		doneBtn.setText(retakeString);
		
		if(doUserDataCollectionOnCompletion && !doneUDC){
			doneBtn.setVisibility(View.GONE);
			RelativeLayout twoButtonLayout = (RelativeLayout)view.findViewById(R.id.two_button_layout);
			twoButtonLayout.setVisibility(View.VISIBLE);
		}else{
			doneBtn.setVisibility(View.VISIBLE);
			retakeBtn.setVisibility(View.GONE);
			continueBtn.setVisibility(View.GONE);
		}

		doneBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Resetting clears the challenge's tables, re-inserts its instructions row and
				// zeroes the position and completed count. It then finishes this activity and
				// starts the challenge item again.
				ChallengeObjectiveDBManager.deleteChallengeTables(item.getId());
				ChallengeObjectiveDBManager.insertIntoInstructionsTable(item.getId(), false);
				ChallengeObjectiveManager.setPosition(rootId, 0);
				ChallengeObjectiveManager.setCompletedObjectives(rootId, 0);
				getActivity().finish();
				Intent intent = LibraryApplication.getNavigationManager().getIntentForItemId(item.getId());
				getActivity().startActivity(intent);
				
				doneUDC = false;
			}
		});

		// Retake performs the same reset and restart as the done button.
		retakeBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ChallengeObjectiveDBManager.deleteChallengeTables(item.getId());
				ChallengeObjectiveDBManager.insertIntoInstructionsTable(item.getId(), false);
				ChallengeObjectiveManager.setPosition(rootId, 0);
				ChallengeObjectiveManager.setCompletedObjectives(rootId, 0);
				getActivity().finish();
				Intent intent = LibraryApplication.getNavigationManager().getIntentForItemId(item.getId());
				getActivity().startActivity(intent);
				
				doneUDC = false;
			}
		});
		
		continueBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				displayUserDataCollectionForm();
				// Marking the form as opened lets the next onResume switch to the single done
				// button.
				doneUDC = true;
			}});
		
		//set button colors
		setupButtonColors(doneBtn);
		setupButtonColors(retakeBtn);
		setupButtonColors(continueBtn);
	}

	/**
	 * The class is registered as a click listener through its interface but handles no clicks
	 * itself; each button has its own listener.
	 */
	@Override
	public void onClick(View v) {
	}
	
	/**
	 * Only stores the HTML; nothing is loaded until setupWebview runs.
	 */
	public void setupContent(String newContent) {
		this.content=newContent;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	public void setupWebview(View view) {
		// The WebView is looked up once and reused on later calls.
		if (webview==null) {
			webview = (WebView) view.findViewById(R.id.challenge_status__wv);
		}
		
		webview.setHorizontalScrollBarEnabled(false);
		// JavaScript is enabled so page scripts can call playMedia through the object exposed as
		// amp.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.addJavascriptInterface(new JavascriptInterface(), "amp");
		webview.setWebChromeClient(new WebChromeClient());
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webview.setWillNotCacheDrawing(true);
		webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// LOAD_NO_CACHE makes each load fetch resources again instead of using the WebView cache.
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		// The client receives the raw content before it is attached to the WebView.
		webClient.init(getActivity(), content);
		webview.setWebViewClient(webClient);
		
		// Sets whether external links leave the app
		String leaveAppString = getArguments().getString(IEP_EXTERNAL_LINKS);
		// Only a non-empty argument changes the client. Boolean.parseBoolean returns true only for
		// true in any letter case, so any other text sets leaveApp to false.
		if (leaveAppString != null && !"".equals(leaveAppString)) {
			boolean leaveApp = Boolean.parseBoolean(leaveAppString);
			webClient.setLeaveApp(leaveApp);
		}
			
	
		loadWebviewContent(view);
	}

	/**
	 * Public entry point that always asks for a first load; the load itself runs asynchronously
	 * through UpdateWebviewTask.
	 */
	public void loadWebviewContent(View view){
		loadCachedFile(true, view);
	}
	
	/**
	 * Each call starts a new task with the current value of the content field.
	 */
	private void loadCachedFile(boolean firstLoad, View view) {
		UpdateWebviewTask task = new UpdateWebviewTask(view);
		task.execute(content);
	}
	
	/**
	 * Looks the WebView up again in the given view, and a null view skips loading. The base URL
	 * lets relative references in the HTML resolve against the app's drawable resources. The
	 * transparent background lets the layout's background show through.
	 */
	private void loadWebviewContent(String content, View view){
		if(view!= null){
			WebView webview = (WebView)view.findViewById(R.id.challenge_status__wv);
			webview.setBackgroundColor(Color.TRANSPARENT);
			webview.loadDataWithBaseURL("file:///android_res/drawable/", content, "text/html", "UTF8", null);
		}
	}

	
	/**
	 * Delegate callback. It hides the indicator only if the page build has also finished;
	 * otherwise onPostExecute hides it.
	 */
	@Override
	public void onCompleteImageDownload() {
		imageDownloadInProgress = false;
		if(!cssUpdateInProgress){
			hideProgressIndicator();
		}
	}

	@Override
	public void onStartImageDownload() {
		imageDownloadInProgress = true;
		showProgressIndicator();
	}

	/**
	 * Both helpers do nothing when no results are displayed, because progressIndicator is assigned
	 * only in that branch.
	 */
	private void showProgressIndicator() {
		if(progressIndicator != null){
			progressIndicator.setVisibility(View.VISIBLE);
		}
	}
	
	private void hideProgressIndicator() {
		if(progressIndicator != null){
			animateAlphaFadeCompat(progressIndicator, false, PROGRESS_ANIMATION_TIME_MILLIS);
		}
	}
	
	/**
	 * On API 12 and later the view is animated toward the target alpha over durationMillis through
	 * ViewPropertyAnimator. Older versions just switch visibility at once, and INVISIBLE keeps the
	 * view's layout space.
	 */
	@TargetApi(12)
	private void animateAlphaFadeCompat(View view, boolean fadeIn, int durationMillis){
		if(Build.VERSION.SDK_INT >= 12){
			int alphaTarget = 0;
			if(fadeIn){
				alphaTarget = 255;
			} 
			view.animate().alpha(alphaTarget).setDuration(durationMillis);
		}else{
			if(fadeIn){
				view.setVisibility(View.VISIBLE);
			}else{
				view.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Delegate callback that clears the WebView and loads the given HTML into the fragment's
	 * current view. The webview field must already have been set by setupWebview.
	 */
	@Override
	public void reloadWebview(String content) {
		webview.clearCache(false);
		webview.clearView();
		loadWebviewContent(content, getView());
	}
	
	/**
	 * Builds the final HTML in the background. onPreExecute and onPostExecute run on the UI thread
	 * and wrap the work with a fade out and a fade in of the WebView and with the
	 * cssUpdateInProgress flag.
	 */
	private class UpdateWebviewTask extends AsyncTask<String, Void, String> {
		private View view;
		
		public UpdateWebviewTask(View view){
			this.view = view;
		}
		
		@Override
		protected void onPreExecute() {
			animateAlphaFadeCompat(webview, false, WEBVIEW_ANIMATION_TIME_MILLIS);
			cssUpdateInProgress = true;
			showProgressIndicator();
		}
		@Override
		protected String doInBackground(String... params) {
			WebViewManager man = new WebViewManager(rootId);
			// A WebViewManager for this challenge root processes the raw HTML. It receives this
			// fragment as delegate, so it can report image downloads and reloads.
			String newContent = man.getHtmlContent(ChallengeCompletionFragment.this ,params[0], true, "");

			return newContent;
		}
		@Override
		protected void onPostExecute(String newContent) {
			super.onPostExecute(newContent);
			// Loads only when processing changed the HTML; identical output does not load anything
			// here.
			if(!newContent.equals(content)) {
				loadWebviewContent(newContent, view);
			}
			// The indicator waits for any image download still running, and
			// onCompleteImageDownload hides it when that download ends.
			if(!imageDownloadInProgress){
				hideProgressIndicator();
			}
			cssUpdateInProgress = false;
			animateAlphaFadeCompat(webview, true, WEBVIEW_ANIMATION_TIME_MILLIS);
		}
	}
	
	/**
	 * Object exposed to page scripts as amp. On newer platforms only methods carrying the
	 * JavascriptInterface annotation can be called from JavaScript.
	 */
	public final class JavascriptInterface {
		@android.webkit.JavascriptInterface
		public void playMedia(final String mediaAddress) {	
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			// Asks the system to open the address as MPEG audio. If no app can handle it, the
			// error is logged and nothing else happens.
			intent.setDataAndType(Uri.parse(mediaAddress), "audio/mpeg");
			try {
				startActivity(intent);
			} catch(ActivityNotFoundException ex) {
				Log.e(TAG, "Error when starting player activity");
			}
		}
	}
	
	@Override
	public void onResume() {
		Log.d(TAG + "-onResume():", "Entered");
		super.onResume();
		// Paired with onPause, so the beacon manager's setting is enabled only while this screen
		// is resumed.
		ampBeaconManager.enableStopRanging();
		// Relies on onCreateView having set mView.
		setDoneContinueButton(mView);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		ampBeaconManager.disableStopRanging();
	}
	
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.challenge_instructions, menu);

    }

	/**
	 * A null title finishes the activity. A title of Instructions opens
	 * ChallengeInstructionsActivity for the item in the ChallengeRootId argument. Every item is
	 * reported as handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		// Return to previous screen if back button is pressed
		if (menuItem.getTitle() == null) {
			getActivity().finish();
		}
        // Show instructions
        else if (menuItem.getTitle().toString().equalsIgnoreCase("Instructions")) {

        	boolean fromListOrDetail = true;
        	//get the ChallengeRootId
			int itemId = getArguments().getInt("ChallengeRootId", 0);
	
			Item item = ItemManager.getItemForId(itemId);
			Intent intent = navManager.getIntentForItem(item);
			intent.putExtra("fromListOrDetail", fromListOrDetail);
			// setClass replaces the target chosen by the navigation manager but keeps its extras.
			intent.setClass(LibraryApplication.context, ChallengeInstructionsActivity.class);
			startActivity(intent);
        }
		return true;
	}


}
