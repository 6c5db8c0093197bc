package com.zenvevia.amp.lib.base;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.ServiceManager;
import com.zenvevia.amp.lib.di.ActivityComponent;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.di.HasApplicationComponent;
import com.zenvevia.amp.lib.web.WebViewManager;

import javax.inject.Inject;

public class AMPListActivity extends ListActivity implements HasActivityComponent {
	protected ActivityComponent component;

	@Inject ServiceManager serviceManager;
	@Inject protected BaseActivityHelper helper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The component is made here, so getComponent returns null before onCreate.
		component = ((HasApplicationComponent) LibraryApplication.context).provideActivityComponent(this);
		// Injection comes before super.onCreate, so serviceManager and helper are set for every
		// later callback.
		component.inject(this);
		super.onCreate(savedInstanceState);
		helper.onCreate(getIntent().hasExtra("Name") ? getIntent().getStringExtra("Name") : getClass().getName());
	}

	@Override
	public ActivityComponent getComponent() {
		return component;
	}

	/**
	 * Uses the ItemType extra of act's intent, which is null if the intent has none.
	 */
	public static String getHeaderHtml(int itemId, String content, Activity act) {
		return new WebViewManager(itemId).reformatHtml(content, act.getIntent().getStringExtra("ItemType"));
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
		// Services resume after super and before the helper; onPause keeps the same order.
		serviceManager.resumeServices(this);
		helper.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		serviceManager.pauseServices(this);
		helper.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Both calls run because of the single |, and true from either shows the menu.
		return helper.onCreateOptionsMenu(menu) | super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		helper.onPrepareOptionsMenu(menu);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return helper.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!helper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
