package com.zenvevia.amp.lib.map.gps_map;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.di.HasActivityComponent;

import javax.inject.Inject;

/**
 * Forwards each fragment lifecycle and menu callback to MapLifecycleHelper after the fragment's
 * own handling.
 */
public class GoogleMapFragment extends AmpFragment {
	@Inject MapLifecycleHelper mapLifecycleHelper;

	private View view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((HasActivityComponent) getActivity()).getComponent().inject(this);
		mapLifecycleHelper.init(getActivity());
		// The map controller's onCreate needs the helper initialized with the activity.
		mapLifecycleHelper.getMapController().onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The helper always receives a non-null bundle, empty when no arguments were set.
		Bundle arguments = getArguments() != null ? getArguments() : new Bundle();
		view = mapLifecycleHelper.onCreateView(null, inflater, container, arguments, getActivity());
		return super.onCreateView(inflater, container, savedInstanceState, view);
	}

	@Override
	public void onShowedAndCreated() {
		super.onShowedAndCreated();
		mapLifecycleHelper.mapIsVisible(view);
	}

	@Override
	public void onResume() {
		super.onResume();
		mapLifecycleHelper.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapLifecycleHelper.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapLifecycleHelper.onSaveInstanceState(outState);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mapLifecycleHelper.onLowMemory();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mapLifecycleHelper.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapLifecycleHelper.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mapLifecycleHelper.onDetach();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mapLifecycleHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		mapLifecycleHelper.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The helper gets first claim; super runs only when the helper did not handle the item.
		return mapLifecycleHelper.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
	}
}
