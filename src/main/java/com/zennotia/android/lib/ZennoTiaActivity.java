/*
 * Full-screen activity that hosts the ZennoTia web view. On creation it makes sure the shared
 * config is set up, shows a splash image instead of the web view when splash is enabled, hides the
 * status bar, and installs the app's custom action bar layout if one exists. The web view wrapper
 * is created on the first resume and torn down in onDestroy. Between resume and pause, a
 * priority-2 receiver aborts the ordered push-received broadcast, so lower-priority receivers of
 * it get nothing while this screen is in the foreground.
 */
package com.zennotia.android.lib;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.zennotia.android.ZennoTia;
import com.zennotia.android.R;

@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
public class ZennoTiaActivity extends Activity {
	private static final String TAG = "ZennoTiaActivity";
	private static final String ZENNOTIA_DISMISS_WEBVIEW = "zennotia_dismiss_webview";
	private static final String ZENNOTIA_CUSTOM_WEBVIEW_ACTION_BAR_LAYOUT = "zennotia_custom_webview_action_bar_layout";

	// The same process-wide config object is read by ZennoTiaMonitor and the other classes that
	// call sharedInstance.
	private ZennoTiaConfig config = ZennoTiaConfig.sharedInstance();
	private ZennoTiaWebViewWrapper zennoTiaWebViewManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zennotia);
		// ZennoTia.setup runs only when no domain or app has been stored yet, so a config that is
		// already set up is not set up again.
		if (!config.isReady()) {
			ZennoTia.setup(this);
		}

		if (config.isSplashEnabled()) {
			if (ZennoTiaUtils.canAccessActionBar() && getActionBar() != null) {
				getActionBar().hide();
			}
			// A result of 0 means no splash resource was found; the web view then stays visible
			// and only an error is logged.
			int splashResId = ZennoTiaUtils.findZennotiaSplashId(this);
			if (splashResId != 0) {
				findViewById(splashResId).setVisibility(View.VISIBLE);
				findViewById(R.id.zennotia_webview).setVisibility(View.GONE);
			} else {
				Log.e(TAG, "Unable to find zennotia_splash image");
			}
		}

		// Below API 16 the window fullscreen flag hides the status bar; from API 16 the decor
		// view's system UI flag does it instead.
		if (Build.VERSION.SDK_INT < 16) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			View decorView = getWindow().getDecorView();
			int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
			decorView.setSystemUiVisibility(uiOptions);
		}
		applyCustomActionBarLayoutIfRequired();
	}

	private void applyCustomActionBarLayoutIfRequired() {
		if (ZennoTiaUtils.canAccessActionBar() && getActionBar() != null) {
			ActionBar actionBar = getActionBar();

			// getIdentifier returns 0 when the app has no layout with this name, and the default
			// action bar is then left untouched.
			int customActionBarLayout = getApplicationContext().getResources().getIdentifier(ZENNOTIA_CUSTOM_WEBVIEW_ACTION_BAR_LAYOUT, "layout",
					getApplicationContext().getPackageName());

			if (customActionBarLayout != 0) {
				// The title, home, logo and tab displays are all switched off, so the custom view
				// is the only thing the action bar shows.
				actionBar.setDisplayShowTitleEnabled(false);
				actionBar.setDisplayShowHomeEnabled(false);
				actionBar.setDisplayHomeAsUpEnabled(false);
				actionBar.setDisplayUseLogoEnabled(false);
				actionBar.setDisplayShowCustomEnabled(true);
				actionBar.setHomeButtonEnabled(false);
				actionBar.removeAllTabs();

				actionBar.setCustomView(customActionBarLayout);

				// This must run after setCustomView, because the dismiss button is looked up among
				// the views that call inflated.
				bindToDismissWebviewButtonIfRequired();
			}
		}
	}

	private void bindToDismissWebviewButtonIfRequired() {
		// A result of 0 means the app has no view id with this name, and no click handler is
		// bound.
		int dismissWebviewResId = getApplicationContext().getResources().getIdentifier(ZENNOTIA_DISMISS_WEBVIEW, "id", getApplicationContext().getPackageName());
		if (dismissWebviewResId != 0) {
			// The parent intent is resolved once, when the handler is bound, and every click
			// reuses it.
			final Intent upIntent = NavUtils.getParentActivityIntent(this);
			findViewById(dismissWebviewResId).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NavUtils.navigateUpTo((Activity) v.getContext(), upIntent);
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The wrapper is built only on the first resume; later resumes keep the existing one.
		if (zennoTiaWebViewManager == null) {
			loadWebView();
		}

		// Registration happens on every resume and is undone in onPause, so the receiver is active
		// only in the foreground. The two calls must stay paired, or unregisterReceiver throws for
		// a receiver that was not registered.
		registerReceiver(abortNotificationInStatusBarReceiver, getZennoTiaPushedReceivedIntentFilter());
	}

	private void loadWebView() {
		WebView myWebView = (WebView) findViewById(R.id.zennotia_webview);

		zennoTiaWebViewManager = new ZennoTiaWebViewWrapper(myWebView, this);
		// Passes along the show resolved from the intent or config, and the push-notification flag
		// from the launching intent.
		zennoTiaWebViewManager.loadWebView(getShowToDisplay(), isTriggeredFromPushNotification());
	}

	@Override
	protected void onPause() {
		unregisterReceiver(abortNotificationInStatusBarReceiver);

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// cleanup wrapper
		zennoTiaWebViewManager.cleanup();
		zennoTiaWebViewManager = null;

		super.onDestroy();
	}

	// A non-empty "show" extra takes precedence. Otherwise the config's show is used, and that may
	// be null. Example: an extra of "" falls through to the config value.
	private String getShowToDisplay() {
		String show = null;

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String showFromExtra = bundle.getString("show");
			if (showFromExtra != null && !showFromExtra.isEmpty()) {
				return showFromExtra;
			}
		}

		// if nothing to display has been given have it been set in the config?
		if (config.getShow() != null) {
			show = config.getShow();
		}

		return show;
	}

	private boolean isTriggeredFromPushNotification() {
		boolean fromPushNotification = false;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// getBoolean returns false when the extra is absent.
			fromPushNotification = bundle.getBoolean("fromPushNotification");
		}

		return fromPushNotification;
	}

	// Its action string is built the same way as the one ZennoTiaGcmIntentService broadcasts. A
	// matching action is aborted, and any other action is only logged.
	private BroadcastReceiver abortNotificationInStatusBarReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, android.content.Intent intent) {
			// ALWAYS ABORT ANY PUSH NOTIFICATION when the zennotia activity is active
			String pushReceivedAction = context.getPackageName() + ".intent.ZENNOTIA_PUSH_RECEIVED";

			String action = intent.getAction();
			Log.d(TAG, String.format("Received intent with action %s", action));
			if (pushReceivedAction.equals(action)) {
				// Aborting an ordered broadcast stops its delivery to receivers of lower priority.
				abortBroadcast();
			} else {
				Log.d(TAG, String.format("Ignoring intent with unsupported action %s", action));
			}
		};
	};

	private IntentFilter getZennoTiaPushedReceivedIntentFilter() {
		IntentFilter receivedIntentFilter = new IntentFilter(getApplicationContext().getPackageName() + ".intent.ZENNOTIA_PUSH_RECEIVED");
		// Priority 2 puts this receiver ahead of lower-priority receivers of the same action,
		// which is what lets the abort above reach them.
		receivedIntentFilter.setPriority(2); // priority within the ordered broadcast
		return receivedIntentFilter;
	}
}
