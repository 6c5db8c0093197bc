/*
 * Shows the shared login layout in a dialog and hands view setup and button clicks to one lazily
 * created LoginScreenHelper. Closing the screen dismisses the dialog, and a dismiss listener can
 * then ask getLoginCanceled whether the user cancelled.
 */
package com.zenvevia.amp.lib.auth;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.zenvevia.amp.lib.R;

/**
 * This class presents a member login screen in a dialog.
 */
public class LoginDialog
	extends Dialog
	implements View.OnClickListener, LoginScreen {
	
	private static final String TAG = "LoginDialog";
	private LoginScreenHelper helper;
		
	public LoginDialog(Context context) {
		super(context);
		setTitle(R.string.member_login_title);
		
		View loginScreenView = getLayoutInflater().inflate(getLoginScreenHelper().getLoginLayoutId(), null);
		getLoginScreenHelper().setupLoginScreenView(getContext(), loginScreenView, this);
		setContentView(loginScreenView);
	}

	public void onClick(View view) {
		getLoginScreenHelper().handleOnClick(getContext(), this, view);
	}

	@Override
	public LoginScreenHelper getLoginScreenHelper() {
		// Created on first request, so the constructor, the click handler and getLoginCanceled all
		// share one helper and its cancel flag.
		if(helper == null){
			helper = new LoginScreenHelper(this);
		}
		return helper;
	}

	@Override
	public void handleCloseScreen() {
		dismiss();
	}
	
	@Override
	public boolean getLoginCanceled() {
		return getLoginScreenHelper().isCanceled();
	}	
}
