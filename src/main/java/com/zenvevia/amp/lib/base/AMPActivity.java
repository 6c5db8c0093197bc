package com.zenvevia.amp.lib.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.di.ActivityComponent;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.di.HasApplicationComponent;

import javax.inject.Inject;

public class AMPActivity extends AppCompatActivity implements HasActivityComponent {
	protected ActivityComponent component;

	@Inject protected BaseActivityHelper helper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Injection comes before super.onCreate, so helper is set for anything super.onCreate
		// restores.
		getComponent().inject(this);
		super.onCreate(savedInstanceState);
		// Uses the Name extra when present, else the class name.
		helper.onCreate(getIntent().hasExtra("Name") ? getIntent().getStringExtra("Name") : getClass().getName());
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public ActivityComponent getComponent() {
		// Built on first use, so fragments may ask for it before onCreate runs.
		// LibraryApplication.context must implement HasApplicationComponent.
		if (component == null) {
			component = ((HasApplicationComponent) LibraryApplication.context).provideActivityComponent(this);
		}
		return component;
	}

	@Override
	protected void onStart() {
		super.onStart();
		helper.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		helper.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		helper.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		helper.onPause();
	}

	@Override
	protected void onDestroy() {
		// The helper is torn down before super, the reverse of the other callbacks.
		helper.onDestroy();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The single | means both calls always run. The menu shows if either returns true.
		return helper.onCreateOptionsMenu(menu) | super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		helper.onPrepareOptionsMenu(menu);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// super sees the item only if the helper did not handle it.
		return helper.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!helper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	public Intent getMainIntent() {
		return helper.getMainIntent();
	}

	public void setupBackground(View layout) {
		helper.setupBackground(layout, "bgimagepath", "backgroundcolor");
	}
}
