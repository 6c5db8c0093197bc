/*
 * Decides when to ask the user to register for scoring, shows the registration dialogs and sends
 * the entered details to the scoring service on a background AsyncTask. The prompt counter, name,
 * email, registered flag and a UUID registration ID all live in the "ScoringPrefs" shared
 * preferences, which the methods here read and write. showRegistrationDialog is the entry point.
 * Dialog buttons lead to handleDontRegister or handleRegister, and both of those call the caller's
 * onRegistered listener without waiting for any network result.
 */
package com.zenvevia.amp.lib.score;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.di.HasApplicationComponent;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.http.HttpAmpService;
import com.zenvevia.amp.lib.messaging.Messaging;
import com.zenvevia.amp.lib.util.EmailValidator;

import java.util.UUID;

import javax.inject.Inject;

public class RegisterUser {

	public interface onRegisteredListener {
		public void onRegistered();
	}

	private static final int COUNT_BETWEEN_REGISTRATION_PROMPT = 5;
	private static final String TAG = "RegisterUser";

	private static final String NAME_PREF = "Name";
	private static final String EMAIL_PREF = "Email";
	private static final String IS_REG_PREF = "IsRegistered";
	private static final String REG_ID_PREF = "RegistrationId";
	private static final String REG_SHOW_COUNT = "RegistrationPromptCounter";
	private static final String SCORING_PREFS = "ScoringPrefs";

	/**
	 * Set by showRegistrationDialog and handleDontRegister together with listener; the dialog
	 * builders and click handlers read both, so they must be set before any dialog is shown.
	 */
	private FragmentActivity activity;
	@Inject HostProvider hostProvider;
	private onRegisteredListener listener;

	/**
	 * Fills hostProvider from the application component, so LibraryApplication.context must
	 * implement HasApplicationComponent or the cast throws ClassCastException.
	 */
	@Inject
	public RegisterUser() {
		((HasApplicationComponent) LibraryApplication.context).getComponent().inject(this);
	}

	public void showRegistrationDialog(String registrationOptions,
			FragmentActivity activity, onRegisteredListener listener) {
		Log.d(TAG, "show registration dialog");
		// activity and listener are stored only when the prompt is due; on other calls the
		// listener is notified at once.
		if (shouldShowRegisterDialog()) {
			this.activity = activity;
			this.listener = listener;
			SharedPreferences settings = LibraryApplication.context
					.getSharedPreferences(SCORING_PREFS, Context.MODE_PRIVATE);
			boolean registered = settings.getBoolean(IS_REG_PREF, false);
			String name = settings.getString(NAME_PREF, null);
			String email = settings.getString(EMAIL_PREF, null);
			// With no saved email and no registered flag the prompt is shown; a saved email from
			// any earlier attempt, successful or not, re-sends the registration silently instead.
			if (!registered && email == null) {
				Log.d(TAG, "show registration prompt");
				showRegisterPrompt(registrationOptions);
			} else if (email != null) {
				Log.d(TAG, "already attempted to register, register silently");
				RegisterTask task = new RegisterTask(email, name);
				task.execute();
				listener.onRegistered();
			}
		} else {
			listener.onRegistered();
		}
		// Runs on every call, whether or not the prompt was due, so the cycle keeps advancing.
		incrementRegistrationPromptCount();
	}

	// The prompt is shown only once per cycle of COUNT_BETWEEN_REGISTRATION_PROMPT calls
	private boolean shouldShowRegisterDialog() {
		int count = LibraryApplication.context.getSharedPreferences(
				SCORING_PREFS, Context.MODE_PRIVATE).getInt(REG_SHOW_COUNT, 0);
		return count % COUNT_BETWEEN_REGISTRATION_PROMPT == 0;
	}

