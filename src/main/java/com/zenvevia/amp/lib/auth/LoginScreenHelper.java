package com.zenvevia.amp.lib.auth;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvevia.amp.lib.AlertService;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.http.HttpAmpService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This object is used to manage off the behavior of the Login Screen,
 * and is leveraged as both a Dialog and a Fragment.  Essentially, if
 * you do not use this to manage your View, you will be rewriting it
 * twice for different components of logging in, i.e Dialog and Activity.
 */
public class LoginScreenHelper {
	
	public static final String TAG = "LoginScreenHelper";
	private EditText mMemberId;
	private EditText mLast4Ssn;
	private CheckBox mRememberMeCheckBox;
	private Button mLoginButton;
	private Button mLogoutButton;

	/**
	 * Written by the background login task and read by hasValidCreds and onPostExecute.
	 */
	private boolean validCreds = false; 
	/**
	 * Copied from the input fields on each login click and stored in onPostExecute when the login
	 * succeeds.
	 */
	private String memberId;
	private String last4Ssn;
	private boolean canceled = false;

	private LoginScreen loginScreen;
	
	/**
	 * This constructor must be called by any component using
	 * this class.
	 * @param loginScreen
	 */
	public LoginScreenHelper(LoginScreen loginScreen){
		this.loginScreen = loginScreen;
	}
	
	/**
	 * Returns the layout used for the login screen.
	 * @return login screen layout resource
	 */
	public int getLoginLayoutId() {
		return R.layout.auth_login;
	}

	/**
	 * Handles all processing for setting up the login screen view, whether the screen is in the
	 * logged-in or logged-out state.
	 * 
	 * @param loginScreenView
	 */
	public void setupLoginScreenView(Context ctx, View loginScreenView, View.OnClickListener onClickListener) {
		mMemberId = (EditText) loginScreenView.findViewById(R.id.member_id);
		mLast4Ssn = (EditText) loginScreenView.findViewById(R.id.last4_ssn);
		mRememberMeCheckBox = (CheckBox) loginScreenView.findViewById(R.id.remember_me_checkbox);
		mRememberMeCheckBox.setButtonDrawable(R.drawable.remember_me_checkbox);
		mLoginButton = (Button) loginScreenView.findViewById(R.id.login_button);
		mLogoutButton = (Button) loginScreenView.findViewById(R.id.logout_button);
		
		// Check the login and set up the screen appropriately
		if (Credentials.isLoggedIn(ctx)) {
			// Display the Member ID and last 4 SSN as text, and show the "Logout" button instead of the "Sign In" button
			TextView memberId = (TextView) loginScreenView.findViewById(R.id.member_id_entered);
			memberId.setVisibility(View.VISIBLE);
			mMemberId.setVisibility(View.GONE);
			memberId.setText(Credentials.getMemberId(ctx));
			
			TextView last4Ssn = (TextView) loginScreenView.findViewById(R.id.last4_ssn_entered);
			last4Ssn.setVisibility(View.VISIBLE);
			mLast4Ssn.setVisibility(View.GONE);
			last4Ssn.setText(Credentials.getLast4Ssn(ctx));
			
			mLoginButton.setVisibility(View.GONE);
			mLogoutButton.setVisibility(View.VISIBLE);
			mLogoutButton.setOnClickListener(onClickListener);

			// Get rid of the "Cancel" button
			loginScreenView.findViewById(R.id.cancel_button).setVisibility(View.GONE);
			
			// Get rid of the "Remember Me" checkbox
			mRememberMeCheckBox.setVisibility(View.GONE);
		} else {		
			mLoginButton.setOnClickListener(onClickListener);
			loginScreenView.findViewById(R.id.cancel_button).setOnClickListener(onClickListener);
		}
		
		// Runs in both states, so with remember on the input fields are filled even when they are
		// hidden.
		if(Credentials.isRememberLoginInfo(ctx)){
			String memberId = Credentials.getMemberId(ctx);
			if (memberId != null) {
				mMemberId.setText(memberId);
			}
			String last4Ssn = Credentials.getLast4Ssn(ctx);
			if (last4Ssn != null) {
				mLast4Ssn.setText(last4Ssn);
			}
			mRememberMeCheckBox.setChecked(true);
		}
	}
	
