/*
 * Drives a trivia-style challenge: when its view is built it records a status row for each new
 * objective, works out how many objectives are still open and launches the objective at the
 * current position, and it closes once that objective returns. Completion is computed the same way
 * in onCreateView, onActivityResult and onResume: the total from ChallengeObjectiveManager minus
 * the completed count, where a reported zero falls back to the count gathered here. When nothing
 * is left, onActivityResult and onResume open ChallengeCompletionActivity and finish the host
 * activity. Beacon ranging is paused and resumed alongside the fragment's own pause and resume.
 */
package com.zenvevia.amp.lib.challenge;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.beacon.AmpBeaconManager;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.nav.NavigationManagerImpl;
import com.zenvevia.amp.lib.util.Utils;

import java.util.List;

import javax.inject.Inject;

public class ChallengeObjectiveTriviaListFragment extends AmpFragment {
	private static String TAG = "ChallengeObjectiveTriviaListFragment";

	private Bundle args;
    private Item item;
    private String itemType;
    private boolean udcCalled;
    /**
     * Set once onCreateView has run; onResume only jumps to the completion screen when this is
     * true.
     */
    private boolean onCreateCalled;
    /**
     * Number of objectives already PASSED or FAILED, counted in onCreateView; used whenever the
     * manager reports zero completed.
     */
    private int objectivesCompletedCount = 0;
    
    @Inject AmpBeaconManager ampBeaconManager;

    private static final String IMAGE_PATH_ARG = "imageUrl";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ((HasActivityComponent) getActivity()).getComponent().inject(this);
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
    	super.onCreateView(inflater, container, savedInstanceState);
    	Log.d( TAG +"-onCreateView():", "savedInstanceState=" + savedInstanceState);
    	this.args = getArguments();
    	Log.d( TAG +"-onCreateView():", "args=" + args);
    	onCreateCalled = true;
    	
    	// Falls back to -1 when the arguments have no "Id".
    	rootId = getArguments().getInt( "Id", -1 ); // gets the challenge ID
    	this.itemType = getArguments().getString("ItemType");
		if( itemType == null){
			itemType = "None";
		}
		// The challenge item is read from the arguments; its id is the parent id for every new
		// objective row inserted below.
		item = (Item)getArguments().get("Item");
        setHasOptionsMenu(true);
		
        View view = super.onCreateView(inflater, container, savedInstanceState, R.layout.challenge_trivia_layout);
		this.setupBackground(view);
    
		// The objective list is stored with the manager under this root id so that later counts
		// and the current position refer to the same set.
		List<Item> objectivesItemSet = ItemManager.getChallengeMenuItem(rootId);
		ChallengeObjectiveManager.setObjectivesItemArray(rootId, objectivesItemSet);
    	
		// Process the children of the challenge
		for(int j=0; j<objectivesItemSet.size(); j++){
			int objectiveItemId = objectivesItemSet.get(j).getId();
			
			// Gets the status of each child objective
			String objectiveStatus = ChallengeObjectiveDBManager.getObjectiveStatusValue(objectiveItemId);
			
			// Determines if the objective is new or not
			if(objectiveStatus == null){
				// First time the objective has been accessed
				if( NavigationManagerImpl.ObjectiveCompletionOrderingRequired ){
					// With ordering required, only the first objective starts UNLOCKED and every
					// later one starts LOCKED; without it, all start UNLOCKED.
					if (j==0){
						ChallengeObjectiveDBManager.insertIntoObjectivesTable(objectiveItemId, item.getId(), "UNLOCKED", -1, -1, false);						
					}else{
						ChallengeObjectiveDBManager.insertIntoObjectivesTable(objectiveItemId, item.getId(), "LOCKED", -1, -1, false);
					}
				} else {
					ChallengeObjectiveDBManager.insertIntoObjectivesTable(objectiveItemId, item.getId(), "UNLOCKED", -1, -1, false);
				}
		
			} else if(objectiveStatus.equalsIgnoreCase( "PASSED" )
					|| objectiveStatus.equalsIgnoreCase( "FAILED" ) ){
				// Any other non-null status (for example LOCKED or UNLOCKED) is not counted.
				objectivesCompletedCount++;
			}
	    }
		
		int total =  ChallengeObjectiveManager.getTotalCount(rootId);
		Log.d(TAG, "totalCount="+total);
		
		int completed = ChallengeObjectiveManager.getCompletedObjectives( rootId );
		// Example: total 4, the manager reports 0, and two rows were PASSED here, so completed
		// becomes 2 and remaining 2.
		if( completed == 0){
			Log.d(TAG, "objectivesCompletedCount=" + objectivesCompletedCount);
			completed = objectivesCompletedCount;
		}
		
