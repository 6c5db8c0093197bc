/*
 * Prepares a WebView to host the web app. It enables JavaScript, DOM storage and caching, tags the
 * user agent, installs its own WebViewClient, and adds the push JavaScript bridge when the config
 * integrates push notifications. loadWebView builds the app URL from the shared ZennoTiaConfig.
 * The client keeps app and Facebook pages inside the view and sends other links to outside
 * activities. It also reloads the last app page after a Facebook share dialog, and when a page
 * finishes it swaps the splash for the web view unless forceAsInvisible was called. Both classes
 * hold the WebView and Activity only through weak references.
 */
package com.zennotia.android.lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zennotia.android.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint({"SetJavaScriptEnabled", "NewApi"})
public class ZennoTiaWebViewWrapper {

    private static final String TAG = "ZennoTiaWebViewWrapper";

    // A weak reference lets the WebView be collected apart from this wrapper; each method does
    // nothing once it is gone.
    private WeakReference<WebView> webViewWeakRef;
    private ZennoTiaWebViewClient webViewClient;

    private ZennoTiaConfig config;

    public ZennoTiaWebViewWrapper(WebView webView, Activity activity) {
        this.webViewWeakRef = new WeakReference<WebView>(webView);
        this.config = ZennoTiaConfig.sharedInstance();

        List<String> zeusPendingCalls = new ArrayList<String>();
        this.webViewClient = new ZennoTiaWebViewClient(activity, webView, zeusPendingCalls);

        webView.getSettings().setJavaScriptEnabled(true);

        // Prefix the default user agent so the webapp can identify the SDK
        webView.getSettings().setUserAgentString(
                               String.format("ua-android-zennotia %s", webView.getSettings().getUserAgentString())
         );

        // This setting exists only from API 16, so older platforms skip it.
        if (Build.VERSION.SDK_INT >= 16) {
            webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        }

        webView.getSettings().setDomStorageEnabled(true);
        // Media may start without a tap; forceAsInvisible turns the requirement back on.
        setMediaPlaybackRequiresUserGesture(webView, false);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setAppCachePath(activity.getApplicationContext().getCacheDir().getAbsolutePath());
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        // Installing the client routes URL loading and page events through ZennoTiaWebViewClient
        // below.
        webView.setWebViewClient(this.webViewClient);

        // Page scripts see the bridge as the global PushNotificationAndroidJsInterface. It wraps
        // the config's shared registration bean, so changes made from the page update that same
        // bean.
        if (config.isZennoTiaIntegratedWithPushNotification()) {
            webView.addJavascriptInterface(
                    new PushNotificationAndroidJsInterface(activity.getApplicationContext(), config.getNotificationRegistration()),
                    "PushNotificationAndroidJsInterface");
        }
    }

    private void setMediaPlaybackRequiresUserGesture (WebView webView, boolean isRequired) {
        // setMediaPlaybackRequiresUserGesture exists only from API 17; on older platforms the call
        // is skipped.
        if (Build.VERSION.SDK_INT >= 17) {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(isRequired);
        }
    }

    public void cleanup() {
        WebView webView = this.webViewWeakRef.get();
        if (webView != null) {
            webView.stopLoading();
            // onPageFinished ignores about:blank, so this load does not trigger the splash swap.
            webView.loadUrl("about:blank");
        }
    }

    public void forceAsInvisible() {
        WebView webView = this.webViewWeakRef.get();
        if (webView != null) {
            // Hides the view, stops network images and requires a gesture for media; the client
            // flag keeps onPageFinished from showing the view again.
            webView.setVisibility(View.GONE);
            webView.getSettings().setBlockNetworkImage(true);
            setMediaPlaybackRequiresUserGesture(webView, true);

            webViewClient.setForceInvisible(true);
        }
    }

    public void loadWebView() {
        loadWebView(null, false);
    }

    public void loadWebView(String show, boolean triggeredFromPushNotification) {
        WebView webView = this.webViewWeakRef.get();
        if (webView != null) {
            // Older platforms fall back to plain http
            String proto = ZennoTiaUtils.getZennoTiaApiProtocol();

            String urlString;
            if (show != null) {
                if (config.getRegion() != null) {
                    urlString = String.format(proto + "://%s/%s?os=%s&app=%s&region=%s&embedded=true&ipwsdk=true", config.getDomain(), show, config.getOs(), config.getApp(), config.getRegion());
                } else {
                    urlString = String.format(proto + "://%s/%s?os=%s&app=%s&embedded=true&ipwsdk=true", config.getDomain(), show, config.getOs(), config.getApp());
                }

            } else {
                // Without a show the path is just "/", and region is added only when it is set.
                if (config.getRegion() != null) {
                    urlString = String.format(proto + "://%s/?os=%s&app=%s&region=%s&embedded=true&ipwsdk=true", config.getDomain(), config.getOs(), config.getApp(), config.getRegion());
                } else {
                    urlString = String.format(proto + "://%s/?os=%s&app=%s&embedded=true&ipwsdk=true", config.getDomain(), config.getOs(), config.getApp());
                }
            }

            // Every base URL above already has a query string, so the later parameters are
            // appended with &.
            if (triggeredFromPushNotification) {
                // o=ntf marks a load opened from a notification.
                urlString = String.format("%s&o=ntf", urlString);
            }

            // psg is appended only when it is non-empty.
            if (config.getPsg() != null && !config.getPsg().isEmpty()) {
                urlString = String.format("%s&psg=%s", urlString, config.getPsg());
            }

            // The SDK version tag always comes last.
            urlString = String.format("%s&ipwsdk_v=%s", urlString, "1.0.9");

            webView.loadUrl(urlString);
        }
    }