	private void incrementRegistrationPromptCount() {
		SharedPreferences prefs = LibraryApplication.context
				.getSharedPreferences(SCORING_PREFS, Context.MODE_PRIVATE);
		int count = prefs.getInt(REG_SHOW_COUNT, 0);
		Editor edit = prefs.edit();
		// The stored value wraps within 0..4: a call that reads 0 shows the prompt and stores 1,
		// calls reading 1 to 4 skip it, and the one reading 4 stores 0, so the sixth call is due
		// again.
		edit.putInt(REG_SHOW_COUNT, ((count + 1) % COUNT_BETWEEN_REGISTRATION_PROMPT));
		edit.apply();
	}

	/**
	 * Skips registration: makes sure a local registration ID exists without contacting the server,
	 * then notifies the listener.
	 */
	public void handleDontRegister(FragmentActivity activity,
			onRegisteredListener listener) {
		this.activity = activity;
		this.listener = listener;
		createRegistrationId();
		listener.onRegistered();
	}

	private void handleRegisterButton(View view, Dialog dialog) {
		EditText name = (EditText) view.findViewById(R.id.name);
		EditText email = (EditText) view.findViewById(R.id.email);
		// Example: a one-character name such as "A" shows invalid_name and the dialog stays open;
		// only when both checks pass is the data sent and the dialog dismissed.
		if (name.getText().toString().length() < 2) {
			Toast.makeText(activity, R.string.invalid_name,
					Toast.LENGTH_LONG).show();
		} else if (!EmailValidator.isValidEmailAddress(email.getText()
				.toString())) {
			Toast.makeText(activity, R.string.invalid_email,
					Toast.LENGTH_LONG).show();
		} else {
			handleRegister(email.getText().toString(), name.getText()
					.toString());
			dialog.dismiss();
		}
	}

	private void showRegisterPrompt(String registrationOptions) {
		// Options are matched as case-insensitive substrings, so "Email,None" sets hasManualLogin
		// and hasNoLogin; registrationOptions must be non-null or toLowerCase throws.
		registrationOptions = registrationOptions.toLowerCase();
		boolean hasFbLogin = registrationOptions.contains("facebook");
		boolean hasManualLogin = registrationOptions.contains("email");
		boolean hasNoLogin = registrationOptions.contains("none");

		// "email" alone skips the chooser and opens the data form directly; "facebook" alone opens
		// no dialog and only notifies the listener; any other mix containing email or none opens
		// the chooser.
		if (hasManualLogin && !hasFbLogin && !hasNoLogin) {
			showUserDataDialog();
		} else if (hasManualLogin || hasNoLogin) {
			showStandardRegistrationDialog(hasFbLogin, hasManualLogin, hasNoLogin);
		} else {
			listener.onRegistered();
		}
	}