	/**
	 * Indicates whether the last login attempt got valid credentials.
	 * @return validCreds
	 */
	public boolean hasValidCreds() {
		return validCreds;
	}

	/**
	 * Handles clicks on the login, logout and cancel buttons.
	 * @param onClickListener
	 * @param view
	 */
	public void handleOnClick(Context ctx, View.OnClickListener onClickListener, View view){
		if(view.getId() == R.id.login_button){
			memberId = mMemberId.getText().toString();
			last4Ssn = mLast4Ssn.getText().toString(); 
			
			// The remember choice is saved on every click, before validation, so it is kept even
			// when the input is rejected.
			if (mRememberMeCheckBox.isChecked()) {
				Credentials.setRememberLoginInfo(ctx, true);
			} else {
				Credentials.setRememberLoginInfo(ctx, false);
			}
			
			// Only an empty member ID is rejected; the SSN part must be exactly four characters,
			// which also rejects an empty field.
			if(memberId.equals("")) {
				Log.d(TAG, "member id is empty.");
				AlertService.presentAlert(ctx, "Login Error", "Please enter your Member ID.");
			} else if (last4Ssn.equals("") || last4Ssn.length() != 4) {
				Log.d(TAG, "ssn is empty.");
				AlertService.presentAlert(ctx, "Login Error", "Please enter the last four digits of your Social Security number.");
			}else{
				// The request runs in the background; onPostExecute closes the screen unless the
				// progress dialog was cancelled.
				new LogIntoAtpeTask(ctx).execute(memberId, last4Ssn);
			}
		}else if(view.getId() == R.id.logout_button){
			if (mRememberMeCheckBox.isChecked()) {
				Credentials.setRememberLoginInfo(ctx, true);
			} else {
				Credentials.setRememberLoginInfo(ctx, false);
			}
			// Logout drops only name and role; the member ID and SSN remain for prefilling.
			Credentials.clearLoginCredentials(ctx);
			loginScreen.handleCloseScreen();
		}else if(view.getId() == R.id.cancel_button){
			// The flag is set before closing so the dismiss listener sees it and skips the
			// no-access dialog.
			setCanceled(true);
			loginScreen.handleCloseScreen();
		}
	}

	public boolean isCanceled() {
		return canceled;
	}

	public void setCanceled(boolean canceled) {
		this.canceled = canceled;
	}

