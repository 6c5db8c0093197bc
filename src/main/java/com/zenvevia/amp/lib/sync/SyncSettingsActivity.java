package com.zenvevia.amp.lib.sync;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.MainActivity;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AMPActivity;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.inject.Inject;

/**
 * Settings screen for sync options. Every change is buffered in the one shared editor and written
 * only when onPause calls commit.
 */
public class SyncSettingsActivity extends AMPActivity {

	private SharedPreferences settings;
	private SharedPreferences.Editor editor;
	private static final String TAG = "SyncSettingsActivity";
	private Switch locationSwitch;
	private boolean sendLocationInitialSetting;
	@Inject LoadingService loadingService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Injection runs first because setupEventSpinner reads loadingService later in this
		// method.
		getComponent().inject(this);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_sync_setting);
		ScrollView scView = (ScrollView)findViewById(R.id.scrollView);
		scView.setBackgroundColor(Color.WHITE);

		// All toggles below write through this one editor, so nothing reaches the file until
		// onPause.
		settings = getSharedPreferences("LaunchPrefs", MODE_PRIVATE);
		editor = settings.edit();

		setLastSync();
		setupSyncSwitch();
		setupLocationSwitch();
		setupEventSpinner();
		setupRestoreContentButton();

	}

	/**
	 * Set the text to the last user sync.
	 */
	private void setLastSync(){
		// A stored 0 means no sync has happened, and the layout's default label is kept.
		long lastSync = settings.getLong("LastSync", 0);

		if(lastSync != 0){
			TextView lastSyncText = (TextView)findViewById(R.id.last_sync);

			// Month and day are not zero-padded, the clock is 12-hour with an AM/PM marker, and
			// the device's default locale is used.
			SimpleDateFormat sdf = new SimpleDateFormat("M/d/yyyy h:mm aa");

			lastSyncText.setText(getString(R.string.last_sync) + sdf.format(new Date(lastSync)));
		}
	}

	/**
	 * Initialize the sync switch and set the appropriate setting.
	 */
	private void setupSyncSwitch(){
		Switch syncLaunchSwitch = (Switch)findViewById(R.id.sync_launch_switch);

		// Defaults to true when the key has never been written.
		boolean syncLaunch = settings.getBoolean("SyncLaunch", true);

		syncLaunchSwitch.setChecked(syncLaunch);

		// Only stages the value in the editor. If the process dies before onPause commits, the
		// change is lost.
		syncLaunchSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if(isChecked){
					//set value to true in prefs file
					editor.putBoolean("SyncLaunch", true);
					Log.d(TAG, "sync launch");
				}else{
					//set value to false in prefs file
					editor.putBoolean("SyncLaunch", false);
					Log.d(TAG, "don't sync launch");
				}	
			}	
		});
	}

	/**
	 * Initialize the location switch and set the appropriate setting.
	 */
	private void setupLocationSwitch(){
		locationSwitch = (Switch)findViewById(R.id.share_location_switch);

		sendLocationInitialSetting = settings.getBoolean("SendLocationData", true);

		locationSwitch.setChecked(sendLocationInitialSetting);

		locationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if(isChecked){
					//set value to true in prefs file
					editor.putBoolean("SendLocationData", true);
				}else{
					//set value to false in prefs file
					editor.putBoolean("SendLocationData", false);
				}
			}		
		});
	}

	/**
	 * Initialize the event spinner and set the default setting.
	 */
	private void setupEventSpinner(){
		final Spinner spin = (Spinner) findViewById(R.id.event_sync_spinner);
		// Entries come from the event_sync_options array. The last two are text labels and every
		// earlier entry must parse as an integer.
		ArrayAdapter<String> adapter = new SpinnerAdapter(this, R.array.event_sync_options, R.layout.cell_version);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spin.setAdapter(adapter);

		// set the default value in the spinner.
		setSpinnerDefault(spin, adapter);

		spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// the second to last option is stored as -30
				if(position == parent.getCount()-2){
					editor.putInt("NumDaysToCache", AbstractLoadingService.CACHE_REST_OF_MONTH);
				}
				// the last option is stored as -60
				else if(position == parent.getCount()-1){
					editor.putInt("NumDaysToCache", AbstractLoadingService.CACHE_NEXT_MONTH);
				}else{
					// any other selected item is interpreted as the number of days the user wants to cache.
					Integer daysToCache = Integer.parseInt((String)parent.getItemAtPosition(position));
					editor.putInt("NumDaysToCache", daysToCache);
				}
				Log.d(TAG, "selected position:" + position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * inner class for setting up the spinner
	 */
	private class SpinnerAdapter extends ArrayAdapter<String>{

		/**
		 * stringArray is an array resource id. textViewResource goes to the base class, but
		 * getView inflates days_spinner itself.
		 */
		public SpinnerAdapter(Context context, int stringArray, int textViewResource){
			super(context, textViewResource, SyncSettingsActivity.this.getResources().getStringArray(stringArray));
		}

		public String getItem(int position){
			return super.getItem(position);
		}

		public View getDropDownView(int position, View convertView, ViewGroup parent){
			View v = getView(position, convertView, parent);

			v.setBackgroundColor(Color.rgb(239, 239, 239));

			return v;
		}

		public View getView(int position, View convertView, ViewGroup parent){	        
			TextHolder textHolder;

			if (convertView == null) {
				// Inflated from the application context with no parent, so layout params on the
				// XML root are ignored.
				convertView = LayoutInflater.from(LibraryApplication.context).inflate(R.layout.days_spinner, null);

				textHolder = new TextHolder();
				textHolder.text = (TextView) convertView.findViewById(R.id.name);

				convertView.setTag(textHolder);
			} else {
				textHolder = (TextHolder) convertView.getTag();
			}

			// the last two options are shown as they are in the string resources
			if(position == getCount()-1 || position == getCount()-2){
				textHolder.text.setText(getItem(position));
			}else{
				// number of days value set in the string resources
				int numberOfDays = Integer.parseInt(getItem(position));
				// format the number of days with the plural string resource
				String date = SyncSettingsActivity.this.getResources().getQuantityString(R.plurals.days_plural, numberOfDays, numberOfDays);
				textHolder.text.setText(date);
			}	
			return convertView;
		}

		private class TextHolder {
			TextView text;
		}
	}

	/**
	 * Sets the spinner to the default value set on start up of the app.
	 * @param spin Spinner.
	 * @param adapter SpinnerAdapter.
	 */
	private void setSpinnerDefault(Spinner spin, ArrayAdapter<String> adapter){
		// The initial selection comes from loadingService, not from the NumDaysToCache preference.
		// If futureDays matches no entry, getPosition returns -1.
		int futureDays = loadingService.getFutureDays();

		// futureDays value of -30 selects the second to last index.
		if(futureDays == AbstractLoadingService.CACHE_REST_OF_MONTH){
			spin.setSelection(adapter.getCount()-2);
		}
		// futureDays value of -60 selects the last index.
		else if(futureDays == AbstractLoadingService.CACHE_NEXT_MONTH){
			spin.setSelection(adapter.getCount()-1);
		}else{
			// use the futureDays value to get the position to set the spinner to
			spin.setSelection(adapter.getPosition(Integer.toString(futureDays)));
		}
	}

	/**
	 * Initialize the restore content button and set the onCLick listener.
	 */
	private void setupRestoreContentButton(){
		Button restoreBtn = (Button)findViewById(R.id.restore_content_button);
		restoreBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				showResetAlert();
			}			
		});
	}

	/**
	 * Show an alert dialog warning that the content on the device will be deleted
	 * and the data will be downloaded again.
	 */
	private void showResetAlert(){
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(R.string.restore_content_title);
		alert.setMessage(R.string.restore_content_message);
		alert.setPositiveButton(R.string.continue_dialog, new DialogInterface.OnClickListener() {	
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				DatabaseService mainDB = DatabaseManager.getMainDatabase();
				// The database is deleted as soon as the user confirms, before the result is set.
				mainDB.deleteDatabase();

				// set the resultCode so that the main loading activity is started again
				Log.d(TAG, "deleting database and starting loading activity, stting result");
				// finish() triggers onPause, so any staged preference edits are still committed.
				setResult(MainActivity.RESULT_CLEAR_DATA);
				finish();
			}
		});
		alert.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		alert.show();
	}

	@Override
	protected void onPause(){
		super.onPause();
		// This is the only place preferences are persisted. commit writes synchronously and runs
		// on every pause, even with no changes.
		editor.commit();
	}
}
