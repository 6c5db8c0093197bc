package com.zenvevia.amp.lib.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.zenvevia.amp.lib.CheckRevisionTask;
import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.HomeActivity;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.PostLaunchTask;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.ServiceManager;
import com.zenvevia.amp.lib.SyncCallableService;
import com.zenvevia.amp.lib.billing.BillingManager;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.locations.AmpLocationManager;
import com.zenvevia.amp.lib.messaging.DownloadMessagesCallable;
import com.zenvevia.amp.lib.nav.NavigationManagerImpl;
import com.zenvevia.amp.lib.slider.DrawerHandledListener;
import com.zenvevia.amp.lib.slider.SlideMenuFragment;
import com.zenvevia.amp.lib.sponsor.SponsorService;
import com.zenvevia.amp.lib.util.AppStyler;

import javax.inject.Inject;

/**
 * Host activity for a single content fragment chosen from the intent. Top-level screens may add a
 * slide drawer.
 */
public class AmpFragmentActivity extends HomeActivity implements DrawerHandledListener {
	@Inject ServiceManager serviceManager;
	@Inject SponsorService sponsorService;
	@Inject protected BaseActivityHelper helper;
	@Inject CheckRevisionTask checkRevisionTask;
	@Inject PostLaunchTask postLaunchTask;
	@Inject SyncCallableService callableSvc;
	@Inject DownloadMessagesCallable downloadMessageCallable;
	@Inject HostProvider hostProvider;
	@Inject BillingManager billingManager;
	@Inject AmpLocationManager locationManager;
	@Inject Factory factory;

	protected View mView;
	private DrawerLayout drawerLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Passes null so the fragment is looked up from the intent.
		onCreate(savedInstanceState, (Fragment) null);
	}

	public void onCreate(Bundle savedInstanceState, String fragmentClassName) {
		onCreate(savedInstanceState, Fragment.instantiate(this, fragmentClassName, null));
	}

	public void onCreate(Bundle savedInstanceState, Fragment fragment) {
		super.onCreate(savedInstanceState);
		// Injection must come before the helper call below.
		getComponent().inject(this);
		// The helper's screen name is the "Name" extra, or the class name when that extra is
		// absent.
		helper.onCreate(getIntent().hasExtra("Name") ? getIntent().getStringExtra("Name") : getClass().getName());

		Intent intent = getIntent();
		String name = intent.getStringExtra("Name");
		if (name != null) {
			setTitle(name);
		}
		boolean isTopLevel = intent.getBooleanExtra(BaseActivityHelper.IS_TOP_LEVEL_EXTRA, false);
		AppStyler.setDisplayHomeAsUpEnabled(this, !isTopLevel);

		mView = findViewById(android.R.id.content);
		int container = android.R.id.content;
		// The drawer exists only on top-level screens with slider navigation. Everywhere else
		// drawerLayout stays null.
		if (isTopLevel && LibraryApplication.isSliderNavigation()) {
			setContentView(R.layout.slider_home);
			drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
			((SlideMenuFragment) getSupportFragmentManager().findFragmentById(R.id.drawer)).setDrawerListener(this);
			container = R.id.content_frame;
		}

		// On recreation the fragment manager restores the earlier fragment, so adding one again
		// would stack a duplicate.
		if (savedInstanceState == null) {
			if (fragment == null) {
				fragment = getFragment(intent);
			}
			if (fragment != null) {
				// Arguments set by the caller are kept. Only a fragment without arguments gets the
				// intent extras.
				if (fragment.getArguments() == null) {
					fragment.setArguments(NavigationManagerImpl.intentToFragmentArguments(intent));
				}
				getSupportFragmentManager().beginTransaction().add(container, fragment).commit();
			}
		}

		// postLaunchTask runs on every top-level creation, recreation included.
		if (isTopLevel) {
			postLaunchTask.execute(this);
		}
	}

	/**
	 * Asks for a fragment for the intent directly. Failing that, it builds the item's own intent,
	 * merges the original extras into it and tries again. It may return null, and then no fragment
	 * is added.
	 */
	protected Fragment getFragment(Intent intent) {
		Fragment found = navManager.getFragment(intent);
		Item item = (Item) intent.getSerializableExtra("Item");
		if (found == null && item != null) {
			Intent itemIntent = navManager.getIntentForItem(item);
			if (itemIntent != null) {
				itemIntent.putExtras(intent);
				found = navManager.getFragment(itemIntent);
			}
		}
		return found;
	}

	public Intent getMainIntent() {
		return helper.getMainIntent();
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
		if (!getIntent().getBooleanExtra("hidesponsor", false)) {
			View sponsorBar = findViewById(R.id.sponsor_bar);
			if (sponsorBar != null) {
				sponsorService.checkSponsorBarAndShow(sponsorBar, this, getIntent().getIntExtra("Id", 0));
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		helper.onPause();
		sponsorService.pauseSponsorBar();
	}

	@Override
	protected void onDestroy() {
		// The helper cleans up before super tears the activity down.
		helper.onDestroy();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The non-short-circuit | makes the super call run even when the helper already filled the
		// menu.
		return helper.onCreateOptionsMenu(menu) | super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		helper.onPrepareOptionsMenu(menu);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home toggles the drawer only on screens that have one. Otherwise the helper gets the
		// item.
		if (drawerLayout != null && item.getItemId() == android.R.id.home) {
			View drawer = findViewById(R.id.drawer);
			if (drawerLayout.isDrawerOpen(drawer)) {
				drawerLayout.closeDrawer(drawer);
			} else {
				drawerLayout.openDrawer(drawer);
			}
			return true;
		}
		return helper.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
	}

	@Override
	public void handleItemSelected(Item item) {
		navManager.handleItemClickAndLoadActivity(this, 0, item);
	}

	@Override
	public void closeDrawer() {
		// The slide menu gets this activity as its listener only in the slider branch of onCreate,
		// which is where drawerLayout is set.
		drawerLayout.closeDrawers();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		helper.handleActivityResult(requestCode, resultCode, data);
	}
}
