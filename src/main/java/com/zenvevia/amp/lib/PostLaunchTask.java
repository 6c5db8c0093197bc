/*
 * Runs follow-up work after the app has launched. On the UI thread it picks the sponsorship mode
 * from app domain settings. In the background it starts a sponsor sync when that mode is AMP,
 * starts the post-loading sync and has the friend finder follow static friends. The activity
 * passed in must implement HasActivityComponent, whose component injects the four services. The
 * first listener given to execute is told when sponsors finish loading and when the background
 * work returns.
 */
package com.zenvevia.amp.lib;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.ff.FriendFinderManager;
import com.zenvevia.amp.lib.sponsor.SponsorLoadingService;
import com.zenvevia.amp.lib.sponsor.SponsorService;

import javax.inject.Inject;

public class PostLaunchTask extends AsyncTask<PostLaunchTask.PostLaunchCompletedListener, Void, Void> implements SponsorLoadingService.SponsorsLoadedListener {
    private static final String TAG = "DFP-PostLaunchTask";

    @Inject
    FriendFinderManager ffManager;
    @Inject
    SponsorService sponsorService;
    @Inject
    SponsorLoadingService sponsorLoadingService;
    @Inject
    PostLoadingService postLoadingService;

    private Activity activity;
    private PostLaunchCompletedListener listener;

    public interface PostLaunchCompletedListener {
        public void onPostLaunchCompleted();

        public void onSponsorsLoaded();
    }

    @Inject
    public PostLaunchTask(Activity activity) {
        this.activity = activity;
        // The cast throws ClassCastException if the activity does not implement
        // HasActivityComponent.
        HasActivityComponent hac = (HasActivityComponent) activity;
        hac.getComponent().inject(this);
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        String type = LibraryApplication.getAppDomainSetting("SponsorshipSystemSupport");
        Log.d("DFP-PostLaunchTask-onPreExecute():", "type=" + type);

        // A SponsorshipSystemSupport setting wins. Only when it is absent does the
        // Sponsorshipenabled flag decide, and with neither setting the type becomes NONE.
        if (type != null) {
            SponsorService.SPONSOR_TYPE st = SponsorService.SPONSOR_TYPE.parse(type);
            sponsorService.setSponsorType(st);
            Log.d("DFP-PostLaunchTask-onPreExecute():", "sponsorService.getSponsorType()=" + sponsorService.getSponsorType());
        } else if (LibraryApplication.getAppDomainSetting("Sponsorshipenabled") != null) {
            // When Sponsorshipenabled is present but false, no type is set here, so the sponsor
            // service keeps whatever type it already had.
            boolean b = LibraryApplication.getAppDomainSettingBoolean("Sponsorshipenabled", false);
            if (b) {
                sponsorService.setSponsorType(SponsorService.SPONSOR_TYPE.AMP);
            }
        } else {
            // No sponsor settings found, so sponsorship is turned off
            sponsorService.setSponsorType(SponsorService.SPONSOR_TYPE.NONE);
        }
    }

    @Override
    protected Void doInBackground(PostLaunchCompletedListener... params) {
        // Only the first listener is used. When execute gets no arguments, the listener stays null
        // and neither callback fires.
        if (params.length > 0) {
            this.listener = params[0];
        }

        if (sponsorService.getSponsorType() == SponsorService.SPONSOR_TYPE.AMP) {
            Log.d("DFP-PostLaunchTask", "launching sponsor sync");
            sponsorLoadingService.launchSponsorshipSync(this);
        } else {
            Log.d("DFP-PostLaunchTask", "not launching sponsor sync");

        }
        postLoadingService.launchPostLoadingService();
        this.ffManager.followStaticFriends(activity);
        return null;
    }

    @Override
    public void onSponsorsLoaded() {
        // runOnUiThread delivers this callback on the UI thread whatever thread the sponsor loader
        // calls from, matching where onPostExecute runs.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSponsorsLoaded();
                }
            }

        });
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onPostLaunchCompleted();
        }
    }


}
