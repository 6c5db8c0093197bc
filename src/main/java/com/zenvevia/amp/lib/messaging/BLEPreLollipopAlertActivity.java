/*
 * Shows a non-cancelable alert over a transparent window, built from the Title, Description and
 * url extras, with a vibration and the default notification sound. Without a url the only button
 * is OK, which closes the activity; with a url, No Thanks closes it and View resolves the url to
 * an item and starts that item's screen.
 */
package com.zenvevia.amp.lib.messaging;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.nav.NavigationManagerImpl;
import com.zenvevia.amp.lib.util.Utils;

public class BLEPreLollipopAlertActivity extends Activity {
	NavigationManagerImpl navManager = new NavigationManagerImpl();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		Bundle bundle = getIntent().getExtras();
		showAlert(bundle);
	}

	public void showAlert(Bundle b) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(b.getString("Title"));

		builder.setMessage(b.getString("Description"));
		// Because the dialog is not cancelable, it can only be closed through one of its buttons.
		builder.setCancelable(false);

		final String url = b.getString("url");
		if (Utils.isNullOrEmpty(url)) {
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();

				}
			});
		} else {
			builder.setNegativeButton(R.string.no_thanks, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			});
			builder.setPositiveButton(R.string.view, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					handleSubItem(url);
				}

			});
		}

		Application application = getApplication();
		Vibrator v = (Vibrator) application.getSystemService(Context.VIBRATOR_SERVICE);
		// Android reads this as wait 400 ms, vibrate 600 ms, pause 400 ms; -1 plays the pattern
		// once without repeating.
		long[] pattern = { 400, 600, 400 };
		v.vibrate(pattern, -1);
		// Sound failures are only printed, so the dialog is still shown.
		try {
			Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
			r.play();
		} catch (Exception e) {
			e.printStackTrace();
		}
		builder.show();

	}

	private void handleSubItem(String url) {
		if (Utils.isNullOrEmpty(url)) {
			// An empty url reopens the app's loading activity and asks it to load item 0 without a
			// video.
			LibraryApplication app = (LibraryApplication) LibraryApplication.context;
			Intent intent = new Intent(this, app.getLoadingActivityClass());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// we need to load the ROOT
			intent.putExtra("ItemIdToLoad", 0);
			intent.putExtra("SHOW_VIDEO_EXTRA", false);
			this.startActivity(intent);
		} else {
			/*
			 * get int off the end of url
			 */
			String rowId = url.replaceFirst("internal://", "");

			if (rowId.endsWith("/")) {
				rowId = rowId.substring(0, rowId.length() - 1);
			}

			int subItemId = Integer.parseInt(rowId);
			// The parsed number is a sub-item id, mapped here to the id of its owning item, whose
			// intent is then launched.
			int itemId = ItemManager.getItemIdForItemSubItem(subItemId);
			ItemManager.getItemForId(itemId);

			Intent intent = navManager.getIntentForItemId(itemId);

			// When no intent comes back, nothing is started and this activity is not finished.
			if (intent != null) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Log.d("gimbalservice", "just above startActivity() push");
				this.startActivity(intent);
			}
		}
	}
}
