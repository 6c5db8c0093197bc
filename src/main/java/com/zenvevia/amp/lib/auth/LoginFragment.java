/*
 * Shows the login layout in a fragment, and a lazily created LoginScreenHelper binds the inflated
 * views and handles the button clicks. After login, logout or cancel, closing the screen finishes
 * the host activity.
 */
package com.zenvevia.amp.lib.auth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpFragment;

/**
 * A fragment that handles logging into a site.
 */
public class LoginFragment extends AmpFragment implements View.OnClickListener, LoginScreen {

	private LoginScreenHelper helper; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Goes through the four-argument overload, so a subclass that passes another layout still
		// gets the helper setup.
		View view = onCreateView(inflater, container, savedInstanceState, R.layout.auth_login);
		return view;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState, int layoutId) {
		View view = super.onCreateView(inflater, container, savedInstanceState, layoutId);
		// The activity is passed as the context because the helper reads stored credentials
		// through it and shows alerts with it.
		getLoginScreenHelper().setupLoginScreenView(getActivity(), view, this);
		return view;
	}
	
	@Override
	public LoginScreenHelper getLoginScreenHelper() {
		if(helper == null){
			helper = new LoginScreenHelper(this);
		}
		return helper;		
	}

	@Override
	public void onClick(View view) {
		getLoginScreenHelper().handleOnClick(getActivity(), this, view);		
	}

	@Override
	public void handleCloseScreen() {
		// Finishing the host activity is how this screen closes after login, logout or cancel.
		getActivity().finish();
	}

	@Override
	public boolean getLoginCanceled() {
		return getLoginScreenHelper().isCanceled();
	}
}
