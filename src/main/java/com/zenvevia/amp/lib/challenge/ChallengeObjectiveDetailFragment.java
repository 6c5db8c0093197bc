/*
 * Shows one challenge objective, either a location check-in or a multiple-choice question, with
 * its HTML in a WebView, and records the user's result. onCreateView reads the fragment arguments
 * and starts an AsyncTask that rewrites the HTML through WebViewManager. It also sets the submit
 * button's label from the objective row stored by ChallengeObjectiveDBManager. On a fresh
 * objective, the submit click checks GPS range and, when ordering is required, the prior
 * objective's status; it then stores PASSED or FAILED, writes UNLOCKED or LOCKED for the following
 * objective, and uses checkNextPosition to choose between Next and Done. A later click on the same
 * button opens nextItem or finishes the activity. The fields isSubmit, isAlreadyAnswered, isDone,
 * nextItem and menuItem carry state from creation to the clicks.
 */
package com.zenvevia.amp.lib.challenge;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.beacon.AmpBeaconManager;
import com.zenvevia.amp.lib.button.AmpButton;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.image.DrawableWrapper;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.map.gps_map.ChallengeDetailMenuAdapter;
import com.zenvevia.amp.lib.map.gps_map.directions.ChallengesDirectionsPlugin;
import com.zenvevia.amp.lib.nav.NavigationManagerImpl;
import com.zenvevia.amp.lib.util.Utils;
import com.zenvevia.amp.lib.web.AbstractWebviewManager;
import com.zenvevia.amp.lib.web.AmpWebViewClient;
import com.zenvevia.amp.lib.web.WebViewManager;

import java.util.ArrayList;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;

public class ChallengeObjectiveDetailFragment extends AmpFragment implements AbstractWebviewManager.WebviewManagerDelegate {
	/**
	 * Used as the log prefix and also passed to ChallengeObjectiveManager.checkGPSTracker on each
	 * range check.
	 */
	private static String TAG = "ChallengeObjectiveDetailFragment";
	private static final String IMAGE_PATH_ARG = "imageUrl";
    /**
     * Argument key whose string value, when non-empty, is parsed as a boolean and handed to
     * webClient.setLeaveApp in setupWebview.
     */
    private static final String IEP_EXTERNAL_LINKS = "externallinks";
    
    private String content;
    private View progressIndicator;
    private Bundle args;
    private WebView webview;
    /**
     * Set by onStartImageDownload and cleared by onCompleteImageDownload; while true, the HTML
     * task's completion leaves the progress indicator showing.
     */
    private boolean imageDownloadInProgress = false;
    /**
     * True while UpdateWebviewTask runs; while true, a finished image download leaves the progress
     * indicator showing, so it hides only after both are done.
     */
    private boolean cssUpdateInProgress = false;
    private TextView objectivesToComplete_tv;
    
    /**
     * Passed to adapter.init; true when a stored answer exists at creation, and set again when the
     * user submits.
     */
    private boolean isAnswered;
    /**
     * Index in the answers JSON of the entry marked correct; with several marked, the last one
     * wins, and with none it stays 0.
     */
    private int correctAnswerPosition;
    private ListView directionsList;
    private Item item;
    /**
     * The first LOCKED or UNLOCKED objective found by checkNextPosition; used to build the intent
     * when navigating from a list.
     */
    private Item nextItem = null;
    /**
     * True for an objective that has no stored answer; the first click with it set evaluates the
     * objective and clears it, so the next click navigates instead.
     */
    private boolean isSubmit;
    /**
     * True when no LOCKED or UNLOCKED objective remains; a click then just finishes the activity.
     */
    private boolean isDone;
    private int optionsSize;
    /**
     * Key into ChallengeObjectiveManager for the total count, completed counter, objective list
     * and current position.
     */
    private int challengeParentId = 0;
    private int challengeRootId = 0;
    /**
     * True when the stored row already has a true check answer; such objectives skip the range and
     * ordering gates in the click handler.
     */
    private boolean isAlreadyAnswered;
    /**
     * Status icon from the options menu; assigned in onCreateOptionsMenu and later updated by the
     * submit handler.
     */
    private MenuItem menuItem;
    /**
     * Stored status string read at creation; setImageForMenuItem uses it to choose the menu icon.
     */
    private String objectiveStatus;
    private boolean fromList;
    private boolean fromTriviaType;
    private String itemType;
    private final static int PROGRESS_ANIMATION_TIME_MILLIS = 1000;
    private final static int WEBVIEW_ANIMATION_TIME_MILLIS = 2000;
    private String objectivetype;
    /**
     * Set when the close icon is tapped, so the three-second timer does not start the slide-off a
     * second time.
     */
    private boolean isCancelAnim;
    
