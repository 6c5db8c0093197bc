/*
 * Wires a score button so that a click checks network connectivity and then either runs the
 * RegisterUser registration flow, with this class as the listener, or shows a no-network alert.
 * init resolves the registration options and contest ID from template settings before it attaches
 * the click handler. populateScoreExtras separately copies scoring extras from a calling Intent
 * into the scorecard Intent, with fallbacks for the contest ID and the info text.
 */
package com.zenvevia.amp.lib.score;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.connect.ConnectivityService;

import java.util.Map;

import javax.inject.Inject;

public class ScoreButtonManager implements RegisterUser.onRegisteredListener {

	private static final String TAG = "ScoreButtonManager";
	private int contestId;
    @Inject RegisterUser user;

	public static void showConnectivityAlert(Activity activity) {
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.no_network_connection);
		// The message joins the scoring_feature and activity_requires_network_connection strings
		// with a single space.
		String message = activity.getString(R.string.scoring_feature) + " " + activity.getString(R.string.activity_requires_network_connection);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	public void setScoreButtonUi(Button scoreButton, String scoreButtonImagePath, 
			String scoreButtonPressImagePath, String scoreButtonTextColor, 
			String scoreButtonPressTextColor, String scoreButtonText) {
		// Only the text is applied, and only when it is non-blank.
		if (scoreButtonText != null && scoreButtonText.trim().length() > 0) {
			scoreButton.setText(scoreButtonText);
		}
	}
	
	private void setScoreButtonListener(View scoreButton, 
			final FragmentActivity activity, final int contestId, final String registrationOptions) {
		scoreButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (ConnectivityService.networkAvailable()) {
					// Null options skip every prompt and go to the don't-register path, which
					// still creates a local registration ID.
					if (registrationOptions != null) {
						user.showRegistrationDialog(registrationOptions, activity,
								ScoreButtonManager.this);
					} else {
						user.handleDontRegister(activity, ScoreButtonManager.this);
					}
				} else {
					showConnectivityAlert(activity);
				}
			}
		});
	}

	public static void populateScoreExtras(Intent scorecardIntent, Intent callingIntent) {
		for (String scoreExtra : ScoringManager.scoreExtras) {
			String extra = callingIntent.getStringExtra(scoreExtra);
			if (extra != null) {
				Log.d(TAG, "setting scorecardIntent:" + scoreExtra + ":" + extra);
				scorecardIntent.putExtra(scoreExtra, extra);
			}
		}
		// Example: with contestid missing (read as 0) and Id 42, the scorecard gets contestid 42;
		// if Id is missing too it gets 0.
		int contestId = callingIntent.getIntExtra("contestid", 0);
		if (contestId > 0) {
			scorecardIntent.putExtra("contestid", contestId);
		} else {
			scorecardIntent.putExtra("contestid",
					callingIntent.getIntExtra("Id", 0));
		}
		String infoContent = callingIntent.getStringExtra("contestinfo");
		// contestinfo takes priority over Content, and nothing is put when both are absent.
		if (infoContent == null) {
			infoContent = callingIntent.getStringExtra("Content");
		}
		if (infoContent != null) {
			scorecardIntent.putExtra("contestinfo", infoContent);
		}
	}

	public void init(final FragmentActivity activity, final View scoreButton,
			final Map<String, String> templateSettings, int itemId) {

		String registrationOptions = templateSettings.get("scorecardregistrationoptions");
		// A blank or missing template option falls back to the app-wide setting, which may itself
		// be null.
		if (registrationOptions == null || registrationOptions.trim().length() == 0) {
			registrationOptions = LibraryApplication.
					getAppDomainSetting("scorecardregistrationoptions");
		}
		// A missing or non-numeric contestid makes parseInt throw NumberFormatException, leaving
		// contestId unchanged (0 on a new instance), so itemId is used.
		try {
			contestId = Integer.parseInt(templateSettings.get("contestid"));
		} catch (NumberFormatException e) {
		}
		if (contestId <= 0) {
			contestId = itemId;
		}
		setScoreButtonListener(scoreButton, activity, contestId, registrationOptions);
		
	}

	@Override
	public void onRegistered() {
		
	}

}
