/*
 * Shows the refresh and sync-problem dialogs and restarts the app's loading activity with a forced
 * sync. Both dialogs send their positive button to resyncApp; the problem dialog's negative button
 * finishes the activity, while the refresh dialog's cancel only closes the dialog.
 */
package com.zenvevia.amp.lib.sync;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;

public class SyncNowHelper
{
  /**
   * Shows the refresh alert
   */
  public static void showSyncAlert(final Activity activity)
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setTitle(R.string.refresh_title);
    builder.setMessage(R.string.refresh_message);
    builder.setPositiveButton(R.string.continue_dialog, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which)
      {
        resyncApp(activity);
      }
    });

    // AlertDialog buttons dismiss the dialog by default, so an empty listener is enough for
    // cancel.
    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which)
      {
        // Not doing anything here, just cancel the dialog
        return;
      }
    });

    builder.show();
  }
  
  public static void showSyncProblemAlert(final Activity activity)
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setTitle(R.string.sync_problem_title);
    builder.setMessage(R.string.sync_problem_message);
    builder.setPositiveButton(R.string.sync_problem_retry, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which)
      {
        resyncApp(activity);
      }
    });

    builder.setNegativeButton(R.string.sync_problem_exit, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which)
      {
        // Close activity
        activity.finish();
      }
    });

    builder.show();
  }

  /**
   * Starts the application's loading activity with ForceSync true and SHOW_VIDEO_EXTRA false, then
   * finishes the current activity so Back does not return to it.
   */
  public static void resyncApp(Activity activity)
  {
    // The application context is cast to LibraryApplication, so the app's Application class must
    // extend it.
    LibraryApplication app = (LibraryApplication)LibraryApplication.context;
    Intent loadingIntent = new Intent(activity, app.getLoadingActivityClass());
    loadingIntent.putExtra("ForceSync", true);
    loadingIntent.putExtra("SHOW_VIDEO_EXTRA", false);
    activity.startActivity(loadingIntent);
    activity.finish();
  }
}