    private static class ZennoTiaWebViewClient extends WebViewClient {

        private String lastZennotiaLoadedUrl;
        private WeakReference<Activity> activityWeakRef;
        private WeakReference<WebView> webViewWeakRef;
        private final Pattern FACEBOOK_DOMAIN_REGEX = Pattern.compile("^https?:\\/\\/m?\\.?facebook.com");
        /**
         * Set by forceAsInvisible; it stops onPageFinished from showing the web view.
         */
        private boolean forceInvisible = false;

        public ZennoTiaWebViewClient(Activity activity, WebView webView, List<String> zeusPendingCalls) {
            super();
            this.activityWeakRef = new WeakReference<Activity>(activity);
            this.webViewWeakRef = new WeakReference<WebView>(webView);
        }

        public void setForceInvisible(boolean forceInvisible) {
            this.forceInvisible = forceInvisible;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            /*
             * Helper to store the last loaded zennotia webapp url to be refreshed and avoid
             * the facebook white page (see onPageFinished)
             */
            String urlNoProtocol = url.replaceAll("^https?://", "");
            // Records the full URL when its host, with http or https stripped, starts with the
            // config domain; onPageFinished reloads it after a Facebook share.
            if (urlNoProtocol != null && urlNoProtocol.startsWith(ZennoTiaConfig.sharedInstance().getDomain())) {
                this.lastZennotiaLoadedUrl = url;
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webview, String url) {
            Activity activity = activityWeakRef.get();
            // URLs containing live/redirect leave the web view whenever an activity exists. This
            // test comes before the domain test, so even redirects on the app's domain open
            // outside.
            if (activity != null && url.contains("live/redirect")) {
                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(myIntent);
                return true;
            } else if (isZennotiaUrl(url) || FACEBOOK_DOMAIN_REGEX.matcher(url).find()) {
                return false;
            } else {
                // Other sites open outside the webview
                if (activity != null) {
                    // Any other URL goes to the system. If no app handles it, the error is logged,
                    // and the load is still blocked by returning true.
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        Log.v(TAG, "No activity for " + url);
                    }
                }
                // Also true when the activity is gone, so the link then goes nowhere.
                return true;
            }
        }

        private boolean isZennotiaUrl(String url) {
            String domain = ZennoTiaConfig.sharedInstance().getDomain();
            String rest = url.replaceFirst("^https?://", "");
            // Rejects URLs with no http or https prefix (replaceFirst changed nothing) and URLs
            // that do not start with the domain.
            if (domain == null || rest.equals(url) || !rest.startsWith(domain)) {
                return false;
            }
            if (rest.length() == domain.length()) {
                return true;
            }
            char next = rest.charAt(domain.length());
            return next == '/' || next == '?' || next == '#';
        }

        @Override
        public void onLoadResource(WebView webview, String url) {
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.v(TAG, "onReceivedError (" + errorCode + ").." + description + " " + failingUrl);
        }

        @Override
        public void onPageFinished(WebView webview, String url) {

            // Avoid doing anything else if webview is being finished
            Activity activity = activityWeakRef.get();
            // Stops when the activity is gone or after the about:blank load made by cleanup.
            if (activity == null || "about:blank".equals(url)) {
                return;
            }

            /*
             * Once the facebook share dialog finishes it loads a white page.
             * Reload the last zennotia webapp url so it is shown again properly.
             *
             * Example Share dialog urls:
             * http://www.facebook.com/dialog/feed
             * http://facebook.com/dialog/feed
             * http://m.facebook.com/dialog/feed
             */
            final Matcher facebookDomainMatcher = FACEBOOK_DOMAIN_REGEX.matcher(url);
            // Reloads only for a Facebook dialog/feed page, and only after an app URL has been
            // recorded.
            if (facebookDomainMatcher.find() && url.endsWith("dialog/feed") && lastZennotiaLoadedUrl != null) {
                Log.i(TAG, "FB Share done!, reloading zennotia webapp to prevent FB white page "  + lastZennotiaLoadedUrl);
                webview.loadUrl(lastZennotiaLoadedUrl);
            } else {

                // View changes are posted to the UI thread. The runnable reads both weak
                // references again because they may be cleared before it runs.
                activity.runOnUiThread(new Runnable () {
                    @Override
                    public void run() {
                        Activity activity = activityWeakRef.get();
                        WebView webView = webViewWeakRef.get();

                        if (activity == null || webView == null) {
                            return;
                        } else if (!forceInvisible) {
                            // Without the splash setting, finishing a page changes no views.
                            if (ZennoTiaConfig.sharedInstance().isSplashEnabled()) {
                                int splashImageId = ZennoTiaUtils.findZennotiaSplashId(activity);

                                /*
                                 * TODO: Check if splash image is visible first before we "manipulate" the views
                                */
                                if (splashImageId != 0) {
                                    // getActionBar exists only from API 11, so the version is
                                    // checked before the bar is shown.
                                    if (ZennoTiaUtils.canAccessActionBar() && activity.getActionBar() != null) {
                                       activity.getActionBar().show();
                                    }
                                    // Swaps the splash for the web view; both ids are looked up in
                                    // the activity's current layout.
                                    activity.findViewById(splashImageId).setVisibility(View.GONE);
                                    activity.findViewById(R.id.zennotia_webview).setVisibility(View.VISIBLE);
                                } else {
                                    // A zero id means the app defines no zennotia_splash resource,
                                    // so no views are changed.
                                    Log.e(TAG, "Unable to find zennotia_splash image");
                                }
                            }
                        }
                    }
                });
            }
        }
    }

}
