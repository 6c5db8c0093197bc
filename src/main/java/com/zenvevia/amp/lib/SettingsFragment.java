/*
 * Shows and saves the user's text-size choice and sound toggle in a private shared-preferences
 * file. When the view is created, it reads the three text-size strings from the app-domain
 * settings. It then loads the saved option (default medium) and the sound flag (default on) and
 * checks the matching controls. The radio-group and switch listeners only update in-memory fields.
 * Nothing is written until onPause, which stores the choice, the sound flag and the three size
 * strings in one commit.
 */
package com.zenvevia.amp.lib;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;

import com.zenvevia.amp.lib.base.AmpFragment;

public class SettingsFragment extends AmpFragment
{
	private static final String TAG = "SettingsActivity";
	/**
	 * Name of the preferences file; it is public so other classes can open the same file and read
	 * the keys declared below.
	 */
	public static final String TEXT_SIZE_SOUND_PREFS = "ttt_prefs";
	
	public static final String TEXT_PREF_NAME = "savedTextOption";
	public static final String SOUND_PREF_NAME = "savedSoundToggle";	
	
	/**
	 * Values stored under TEXT_PREF_NAME; the checks against them when restoring ignore case.
	 */
	public static final String SMALL_TEXT = "small";
	public static final String MEDIUM_TEXT = "medium";
	public static final String LARGE_TEXT = "large";
	
	/**
	 * Filled from app-domain settings by getTextSizes and only copied into the preferences in
	 * onPause.
	 */
	private String textSizeSmall;
	private String textSizeMedium;
	private String textSizeLarge;
	private String textOption;
	private boolean soundOn;
	
	private SharedPreferences mPrefs;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
			Bundle savedInstanceState)
	{
		View view = super.onCreateView(inflater, container, savedInstanceState, 
				R.layout.settings);
		
		// The fragment must be given arguments holding a "Name" string before it is shown, because
		// getArguments() is used without a null check.
		String activityName = getArguments().getString("Name");
		getActivity().setTitle(activityName);
		
		// Runs on every view creation, so onPause saves the size strings as the app-domain
		// settings give them at that point.
		getTextSizes();
		setupBackground(view);
		
		// Mode 0 makes the file private to the app, and mPrefs must be set here because onPause
		// edits it.
		mPrefs = getActivity().getSharedPreferences(TEXT_SIZE_SOUND_PREFS, 0);
		textOption = mPrefs.getString(TEXT_PREF_NAME, MEDIUM_TEXT);
		soundOn = mPrefs.getBoolean(SOUND_PREF_NAME, true);
		
		handleTextSettings(view);
		handleSoundSettings(view);
		
		return view;
	}	
	
	private void handleTextSettings(View view)
	{
		RadioGroup textRadioGroup = (RadioGroup) view.findViewById(R.id.text_settings_group);
		
		final RadioButton smallButton = (RadioButton) view.findViewById(R.id.small_text_radio);
		final RadioButton midButton = (RadioButton) view.findViewById(R.id.medium_text_radio);
		final RadioButton largeButton = (RadioButton) view.findViewById(R.id.large_text_radio);
				
		// Any stored value other than small or medium checks the large button, including
		// unexpected text. The button is checked before the listener is attached, so restoring
		// does not fire it.
		if (textOption.equalsIgnoreCase(SMALL_TEXT))
		{
			smallButton.setChecked(true);
		} else if (textOption.equalsIgnoreCase(MEDIUM_TEXT))
		{
			midButton.setChecked(true);
		} else
		{
			largeButton.setChecked(true);
		} 		
		
		// The listener reads each button's checked state rather than checkedId, so textOption
		// follows whichever of the three buttons is checked.
		textRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{				
				if (smallButton.isChecked())
				{
					textOption = SMALL_TEXT;
				} else if (midButton.isChecked())
				{
					textOption = MEDIUM_TEXT;
				} else if (largeButton.isChecked())
				{
					textOption = LARGE_TEXT;
				} else
				{
					Log.w(TAG, "Do not reach here");
				}
				
				Log.d(TAG, "Selected Radio Button: " + textOption);				
			}			
		});		
		
	}	
	
	private void handleSoundSettings(View view)
	{		
		final Switch soundSwitch = (Switch) view.findViewById(R.id.sound_switch);
		
		// The initial state is set before the listener is attached, so restoring the saved flag
		// does not run the listener.
		if (soundOn)
		{
			soundSwitch.setChecked(true);
		} else
		{
			soundSwitch.setChecked(false);
		}
		
		soundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked)
			{
				// Only mirrors the switch into soundOn; the value reaches storage when the
				// fragment pauses.
				if (soundSwitch.isChecked())
				{
					soundOn = true;
				} else
				{
					soundOn = false;
				}
			}
		});
	}	
	
	private void getTextSizes()
	{
		textSizeSmall = LibraryApplication.getAppDomainSetting("TextSizeSmall");
		textSizeMedium = LibraryApplication.getAppDomainSetting("TextSizeMedium");
		textSizeLarge = LibraryApplication.getAppDomainSetting("TextSizeLarge");
	}
	
	@Override
	public void setupBackground(View view)
	{
		// The background goes on the inner settings_layout, not on the root view passed in.
		LinearLayout layout = (LinearLayout)view.findViewById(R.id.settings_layout);
		super.setupBackground(layout);		
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
			
		// All five values go into one edit. commit() writes synchronously, so they are stored
		// before onPause returns.
		SharedPreferences.Editor ed = mPrefs.edit();
		// The size strings use literal keys that are not exposed as constants, so readers of this
		// file must use these exact names.
		ed.putString("savedSmallTextSize", textSizeSmall);
		ed.putString("savedMediumTextSize", textSizeMedium);
		ed.putString("savedLargeTextSize", textSizeLarge);
		ed.putString(TEXT_PREF_NAME, textOption);
		ed.putBoolean(SOUND_PREF_NAME, soundOn);
		
		ed.commit();		
		Log.d(TAG, "preferences file committed.");
	}
}