		int remaining = total - completed;
		if(remaining != 0){
    		// The manager's current position is used directly as an index into objectivesItemSet.
    		int availablePos = ChallengeObjectiveManager.getCurrentPosition(rootId);
			// loads the next view
	        Intent intent = navManager.getIntentForItem(objectivesItemSet.get(availablePos).getId());
	  	    intent.putExtra("fromList", true); 	    
	  	    intent.putExtra("fromTriviaType", true);
	  	    intent.putExtra("ChallengeRootId", getArguments().getInt("ChallengeRootId", 0));
	        // Request code 111; onActivityResult does not check it and reacts to any result.
	        startActivityForResult(intent, 111);
    	}
    	// If nothing remained, no objective is launched and onResume then opens the completion
    	// screen.
    	return view;
    }

    /*
     * Called when the objective started with startActivityForResult has finished.
     * Opens the completion screen if all objectives are done, and finishes this activity either way.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Counts are read again because the finished objective may have changed its status.
    	super.onActivityResult( requestCode, resultCode, data );
		int total = ChallengeObjectiveManager.getTotalCount(rootId);
		int completed =  ChallengeObjectiveManager.getCompletedObjectives(rootId);
		if( completed == 0) {
			Log.d(TAG, "objectivesCompletedCount=" + objectivesCompletedCount);
			completed = objectivesCompletedCount;
		}
		int remaining = total - completed;
		
		// if the number of completed objectives is the same as the total, then go to the completion screen
    	if(remaining == 0){
    		Intent intent = new Intent(getActivity(), ChallengeCompletionActivity.class);
    		intent.putExtra("Item", item);	
        	intent.putExtra("Id", rootId);
			intent.putExtra("ChallengeRootId", getArguments().getInt("ChallengeRootId",0));
    		startActivity(intent);
    		getActivity().finish();
    	} else {
			getActivity().finish();
    	}
    }
    
    @Override
    public void onPause() {
        super.onPause();

        // stops Beacon ranging
        ampBeaconManager.enableStopRanging();
    }

    @Override
    public void onResume() {
    	super.onResume();
    	
    	ampBeaconManager.disableStopRanging();
    	
    	int total = ChallengeObjectiveManager.getTotalCount(rootId);
		int completed =  ChallengeObjectiveManager.getCompletedObjectives(rootId);
		if( completed == 0) {
			Log.d(TAG, "objectivesCompletedCount=" + objectivesCompletedCount);
			completed = objectivesCompletedCount;
		}
		int remaining = total - completed;
    	
    	// Same completion check as onActivityResult, but only after onCreateView has run.
    	if(remaining == 0 && onCreateCalled ){
    		Intent intent = new Intent(getActivity(), ChallengeCompletionActivity.class);
    		intent.putExtra("Item", item);	
        	intent.putExtra("Id", rootId);
			intent.putExtra("ChallengeRootId", getArguments().getInt("ChallengeRootId", 0));
    		startActivity(intent);
    		getActivity().finish();
    	}
    }
    
    
    //finds user data collection id and kicks off view with usr data form
    public void displayUserDataCollectionForm(){
    		// A missing or empty property leaves udcId at 0 and nothing is opened; a non-numeric
    		// value makes parseInt throw NumberFormatException.
    		String udcIdString = item.getItemExtraProperty("UserDataCollectionFormId");
    		int udcId = 0;
    		if(!Utils.isNullOrEmpty(udcIdString)){
    			udcId = Integer.parseInt(udcIdString);
    		}
    		if(udcId>0){
    			Item udcItem = ItemManager.getItemForId(udcId);
    			navManager.handleItemClickAndLoadActivity(getActivity(), 0, udcItem);
    		}
    }

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.challenge_instructions, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // A menu item with a null title is treated as the back button.
	    if (item.getTitle() == null) {
	        // back button
	    	getActivity().finish();
	    }
	    else{
	    	if (item.getTitle().toString().equalsIgnoreCase("Instructions")) {
	    	    boolean fromListOrDetail = true;

	    		// The instructions screen is built from the challenge root item, not from this
	    		// fragment's item.
	    		int challengeRootId = getArguments().getInt("ChallengeRootId", 0);
				Item challengeItem = ItemManager.getItemForId(challengeRootId);
	    		Intent intent = navManager.getIntentForItem(challengeItem);
	    		intent.putExtra("fromListOrDetail", fromListOrDetail);
	    		// setClass changes the target to ChallengeInstructionsActivity and keeps the
	    		// extras already on the intent.
	    		intent.setClass(LibraryApplication.context, ChallengeInstructionsActivity.class);

	    		startActivity(intent);
	    	}
	    	else{
	    	    // Other titled items are also reported as handled.
	    	    return true;
	    	}
	    }
	    return true;
	}
	
}