	/**
	 * Handles authorization for AMP resources.  The logic for this is the same for activities, 
	 * fragments, and actions, so added here.
	 * @param ctx
	 * @param itemId
	 * @param handler auth handler callback
	 */
	public static void handleAuthorization(final Activity ctx, final int itemId, final AuthHandler handler) {
		
		// When access is not limited, every item succeeds without checking roles or login.
		if (!AuthManager.isLoginRequired(ctx)) {
			// Handler exceptions are printed and swallowed here and in every branch below, so a
			// failing callback does not stop the flow.
			try {
				handler.onAuthSuccess();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			final boolean loggedIn = Credentials.isLoggedIn(ctx);
			final boolean authorized = AuthManager.isAuthorized(ctx, itemId);

			if (!authorized) {
				// A logged-in user whose role is too low is refused at once; only a user who is
				// not logged in gets a login dialog.
				if (loggedIn) {
					AuthManager.showNoAccessDialog(ctx);
					try {
						handler.onAuthFailed();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// Dialogs must be created and shown on the UI thread; runOnUiThread runs the
					// code directly when already on it.
					ctx.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							LoginDialog dialog = new LoginDialog(ctx);
							dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									LoginDialog loginDialog = ((LoginDialog)dialog);

									// Checked again because a login in the dialog may have stored
									// a new role.
									boolean newAuthorized = AuthManager
											.isAuthorized(ctx, itemId);
									if (newAuthorized) {
										try {
											handler.onAuthSuccess();
										} catch (Exception e) {
											e.printStackTrace();
										}
									} else {
										// A user who cancelled sees no no-access dialog, but
										// onAuthFailed is still called.
										if(!loginDialog.getLoginCanceled()) {
											AuthManager.showNoAccessDialog(ctx);
										}
										try {
											handler.onAuthFailed();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							});
							dialog.show();
						}
					});
				}
			} else {
				try {
					handler.onAuthSuccess();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**************************************************************************
	 * Logs the user in against the authentication service. 
	 **************************************************************************/
	private class LogIntoAtpeTask extends AsyncTask<String, Void, Void> {
		private ProgressDialog mProgressDialog;
		private boolean mIsCanceled = false;
		private boolean loginSuccessful = false;
		private Context mContext;
		
		public LogIntoAtpeTask(Context ctx) {
			mContext = ctx;
		}
		
		@Override
		protected void onPreExecute() {
			// The dialog is indeterminate and cancelable; cancelling only sets the flag, and the
			// request itself keeps running.
			mProgressDialog = ProgressDialog.show(
					mContext,
					null, 
					mContext.getString(R.string.signing_in), 
					true, 
					true, 
					new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							mIsCanceled = true;								
						}
					});
		}

		@Override
		protected Void doInBackground(String... args) {
			// Reset first so a missing or unparsable response leaves the credentials marked
			// invalid.
			validCreds = false;
			HttpAmpService httpManager = new HttpAmpService(mContext.getString(R.string.auth_url));
			
			String xml = httpManager.getXmlForPost(buildSoapMessage(args[0], args[1]));
			if (xml == null) {
				Log.e(TAG, "Authentication service returned null");
			} else {
				Log.d(TAG, xml.toString());
				try {
					int offset = xml.indexOf("<userAuthResult>[");
					// The end tag is searched from the start tag on; if either is missing, nothing
					// is stored and validCreds stays false.
					int end = xml.indexOf("]</userAuthResult>", offset);
					if (offset >= 0 && end >= 0) {
						// 17 is the length of "<userAuthResult>[", so for
						// "<userAuthResult>[{...}]</userAuthResult>" the text parsed is "{...}", a
						// single object from inside the brackets.
						JSONObject json = new JSONObject(xml.substring(offset + 17, end));
						// The name arrives Base64 encoded; a stored Role of 0 would still leave
						// the user counted as logged out.
						String name = new String(Base64.decode(json.getString("Name"), Base64.NO_WRAP));
						int role = json.getInt("Role");
						Credentials.storeLoginCredentials(mContext, name, role);
						//Set boolean to indicate that their credentials 
						//are valid.
						validCreds = true;
					}
				} catch (JSONException e) {
					Log.e(TAG, "Error parsing JSON response", e);
				}
			}
			return null;
		}
		
		/**
		 * Construct the SOAP message for authentication.
		 * 
		 * @param memberId Member ID
		 * @param last4Ssn The last four digits of the user's Social Security number
		 * @return
		 */
		private String buildSoapMessage(String memberId, String last4Ssn) {
			StringBuilder builder = new StringBuilder();
			builder.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n")
				   .append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">\n")
				   .append("<soap:Body>\n")
				   .append("<userAuth xmlns=\"http://www.member-service.example/\">")
				   .append("<oAuth>")
				   .append(Base64.encodeToString(memberId.getBytes(), Base64.NO_WRAP))
				   .append(',')
				   .append(Base64.encodeToString(last4Ssn.getBytes(), Base64.NO_WRAP))
				   .append("</oAuth>\n")
				   .append("</userAuth>\n")
				   .append("</soap:Body>\n</soap:Envelope>");
			return builder.toString();
		}
		
		@Override
		protected void onPostExecute(Void v) {
			// Member ID and SSN are stored only while the progress dialog is still showing; name
			// and role were already stored in doInBackground.
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
				if(validCreds){
					// Store credentials
					Credentials.storeLoginInfo(mContext, memberId, last4Ssn);
				}
			}
			// After a cancel the screen stays open for another attempt.
			if (!mIsCanceled) {
				loginScreen.handleCloseScreen();
			}
		}		
	}
}