    @Inject AmpBeaconManager ampBeaconManager;
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		((HasActivityComponent)getActivity()).getComponent().inject(this);
		super.onCreate(savedInstanceState);
    	// Without this the fragment gets no onCreateOptionsMenu call, and menuItem stays unset for
    	// the click handler.
    	setHasOptionsMenu(true);
    }
    
    @Inject ChallengeDetailMenuAdapter adapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	super.onCreateView(inflater, container, savedInstanceState);
    	Log.d(TAG + "-onCreateView():", "savedInstanceState=" + savedInstanceState);
    	// Kept in a field because setupWebview and the hint button's click handler read it after
    	// this method returns.
    	args = getArguments();
    	Log.d(TAG + "-onCreateView():", "args=" + args);
    	// Defaults to -1 when the argument is missing; it feeds the parent lookup below and the
    	// WebViewManager in the background task.
    	rootId = args.getInt("Id",-1);
    	itemType = args.getString("ItemType");
    	// "None" is passed on to WebViewManager.getHtmlContent when no item type was supplied.
    	if (itemType == null) {
        	itemType = "None";
        }
    	item = (Item)args.get("Item");
    	// Content must be in place before setupWebview, because webClient.init and the background
    	// task both read this.content.
    	setupContent(args.getString("Content"));
    	
    	//The challengerootid is the root of the challenge so we know which items are part of the challenges when we click on the individual items from the objective list or trivia question
    	challengeRootId = args.getInt("ChallengeRootId");
    	
    	//The challengeParentId is similar to challengerootid, but is the id of the object parent at the point of each object so the individual objective items know what the parent object is
    	challengeParentId = ItemManager.getParentIdForItem(rootId);
    	// A missing key reads as false, so only an explicit true sets the flag; the trivia flag
    	// below follows the same rule.
    	if(args.getBoolean("fromList")) {
    		fromList = true;
    	}
    	else {
    		fromList = false;
    	}
    	if(args.getBoolean("fromTriviaType")) {
    		fromTriviaType = true;
    	}
    	else {
    		fromTriviaType = false;
    	}
    	// Static flag on ChallengesDirectionsPlugin, raised only when this screen was not opened
    	// from a trivia item.
    	if(!fromTriviaType) {
    		ChallengesDirectionsPlugin.isobjectiveDetailViewLoaded = true;
    	}
    	
    	// Inflates the objective layout through the AmpFragment overload; every view lookup below
    	// uses this rootView.
    	View rootView = super.onCreateView(inflater, container, savedInstanceState, R.layout.challenge_objective_detail_screen);
    	setupBackground(rootView);
    	progressIndicator = rootView.findViewById(R.id.challenge_detail_wv_progress);
    	setupWebview(rootView);
    	
    	// The providehint argument must be present; only the text "true", in any case, shows the
    	// hint button, and anything else makes it INVISIBLE, so it still takes its space.
    	if(args.getString("providehint").equalsIgnoreCase("true")) {
    		setupButtonColors((AmpButton) rootView.findViewById(R.id.challenge_detail_hint_btn));
    		((AmpButton) rootView.findViewById(R.id.challenge_detail_hint_btn)).setVisibility(View.VISIBLE);
    	}
    	else {
    		((AmpButton) rootView.findViewById(R.id.challenge_detail_hint_btn)).setVisibility(View.INVISIBLE);
    	}
    	
    	//clicking the hint button will display an alert with the hint text, title or both.
    	((AmpButton) rootView.findViewById(R.id.challenge_detail_hint_btn)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Title and text are read from the arguments at click time; showHintAlert sets
				// whichever is given.
				showHintAlert(getActivity(), args.getString("hintalerttitle"), args.getString("hintalerttext"));
			}
    	});
    	
    	AmpButton submit_btn = (AmpButton) rootView.findViewById(R.id.challenge_detail_submit_btn);
    	
    	// A non-empty QuestionSubmitButtonText replaces the layout's label, but the objective-type
    	// branches below may overwrite it again.
    	String submitButtonTextString = item.getItemExtraProperty("QuestionSubmitButtonText");
    	if(!Utils.isNullOrEmpty(submitButtonTextString)) {
    		submit_btn.setText(submitButtonTextString);
    	}
    	setupButtonColors(submit_btn);
    	
    	//tv to show how many objectives or questions to go
    	objectivesToComplete_tv = (TextView) rootView.findViewById(R.id.challenge_detail_tocomplete_qns_tv);
    	// The base text color set here is then overridden by the item's FooterTextColor, or white
    	// when that is empty.
    	setTextColor(objectivesToComplete_tv);
    	
		String footerTextColor = item.getItemExtraProperty("FooterTextColor");
		if(Utils.isNullOrEmpty(footerTextColor))	{
			objectivesToComplete_tv.setTextColor(Color.WHITE);
		} else {
			objectivesToComplete_tv.setTextColor(ColorService.getColorInt(footerTextColor));
		}
		
		RelativeLayout bottomBarRL = (RelativeLayout) rootView.findViewById(R.id.challenge_detail_bottomview_layout);

		//set the background color of the bottom black bar
		String footerBackgroundColor = item.getItemExtraProperty("FooterBackgroundColor");
		// Fallback order: the item's FooterBackgroundColor, then the app's TitleBarBackgroundColor
		// when not blank, then black.
		if(Utils.isNullOrEmpty(footerBackgroundColor))	{
			String titleBarBackgroundColor = LibraryApplication.getAppDomainSetting("TitleBarBackgroundColor");
			if(titleBarBackgroundColor != null && titleBarBackgroundColor.trim().length() > 0) {
				int bgColor = ColorService.getColorInt(titleBarBackgroundColor);
				bottomBarRL.setBackgroundColor(bgColor);
			}
			else {
				bottomBarRL.setBackgroundColor(Color.BLACK);
			}
		} else {
			bottomBarRL.setBackgroundColor(ColorService.getColorInt(footerBackgroundColor));
		}
		
		/******************************************************************************************************************
		 * Check-in Objective Instruction Type 
		 * 
		 * Will will either have a check-in button (not yet done, will have a UI of just the check-in button), 
		 * 		or a next button (objective complete will have a UI of the header, plus the next button)
		 ******************************************************************************************************************/

    	directionsList =(ListView)rootView.findViewById(android.R.id.list);
		// The objectivetype argument must be present; "checkin" and "question", in any case,
		// select a setup, and any other value skips both.
		objectivetype = args.getString("objectivetype");
		if(objectivetype.equalsIgnoreCase("checkin")) {
			
			//get any existing value data for the item id from the objectives table
			ChallengeObjectiveDBManager.Objectives objective = ChallengeObjectiveDBManager.getObjectiveValues(item.getId());
			objectiveStatus = objective.getObjective_status();
			// The stored check answer is a Boolean, so null means it was never answered; only an
			// explicit true counts as answered.
			if (objective.getObjective_check_answer() != null && objective.getObjective_check_answer() == true) {
				isAlreadyAnswered = true;
				// Search resumes after the current position and wraps to 0 if nothing is found.
				// With 5 objectives at position 3, it checks index 4 and then 0 through 4; a hit
				// moves the manager's position to that index.
				int nextPosition = (ChallengeObjectiveManager.getCurrentPosition(challengeParentId))+1;
				boolean isFound = checkNextPosition(nextPosition);
				if(isFound == false) {
					isFound = checkNextPosition(0);
				}
				if(isFound) {
					submit_btn.setText(getResources().getString(R.string.next_text));
				}
				else {
					// No LOCKED or UNLOCKED objective remains, so the button becomes Done and the
					// manager is told to show the completion image.
					isDone = true;
					submit_btn.setText(getResources().getString(R.string.done));
					ChallengeObjectiveManager.setDisplayImageOnChallengeCompletion(true);
				}
			}
			else {
				// Fresh check-in: isSubmit makes the first click run the range check and record
				// the result.
				submit_btn.setText("check In");
				isSubmit = true;
			}
		}
		else if(objectivetype.equalsIgnoreCase("question")) {
			// Each element of the answers JSON is an object with "text" and "correct"; the texts
			// become the list rows in order.
			ArrayList<String> optionsArray = new ArrayList<String>();
			try {
				JSONArray answersArray = new JSONArray(args.getString("answers"));
				for (int i = 0; i < answersArray.length(); i++) {
					String textAttr = answersArray.getJSONObject(i).getString("text");
					boolean correct = answersArray.getJSONObject(i).getBoolean("correct");
					if(correct) {
						correctAnswerPosition = i;
					}
					optionsArray.add(textAttr);
				}
			} 
			catch (JSONException e) {
				Log.e("JSON", "There was an error parsing the JSON", e);
			}
			
			optionsSize = optionsArray.size();
			int selectedAnswer;
			//get any existing value data for the item id from the objectives table
			ChallengeObjectiveDBManager.Objectives objective = ChallengeObjectiveDBManager.getObjectiveValues(item.getId());
			
			// The stored selection is kept only when the question was already answered; otherwise
			// it is reset to -1, so the list shows no selection.
			selectedAnswer = objective.getObjective_selected_answer();
			
			if (objective.getObjective_check_answer() != null && objective.getObjective_check_answer() == true) {
				isAlreadyAnswered = true;
				isAnswered = true;
				int nextPosition = (ChallengeObjectiveManager.getCurrentPosition(challengeParentId))+1;
				boolean isFound = checkNextPosition(nextPosition);
				if(isFound == false) {
					isFound = checkNextPosition(0);
				}
				if(isFound) {
					submit_btn.setText(getResources().getString(R.string.next_text));
				}
				else {
					isDone = true;
					submit_btn.setText(getResources().getString(R.string.done));
					ChallengeObjectiveManager.setDisplayImageOnChallengeCompletion(true);
				}
			}
			else {
				selectedAnswer = -1;
				isSubmit = true;
				
				// The label for a fresh question comes from the parent item: checkinbuttontext
				// when not opened from trivia, questionsubmitbuttontext when it is, and the submit
				// string when that is empty or there is no parent.
				int parentId = ItemManager.getParentIdForItem(item.getId());
				
				if(parentId > 0) {
					Item parentItem = ItemManager.getItemForId(parentId);
					if(!fromTriviaType) {
						String checkinbuttontext = parentItem.getItemExtraProperty("checkinbuttontext");
						if(!Utils.isNullOrEmpty(checkinbuttontext)) {
							submit_btn.setText(checkinbuttontext);
						}
						else {
							submit_btn.setText(getResources().getString(R.string.submit_text));
						}
					}
					else {
						String questionsubmitbuttontext = parentItem.getItemExtraProperty("questionsubmitbuttontext");
						if(!Utils.isNullOrEmpty(questionsubmitbuttontext)) {
							submit_btn.setText(questionsubmitbuttontext);
						}
						else {
							submit_btn.setText(getResources().getString(R.string.submit_text));
						}
					}
				}
				else {
					submit_btn.setText(getResources().getString(R.string.submit_text));
				}
			}
			objectiveStatus = objective.getObjective_status();
			// The adapter gets the options, the selection, the correct index and the answered
			// flag, so it can mark rows for an answered question.
			adapter.init(getActivity(), args, optionsArray, selectedAnswer, correctAnswerPosition, isAnswered, item);
			directionsList.setAdapter(adapter);
		}
		/******************************************************************************************************************
		 * End Question Instruction Type 
		 ******************************************************************************************************************/
    	
		int objectivesCompletedCount = 0;
		
		for(int i = 0; i < ChallengeObjectiveManager.getTotalCount(challengeParentId); i++) {
            String itemObjectiveStatus = ChallengeObjectiveDBManager.getObjectiveStatusValue(ChallengeObjectiveManager.getObjectiveItemArray(challengeParentId).get(i).getId());
            
            if(itemObjectiveStatus != null && (itemObjectiveStatus.equalsIgnoreCase("PASSED") || itemObjectiveStatus.equalsIgnoreCase("FAILED"))) {
                objectivesCompletedCount++;
            }
        }

    	// Java evaluates the subtraction before the string concatenation, so the footer shows a
    	// number, such as 4 - 2 giving "2 more".
    	objectivesToComplete_tv.setText(ChallengeObjectiveManager.getTotalCount(challengeParentId) - objectivesCompletedCount+" more");
    	
		submit_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Range state is computed again on each click and may be null; only "PASSED" and
				// "FAILED" are tested below.
				String objective_state = ChallengeObjectiveManager.checkGPSTracker(getActivity(), item, TAG);
				
				Log.d(TAG + "-onClick", "objective_state=" + objective_state);

				// The range and ordering gates apply only to objectives that had no stored answer
				// when the screen was built.
				if(isAlreadyAnswered == false) {
	    			// Blocks only on an explicit FAILED while a submission is pending; a null
	    			// state passes this gate.
	    			if(objective_state != null && objective_state.equalsIgnoreCase("FAILED") && isSubmit) {
	    				String title = "Out of Range";
	 					String message = "You are not close enough to complete this objective";
						
	    				DrawableWrapper.setBackgroundDrawableForMenuItem(menuItem, getActivity().getResources().getDrawable(R.drawable.challenge_detail_locked));
	    				showHintAlert(getActivity(), title, message);
	    				return;
					}
					
	    			// Looks up the previous objective without moving the manager's position; a
	    			// negative id means there is no previous objective.
	    			int prevObjectiveItemId = ChallengeObjectiveManager.getPrevObjectiveItemWithoutIncreasingPosition(challengeParentId);
	    			Item tempItem = ItemManager.getItemForId(prevObjectiveItemId);

	    			if(prevObjectiveItemId >= 0) {
	    				String status = ChallengeObjectiveDBManager.getObjectiveStatusValue(tempItem.getId());
	    				
	    				// A prior objective that is still UNLOCKED or LOCKED blocks submission
	    				// only when NavigationManagerImpl.ObjectiveCompletionOrderingRequired is
	    				// set.
	    				if(status != null && (status.equalsIgnoreCase("UNLOCKED") || status.equalsIgnoreCase("LOCKED"))){
	    					if(NavigationManagerImpl.ObjectiveCompletionOrderingRequired) {
				 				
			 					String title = "Out of Order";
			 					String message = "You must complete the prior objectives before you complete this objective";
							
			 					DrawableWrapper.setBackgroundDrawableForMenuItem(menuItem, getActivity().getResources().getDrawable(R.drawable.challenge_detail_locked));
			 					showHintAlert(getActivity(), title, message);
			 					return;
	    					}
	    				}
	    			}
				}

				// A check-in has three click states: already answered before opening, which
				// navigates; pending submit, which evaluates; and evaluated during this visit,
				// which navigates.
				if(objectivetype.equalsIgnoreCase("checkin")) {
					
					if(isAlreadyAnswered) {
	            	
						if(isDone) {
							getActivity().finish();
						}
						else {
							// From a list, the next objective's activity is started with the same
							// flags; otherwise the directions plugin is told through a static flag
							// to show the next objective. Either way this activity finishes.
							if(fromList) {
			 		    		Intent intent = navManager.getIntentForItem(nextItem);
			 		        	intent.putExtra("fromList", fromList);
			 		        	intent.putExtra("fromTriviaType", fromTriviaType);
			 		        	intent.putExtra("ChallengeRootId", getArguments().getInt("ChallengeRootId",0));
			 		        	startActivity(intent);
							}
							else {
								ChallengesDirectionsPlugin.showNextObjective = true;
			        		}
							getActivity().finish();
						}
					}
					else if(isSubmit) {
						isSubmit = false;
						// Only a PASSED check-in bumps the completed counter and shows the passed
						// icon; the assignment normalizes the case for the stored value.
						if(objective_state != null && objective_state.equalsIgnoreCase("PASSED")) {
							objective_state = "PASSED";
		            		ChallengeObjectiveManager.setCompletedObjectives(challengeParentId, 
					            		ChallengeObjectiveManager.getCompletedObjectives(challengeParentId)+1);
		            		
		            		// After a submit, the footer uses the manager's completed counter
		            		// rather than the database scan done at creation.
		            		objectivesToComplete_tv.setText(ChallengeObjectiveManager.getTotalCount(challengeParentId) - 
					                ChallengeObjectiveManager.getCompletedObjectives(challengeParentId)+" more");
		            		
		            		DrawableWrapper.setBackgroundDrawableForMenuItem(menuItem, getActivity().getResources().getDrawable(R.drawable.challenge_objective_passed));
				        }
					    
					    // Stores the state with check answer true and -1 for the selection and
					    // correct index; a null range state stores nothing, so the row stays
					    // unanswered.
					    if(objective_state != null) {
					    	ChallengeObjectiveDBManager.insertIntoObjectivesTable(item.getId(), 
					    			ItemManager.getParentIdForItem(item.getId()), 
					    			objective_state, -1, -1, true);
					    }
					    
					    // With ordering on, the next objective (the position is not moved) gets
					    // UNLOCKED when it is already in range and LOCKED otherwise. This write
					    // comes before the checkNextPosition search below, which looks for those
					    // two statuses.
					    if(NavigationManagerImpl.ObjectiveCompletionOrderingRequired) {
							String objectiveState = ChallengeObjectiveManager.checkGPSTracker(getActivity(), ItemManager.getItemForId(ChallengeObjectiveManager.getNextObjectiveItemWithoutIncreasingPosition(challengeParentId)), TAG);
							if(objectiveState != null && objectiveState.equalsIgnoreCase("PASSED")) {
								ChallengeObjectiveDBManager.insertIntoObjectivesTable(ChallengeObjectiveManager.getNextObjectiveItemWithoutIncreasingPosition(challengeParentId), 
				    					ItemManager.getParentIdForItem(item.getId()), "UNLOCKED", -1, -1, false);
							}
							else {
								ChallengeObjectiveDBManager.insertIntoObjectivesTable(ChallengeObjectiveManager.getNextObjectiveItemWithoutIncreasingPosition(challengeParentId), 
				    					ItemManager.getParentIdForItem(item.getId()), "LOCKED", -1, -1, false);
							}
						}
					  
					    // Same wrap-around search as at creation; the result swaps the button to
					    // Next or Done for the following click.
					    int nextPosition = (ChallengeObjectiveManager.getCurrentPosition(challengeParentId))+1;
					    boolean isFound = checkNextPosition(nextPosition);
					    if(isFound == false) {
					    	isFound = checkNextPosition(0);
					    }
					    if(isFound) {
					    	submit_btn.setText(getResources().getString(R.string.next_text));
					    }
					    else {
					    	isDone = true;
					    	submit_btn.setText(getResources().getString(R.string.done));
					    	ChallengeObjectiveManager.setDisplayImageOnChallengeCompletion(true);
					    }
						//give a visual indication of the objective result
						if(checkDisplayGraphic()) {
							setAnimations(objective_state);
						}
					}
					else {
						// Reached when the check-in was evaluated earlier in this visit, so the
						// click now follows the Next or Done label.
						if(isDone) {
							getActivity().finish();
						}
						else {
							if(fromList) {
			 		    		Intent intent = navManager.getIntentForItem(nextItem);
			 		        	intent.putExtra("fromList", fromList);
			 		        	intent.putExtra("fromTriviaType", fromTriviaType);
			 		        	intent.putExtra("ChallengeRootId", getArguments().getInt("ChallengeRootId",0));
			 		        	startActivity(intent);
							}
							else {
								ChallengesDirectionsPlugin.showNextObjective = true;
			        		}
							getActivity().finish();
						}
					}
	            }
				else {
					// A fresh question with no row selected (-1) is blocked only when options
					// exist; with zero options, submission goes ahead with userOption -1.
					if(adapter.getCurrentPosition() == -1 && isAlreadyAnswered == false) {
						if(optionsSize != 0) {
							showHintAlert(getActivity(), "Select an Answer!", "You must select one of the multiple choice answers before you submit.");
							return;
						}
					}
					if(isAlreadyAnswered) {
	            	
	            		if(isDone) {
							getActivity().finish();
						}
						else {
							if(fromList) {
			 		    		Intent intent = navManager.getIntentForItem(nextItem);
			 		        	intent.putExtra("fromList", fromList);
			 		        	intent.putExtra("fromTriviaType", fromTriviaType);
			 		        	intent.putExtra("ChallengeRootId", getArguments().getInt("ChallengeRootId",0));
			 		        	startActivity(intent);
							}
							else {
								ChallengesDirectionsPlugin.showNextObjective = true;
			        		}
							getActivity().finish();
						}
	            	}
	            	else if(isSubmit) {
		            	// The flags are flipped first, so a second tap during this handler's work
		            	// cannot evaluate the answer twice.
		            	isAnswered = true;
	            		isSubmit = false;
	            	
	            		int userOption;
	            		userOption = adapter.getCurrentPosition();
					    
					    // With the correct answer at index 2, choosing 2 gives PASSED and choosing
					    // 0 gives FAILED; both increase the completed counter, so the footer
					    // counts answered questions, not correct ones.
					    if(userOption == correctAnswerPosition) {
					        objective_state = "PASSED";
					        
					        ChallengeObjectiveManager.setCompletedObjectives(challengeParentId, 
					        		ChallengeObjectiveManager.getCompletedObjectives(challengeParentId)+1);
					        
					        objectivesToComplete_tv.setText(ChallengeObjectiveManager.getTotalCount(challengeParentId) - 
					                ChallengeObjectiveManager.getCompletedObjectives(challengeParentId)+" more");
					        
					        DrawableWrapper.setBackgroundDrawableForMenuItem(menuItem, getActivity().getResources().getDrawable(R.drawable.challenge_objective_passed));
					    }
					    else if (userOption != correctAnswerPosition) {
					        objective_state = "FAILED";
					        
					        ChallengeObjectiveManager.setCompletedObjectives(challengeParentId, 
					        		ChallengeObjectiveManager.getCompletedObjectives(challengeParentId)+1);
					        
					        objectivesToComplete_tv.setText(ChallengeObjectiveManager.getTotalCount(challengeParentId) - 
					                ChallengeObjectiveManager.getCompletedObjectives(challengeParentId)+" more");
					        
					        DrawableWrapper.setBackgroundDrawableForMenuItem(menuItem, getActivity().getResources().getDrawable(R.drawable.challenge_objective_failed));
					    }
					    else {
					        objective_state = "UNLOCKED";
					    }
					    
				        // Stores the user's choice and the correct index with check answer true;
				        // on the next creation this row makes the question show as already
				        // answered.
				        ChallengeObjectiveDBManager.insertIntoObjectivesTable(item.getId(), 
				        		ItemManager.getParentIdForItem(item.getId()), objective_state, userOption, correctAnswerPosition, true);
				        
				        if(NavigationManagerImpl.ObjectiveCompletionOrderingRequired) {
							String objectiveState = ChallengeObjectiveManager.checkGPSTracker(getActivity(), ItemManager.getItemForId(ChallengeObjectiveManager.getNextObjectiveItemWithoutIncreasingPosition(challengeParentId)), TAG);
							if(objectiveState != null && objectiveState.equalsIgnoreCase("PASSED")) {
								ChallengeObjectiveDBManager.insertIntoObjectivesTable(ChallengeObjectiveManager.getNextObjectiveItemWithoutIncreasingPosition(challengeParentId), 
				    					ItemManager.getParentIdForItem(item.getId()), "UNLOCKED", -1, -1, false);
							}
							else {
								ChallengeObjectiveDBManager.insertIntoObjectivesTable(ChallengeObjectiveManager.getNextObjectiveItemWithoutIncreasingPosition(challengeParentId), 
				    					ItemManager.getParentIdForItem(item.getId()), "LOCKED", -1, -1, false);
							}
						}
				        
				        ((ChallengeDetailMenuAdapter) directionsList.getAdapter()).setIsSubmit(true);
				        ((ChallengeDetailMenuAdapter) directionsList.getAdapter()).notifyDataSetChanged();
					    
					    // The Next or Done decision matches the check-in branch, using the same
					    // wrap-around search.
					    int nextPosition = (ChallengeObjectiveManager.getCurrentPosition(challengeParentId))+1;
					    boolean isFound = checkNextPosition(nextPosition);
					    if(isFound == false) {
					    	isFound = checkNextPosition(0);
					    }
					    if(isFound) {
					    	submit_btn.setText(getResources().getString(R.string.next_text));
					    }
					    else {
					    	isDone = true;
					    	submit_btn.setText(getResources().getString(R.string.done));
					    	ChallengeObjectiveManager.setDisplayImageOnChallengeCompletion(true);
					    }
					    
					    //give a visual indication of the answer result
						if(checkDisplayGraphic()) {
							setAnimations(objective_state);
						}
	            	}
		            else {
		            	// Reached when the question was submitted earlier in this visit, so the
		            	// click follows the Next or Done label.
		            	if(isDone) {
							getActivity().finish();
						}
						else {
							if(fromList) {
			 		        	Intent intent = navManager.getIntentForItem(nextItem);
			 		        	intent.putExtra("fromList", fromList);
			 		        	intent.putExtra("fromTriviaType", fromTriviaType);
			 		        	intent.putExtra("ChallengeRootId", getArguments().getInt("ChallengeRootId",0));
			 		        	startActivity(intent);
							}
							else {
								ChallengesDirectionsPlugin.showNextObjective = true;
			        		}
							getActivity().finish();
						}
		            }
				}
			}
		});
		
		return rootView;
    }

	//check if the result graphic should be displayed, falling back to the parent's setting
	private boolean checkDisplayGraphic() {
		boolean result = true;
		String displayGraphic = item.getItemExtraProperty("DisplayGraphic");
		int parentId = item.getParentId();
		
		String parentDisplayGraphic = ItemManager.getItemForId(parentId).getItemExtraProperty("DisplayGraphic");
		if(!Utils.isNullOrEmpty(displayGraphic)) {
			if(!displayGraphic.equalsIgnoreCase("true")){
				result = false;
			}
		}
		else if(!Utils.isNullOrEmpty(parentDisplayGraphic)) {
			if(!parentDisplayGraphic.equalsIgnoreCase("true")){
				result = false;
			}
		}
		return result;
	}
	
	/**
	 * Scans the parent's objectives from nextPosition to the end and stops at the first one stored
	 * as UNLOCKED or LOCKED, setting nextItem and the manager's position to it. A start at or
	 * beyond the total count returns false and changes nothing.
	 */
	private boolean checkNextPosition(int nextPosition) {
		
		boolean isFound = false;
		
		for(int i=nextPosition; i<ChallengeObjectiveManager.getTotalCount(challengeParentId); i++) {
            Item tempItem = ChallengeObjectiveManager.getObjectiveItemArray(challengeParentId).get(i);
            String status = ChallengeObjectiveDBManager.getObjectiveStatusValue(tempItem.getId());
            
            if(status != null && (status.equalsIgnoreCase("UNLOCKED") || status.equalsIgnoreCase("LOCKED"))){
                isFound = true;
                nextItem = tempItem;
                ChallengeObjectiveManager.setPosition(challengeParentId, i);
                break;
            }
        }
		
		return isFound;
	}
    
    /**
     * Shows the status overlay, loads a success or failure image into it asynchronously, and
     * slides it up; it slides off three seconds after the slide-up starts, or at once when the
     * close icon is tapped.
     */
    private void setAnimations(String objective_state) {
		final Animation slideOnUp = AnimationUtils.loadAnimation(getActivity(),
	            R.anim.slide_on_up);
		
		final Animation slideOffDown = AnimationUtils.loadAnimation(getActivity(),
				R.anim.challenge_slide_off_down);
		
		final RelativeLayout layout = (RelativeLayout) getView().findViewById(R.id.challenge_detail_objective_status_layout);
		layout.setVisibility(View.VISIBLE);
		// An empty click listener makes the overlay clickable, so taps on it are consumed and do
		// not reach the views beneath.
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				return;
			}
		});
		
		// PASSED uses SuccessImageUrl and FAILED uses FailureImageUrl, each from the item or the
		// challenge root; any other state shows the overlay without loading an image.
		if(objective_state.equalsIgnoreCase("PASSED")) {
			if(checkAnswerIep("SuccessImageUrl")) {
				ImageFinder.getDrawable(getAnswer("SuccessImageUrl"), new ImageFinder.DrawableLoadedListener() {
					@Override
					public void onDrawableLoaded(Drawable drawable) {
						if(drawable != null) {
							DrawableWrapper.setBackgroundDrawable((ImageView) getView().findViewById(R.id.challenge_detail_objective_status_iv), drawable);
						}
					}
				});
			}
		}
		else if(objective_state.equalsIgnoreCase("FAILED")) {
			if(checkAnswerIep("FailureImageUrl")) {
				ImageFinder.getDrawable(getAnswer("FailureImageUrl"), new ImageFinder.DrawableLoadedListener() {
					@Override
					public void onDrawableLoaded(Drawable drawable) {
						if(drawable != null) {
							DrawableWrapper.setBackgroundDrawable((ImageView) getView().findViewById(R.id.challenge_detail_objective_status_iv), drawable);
						}
					}
				});
			}
		}
		
		layout.startAnimation(slideOnUp);
		
		((ImageView) getView().findViewById(R.id.challenge_detail_objective_status_close_iv)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Marks the banner as dismissed by hand before starting the slide-off, so the
				// timer's onFinish skips its own slide-off.
				isCancelAnim = true;
				layout.startAnimation(slideOffDown);
			}
		});
		
		slideOnUp.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// Runs 3000 ms with 1000 ms ticks that do nothing; it starts when the slide-up
				// starts, so the three seconds include the slide-up itself.
				new CountDownTimer(3000,1000) {
					@Override
		            public void onTick(long millisUntilFinished) {}

		            @Override
		            public void onFinish() {
		            	if(isCancelAnim == false) {
		            		layout.startAnimation(slideOffDown);
		            	}
		            }
				}.start();
			}
			@Override
			public void onAnimationRepeat(Animation animation) { }
			@Override
			public void onAnimationEnd(Animation animation) { }
		});
		
		slideOffDown.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) { }
			@Override
			public void onAnimationRepeat(Animation animation) { }
			@Override
			public void onAnimationEnd(Animation animation) {
				((ImageView) getView().findViewById(R.id.challenge_detail_objective_status_close_iv)).setVisibility(View.GONE);
				((ImageView) getView().findViewById(R.id.challenge_detail_objective_status_iv)).setVisibility(View.GONE);
				layout.setVisibility(View.GONE);
				layout.clearAnimation();
			}
		});
    }
	
	/**
	 * True when the item or the challenge root (not the direct parent) has a non-empty value for
	 * the given key.
	 */
	private boolean checkAnswerIep(String answer) {
		boolean result = true;
		String displayGraphic = item.getItemExtraProperty(answer);
		if(Utils.isNullOrEmpty(displayGraphic)) {
			Item parent = ItemManager.getItemForId(challengeRootId);
			String parentDisplayGraphic = parent.getItemExtraProperty(answer);
			if(Utils.isNullOrEmpty(parentDisplayGraphic)) {
				result = false;
			}
		}
		return result;
	}
	
	/**
	 * Same lookup order as checkAnswerIep but returns the value, or null when neither item has
	 * one; setAnimations calls it only after checkAnswerIep returned true.
	 */
	private String getAnswer(String answer) {
		String displayGraphic = item.getItemExtraProperty(answer);
		if(Utils.isNullOrEmpty(displayGraphic)) {
			Item parent = ItemManager.getItemForId(challengeRootId);
			String parentDisplayGraphic = parent.getItemExtraProperty(answer);
			if(!Utils.isNullOrEmpty(parentDisplayGraphic)) {
				displayGraphic = parentDisplayGraphic;
			}
			else {
				displayGraphic = null;
			}
		}
		return displayGraphic;
	}
    
    /**
     * Holds the raw HTML; UpdateWebviewTask processes it, and onPostExecute compares its result
     * against it.
     */
    public void setupContent(String newContent) {
    	this.content = newContent;
    }
    
    @Inject Factory factory;
    @Inject AmpWebViewClient webClient;
    
    @SuppressLint("SetJavaScriptEnabled")
	public void setupWebview(View view) {
    	if (webview == null) {
    		webview = (WebView) view.findViewById(R.id.challenge_detail_wv);
    	}
    	webview.setHorizontalScrollBarEnabled(false);
		webview.getSettings().setJavaScriptEnabled(true);
		// Page scripts can call amp.playMedia(url), which goes to JavascriptInterfacee below.
		webview.addJavascriptInterface(new JavascriptInterfacee(), "amp");
		
		webview.setWebChromeClient(new WebChromeClient() {
		});
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webview.setWillNotCacheDrawing(true);
		webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		
		webClient.init(getActivity(), this.content);
		webview.setWebViewClient(webClient);
		
		// Boolean.parseBoolean treats only "true", in any case, as true; a missing or empty value
		// leaves webClient's leave-app setting unchanged.
		String leaveAppString = this.args.getString(IEP_EXTERNAL_LINKS);
		if (leaveAppString != null && !"".equals(leaveAppString)) {
			boolean leaveApp = Boolean.parseBoolean(leaveAppString);
			webClient.setLeaveApp(leaveApp);
		}
		
		loadWebviewContent(view);
    }
    
    public void loadWebviewContent(View view) {
		loadCachedFile(true, view);
	}
    
    /**
     * Each call starts a new UpdateWebviewTask with the current content; the firstLoad argument is
     * not read.
     */
    private void loadCachedFile(boolean firstLoad, View view) {
		UpdateWebviewTask task = new UpdateWebviewTask(view);
		task.execute(new String[]{this.content});
	}
    
    /**
     * Fades the WebView out and shows progress on the UI thread, builds the final HTML on a
     * background thread, then loads it and fades the WebView back in.
     */
    private class UpdateWebviewTask extends AsyncTask<String, Void, String> {
    	
    	private View view;
    	
    	public UpdateWebviewTask(View view) {
    		this.view = view;
    	}
    	
    	@Override
    	protected void onPreExecute() {
    		animateAlphaFadeCompat(webview, false, WEBVIEW_ANIMATION_TIME_MILLIS);
			cssUpdateInProgress = true;
    		showProgressIndicator();
    	}
    	@Override
    	protected String doInBackground(String...params) {
    		// Runs off the UI thread; the fragment is passed as the delegate, so image download
    		// progress comes back through onStartImageDownload and onCompleteImageDownload.
    		WebViewManager manager = new WebViewManager(ChallengeObjectiveDetailFragment.this.rootId);
    		String newContent = manager.getHtmlContent(ChallengeObjectiveDetailFragment.this, params[0], true, itemType);
    		return newContent;
    	}
    	@Override
    	protected void onPostExecute(String newContent) {
    		super.onPostExecute(newContent);
    		// The WebView is loaded only when processing changed the HTML; output equal to the raw
    		// content loads nothing here.
    		if (!newContent.equals(content)) {
    			loadWebviewContent(newContent, view);
    		}
    		// If an image download is still running, onCompleteImageDownload hides the indicator
    		// instead.
    		if (!imageDownloadInProgress) {
				hideProgressIndicator();
			}
			cssUpdateInProgress = false;
			// Fades the WebView back in over 2000 ms, undoing the fade-out from onPreExecute.
			animateAlphaFadeCompat(webview, true, WEBVIEW_ANIMATION_TIME_MILLIS);
    	}
    }
    
    /**
     * Looks up the WebView in the given view and loads the HTML with the android_res drawable base
     * URL, so relative references resolve to the app's drawable resources.
     */
    private void loadWebviewContent(String content, View view) {
		if (view != null) {
			WebView webview = (WebView)view.findViewById(R.id.challenge_detail_wv);
			// A color value of 0 is fully transparent, so the layout background shows through the
			// page.
			webview.setBackgroundColor(0);
			webview.loadDataWithBaseURL("file:///android_res/drawable/", content, "text/html", "UTF8", null);
			if (webview != null) {
				webview.requestLayout();
				webview.invalidate();
			}
		}
	}
    
    public final class JavascriptInterfacee {
    	@JavascriptInterface
    	public void playMedia(String mediaAddress) {
    		Log.e(TAG, "mediaAddress=" + mediaAddress);
    		// Opens the address given by the page with ACTION_VIEW in the browsable category; with
    		// no component set, the system picks the handling app.
    		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mediaAddress));
    		intent.addCategory(Intent.CATEGORY_BROWSABLE);
    		intent.setComponent(null);
    		startActivity(intent);
    	}
    }

    @Override
	public void onCompleteImageDownload() {
		imageDownloadInProgress = false;
		if (!cssUpdateInProgress) {
			hideProgressIndicator();
		}
	}

	@Override
	public void onStartImageDownload() {
		// Raises the flag first so a finishing HTML task will not hide the indicator while the
		// download continues.
		imageDownloadInProgress = true;
		showProgressIndicator();
	}
	
	private void showProgressIndicator() {
		if (progressIndicator != null ) {
			progressIndicator.setVisibility(View.VISIBLE);
		}
	}
	
	private void hideProgressIndicator() {
		if (progressIndicator != null) {
			animateAlphaFadeCompat(progressIndicator, false, PROGRESS_ANIMATION_TIME_MILLIS);
		}
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	private void animateAlphaFadeCompat(View view, boolean fadeIn, int durationMillis) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			int alphaTarget;
			if (fadeIn) {
				alphaTarget = 255;
			}
			else {
				alphaTarget = 0;
			}
			view.animate().alpha(alphaTarget).setDuration(durationMillis);
		}
		else {
			if (fadeIn) {
				view.setVisibility(View.VISIBLE);
			}
			else {
				view.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	@Override
	public void reloadWebview(String content){
		this.webview.clearCache(false);
		this.webview.clearView();
		loadWebviewContent(content, getView());
	}
    
    /**
     * Builds a dialog with the given title and message and an OK button that dismisses it; used
     * for the hint and for the range, order and selection messages.
     */
    private void showHintAlert(Activity ctx, String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_challenge_detail, menu);
        
        menuItem = menu.findItem(R.id.challenge_objective_status);
        
        if(fromTriviaType) {
            menuItem.setVisible(true);
        }
        
        //get the appropriate menu icon
        setImageForMenuItem(menuItem);
        menuItem.setEnabled(true);
        
        String objective_state = ChallengeObjectiveManager.checkGPSTracker(getActivity(), item, TAG);

        Log.e(TAG + "-onCreateOptionsMenu", "objective_state=" + objective_state);
        // A null or non-PASSED range state shows the locked drawable; only PASSED shows the
        // unlocked one.
        if(objective_state == null) {
        	DrawableWrapper.setBackgroundDrawableForMenuItem(menuItem, getActivity().getResources().getDrawable(R.drawable.challenge_detail_locked));
        }
        else if(objective_state.equalsIgnoreCase("PASSED")) {
            DrawableWrapper.setBackgroundDrawableForMenuItem(menuItem, getActivity().getResources().getDrawable(R.drawable.challenge_detail_unlocked));
        }
        else {
            DrawableWrapper.setBackgroundDrawableForMenuItem(menuItem, getActivity().getResources().getDrawable(R.drawable.challenge_detail_locked));
        }
        
        super.onCreateOptionsMenu(menu, inflater);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem mItem) {
        // Only an item titled "Instructions", in any case, acts: it opens
        // ChallengeInstructionsActivity for the challenge root with fromListOrDetail set. True is
        // returned for every item, so the selection is consumed.
        if(mItem.getTitle() != null && mItem.getTitle().toString().equalsIgnoreCase("Instructions")) {
            boolean fromListOrDetail = true;
            int itemId = this.getArguments().getInt("ChallengeRootId", 0);
            Item item = ItemManager.getItemForId(itemId);
            Intent intent = navManager.getIntentForItem(item);
            intent.putExtra("fromListOrDetail", fromListOrDetail);
            intent.setClass(LibraryApplication.context, ChallengeInstructionsActivity.class);
            startActivity(intent);
        }
        return true;
    }
    
    /**
     * Picks the icon from the parent item's ObjectivePassed, ObjectiveFailed, ObjectiveLocked or
     * ObjectiveUnlocked IconUrl property, loading a non-blank URL asynchronously and otherwise
     * using a built-in drawable. Statuses other than the first three use the unlocked branch, and
     * a null status leaves the icon unchanged.
     */
    private void setImageForMenuItem(final MenuItem menuItem) {
        if(objectiveStatus != null) {
            int parentItemId = ItemManager.getParentIdForItem(this.item.getId());
            Item item = ItemManager.getItemForId(parentItemId);
            
            if(objectiveStatus.equalsIgnoreCase("PASSED")) {
                if(item.getItemExtraProperty("ObjectivePassedIconUrl") != null && !item.getItemExtraProperty("ObjectivePassedIconUrl").trim().equalsIgnoreCase("")) {
                    ImageFinder.getDrawable(item.getItemExtraProperty("ObjectivePassedIconUrl"), new ImageFinder.DrawableLoadedListener() {
                        @Override
                        public void onDrawableLoaded(Drawable drawable) {
                            if(drawable != null) {
                                    menuItem.setIcon(drawable);
                            }
                        }
                    });
                }
                //if a menu image is not given we use the default image.
                else {
                        DrawableWrapper.setBackgroundDrawableForMenuItem(menuItem, getActivity().getResources().getDrawable(R.drawable.challenge_objective_passed));
                }
            }
            else if(objectiveStatus.equalsIgnoreCase("FAILED")) {
                if(item.getItemExtraProperty("ObjectiveFailedIconUrl") != null && !item.getItemExtraProperty("ObjectiveFailedIconUrl").trim().equalsIgnoreCase("")) {
                    ImageFinder.getDrawable(item.getItemExtraProperty("ObjectiveFailedIconUrl"), new ImageFinder.DrawableLoadedListener() {
                        @Override
                        public void onDrawableLoaded(Drawable drawable) {
                            if(drawable != null) {
                                    menuItem.setIcon(drawable);
                            }
                        }
                    });
                }
                //if a menu image is not given we use the default image.
                else {
                        DrawableWrapper.setBackgroundDrawableForMenuItem(menuItem, getActivity().getResources().getDrawable(R.drawable.challenge_objective_failed));
                }
            }
            else if(objectiveStatus.equalsIgnoreCase("LOCKED")) {
                if(item.getItemExtraProperty("ObjectiveLockedIconUrl") != null && !item.getItemExtraProperty("ObjectiveLockedIconUrl").trim().equalsIgnoreCase("")) {
                    ImageFinder.getDrawable(item.getItemExtraProperty("ObjectiveLockedIconUrl"), new ImageFinder.DrawableLoadedListener() {
                        @Override
                        public void onDrawableLoaded(Drawable drawable) {
                            if(drawable != null) {
                                    menuItem.setIcon(drawable);
                            }
                        }
                    });
                }
                //if a menu image is not given we use the default image.
                else {
                        DrawableWrapper.setBackgroundDrawableForMenuItem(menuItem, getActivity().getResources().getDrawable(R.drawable.challenge_detail_locked));
                }
            }
            else { 
                if(item.getItemExtraProperty("ObjectiveUnlockedIconUrl") != null && !item.getItemExtraProperty("ObjectiveUnlockedIconUrl").trim().equalsIgnoreCase("")) {
                    ImageFinder.getDrawable(item.getItemExtraProperty("ObjectiveUnlockedIconUrl"), new ImageFinder.DrawableLoadedListener() {
                        @Override
                        public void onDrawableLoaded(Drawable drawable) {
                            if(drawable != null) {
                                menuItem.setIcon(drawable);
                            }
                        }
                    });
                }
                //if a menu image is not given we use the default image.
                else {
                        DrawableWrapper.setBackgroundDrawableForMenuItem(menuItem, getActivity().getResources().getDrawable(R.drawable.challenge_detail_unlocked));
                }
            }
        }
    }
	
	@Override
    public void onResume() {
		super.onResume();
		// Beacon stop-ranging is enabled on resume and disabled again in onPause, so the two calls
		// pair with the fragment's visible period.
		ampBeaconManager.enableStopRanging();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		ampBeaconManager.disableStopRanging();
	}
	
	public void displayUserDataCollectionForm() {
    	
    	// The UserDataCollectionFormId property holds an item id; a non-numeric value makes
    	// Integer.parseInt throw NumberFormatException.
    	String userDataCollectionFormIdString = this.item.getItemExtraProperty("UserDataCollectionFormId");
    	int userDataCollectionFormId = 0;
		if(!Utils.isNullOrEmpty(userDataCollectionFormIdString)) {
			userDataCollectionFormId = Integer.parseInt(userDataCollectionFormIdString);
		}
		
    	// A missing, empty, zero or negative id opens nothing; a positive id loads that item
    	// through the navigation manager with position 0.
    	if(userDataCollectionFormId > 0) {
    		Item uDCItem = ItemManager.getItemForId(userDataCollectionFormId);
    		navManager.handleItemClickAndLoadActivity(getActivity(), 0, uDCItem);
    	}
    }
}