	private void showStandardRegistrationDialog(boolean hasFbLogin,
			boolean hasManualLogin, boolean hasNoLogin) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		LayoutInflater inflater = activity.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_score_register, null);
		TextView prompt = (TextView) view.findViewById(R.id.prompt);
		// An app-domain setting overrides the prompt text, falling back to the score_register_text
		// resource.
		prompt.setText(LibraryApplication.getAppDomainSetting(
				"scorecardregistrationprompttext",
				activity.getString(R.string.score_register_text)));
		builder.setView(view);
		final AlertDialog dialog = builder.create();
		Button manualButton = (Button) view.findViewById(R.id.manual_button);
		if (hasManualLogin) {
			manualButton.setVisibility(View.VISIBLE);
			manualButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The chooser is dismissed after the form opens; the form builds from the
					// stored activity field.
					showUserDataDialog();
					dialog.dismiss();
				}
			});
		} else {
			manualButton.setVisibility(View.GONE);
		}
		Button dontRegisterButton = (Button) view
				.findViewById(R.id.dont_reg_button);
		if (hasNoLogin) {
			dontRegisterButton.setBackgroundColor(LibraryApplication.context
					.getResources().getColor(R.color.red));
			dontRegisterButton.setVisibility(View.VISIBLE);
			dontRegisterButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					handleDontRegister(activity, listener);
					dialog.dismiss();
				}
			});
		} else {
			dontRegisterButton.setVisibility(View.GONE);
		}
		dialog.show();
	}

	private void registerWithFacebook() {
	}

	private void showUserDataDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		final LayoutInflater inflater = activity.getLayoutInflater();
		final View view = inflater.inflate(R.layout.dialog_score_user_data,
				null);
		builder.setView(view);
		// Real handler is attached after show() so invalid input keeps the dialog open
		builder.setPositiveButton(R.string.register_button,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		// getButton returns the positive button only once the dialog is shown, so the listener
		// swap has to follow builder.show().
		final AlertDialog dialog = builder.show();
		Button registerButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		registerButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View button) {
				handleRegisterButton(view, dialog);
			}
		});
	}

	/**
	 * The listener is notified as soon as the task is queued, before the request completes.
	 */
	private void handleRegister(String email, String name) {
		RegisterTask registerTask = new RegisterTask(email, name);
		registerTask.execute();
		listener.onRegistered();
	}

	/**
	 * Registration payload. appId comes from Integer.parseInt on the app-domain ID and throws
	 * NumberFormatException if that is not numeric; id is the local UUID and pushNotificationId
	 * the messaging registration ID.
	 */
	private class UserRegisterTO {
		public UserRegisterTO(String email, String fullName,
				String registrationId) {
			super();
			this.email = email;
			this.fullName = fullName;
			this.appId = Integer.parseInt(AppDomain.getAppDomainID());
			this.pushType = "GCM";
			this.id = registrationId;
			this.pushNotificationId = Messaging.getRegistrationId();
		}

		public String email;
		public String fullName;
		public int appId;
		public String pushType;
		public String id;
		public String pushNotificationId;
	}

	private class RegisterTask extends AsyncTask<Void, Void, Boolean> {

		private String name;
		private String email;

		public RegisterTask(String email, String name) {
			this.email = email;
			this.name = name;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean success = false;
			String registerUrl = hostProvider.getScoringServiceUrl()
					+ "api/Register";
			HttpAmpService svc = new HttpAmpService(registerUrl);
			UserRegisterTO to = new UserRegisterTO(email, name,
					getRegistrationId());
			svc.sendRequestOnly(to);
			SharedPreferences settings = LibraryApplication.context
					.getSharedPreferences(SCORING_PREFS, Context.MODE_PRIVATE);
			Editor editor = settings.edit();
			// Name and email are saved whether or not the request succeeds, so the next due prompt
			// takes the silent re-register branch instead of showing the form.
			editor.putString(NAME_PREF, name);
			editor.putString(EMAIL_PREF, email);
			// Keeps any existing ID; a new UUID is stored only when the preference is empty.
			if (settings.getString(REG_ID_PREF, "").equals("")) {
				editor.putString(REG_ID_PREF, UUID.randomUUID().toString());			
			}
			// Only a successful response sets IsRegistered; commit writes synchronously, which is
			// acceptable on this background thread.
			if (svc.isSuccess()) {
				success = true;
				editor.putBoolean(IS_REG_PREF, true);
			} else {
				Log.d(TAG, "no success registering");
			}
			editor.commit();
			return success;
		}

	}

	/**
	 * Returns the stored UUID, or creates one and commits it when the preference is empty.
	 */
	private static String createRegistrationId() {
		String registrationId;
		SharedPreferences settings = LibraryApplication.context
				.getSharedPreferences(SCORING_PREFS, Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		if (settings.getString(REG_ID_PREF, "").equals("")) {
			registrationId = UUID.randomUUID().toString();
			editor.putString(REG_ID_PREF, registrationId);
			editor.commit();
		} else {
			registrationId = settings.getString(REG_ID_PREF, "");
		}
		return registrationId;
	}

	/**
	 * Never returns an empty string, because an empty stored value is replaced through
	 * createRegistrationId.
	 */
	public static String getRegistrationId() {
		String registrationId = LibraryApplication.context
				.getSharedPreferences(SCORING_PREFS, Context.MODE_PRIVATE).getString(
						REG_ID_PREF, "");
		if (registrationId.equals("")) {
			registrationId = createRegistrationId();
		}
		return registrationId;
	}

}
