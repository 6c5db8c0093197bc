package com.zenvevia.amp.lib.auth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

/**
 * This class contains methods to manage authentication and authorization.
 */
public class AuthManager {

	/**
	 * Tag for the log line written when a role check fails.
	 */
	private static final String TAG = "AuthManager";

	/**
	 * Determines if login is required based on app configuration settings.
	 * 
	 * @param ctx
	 * @return
	 */
	public static boolean isLoginRequired(Context ctx) {
		return ctx.getResources().getBoolean(R.bool.limit_access);
	}

	/**
	 * Determines if the user has permission to access a menu item with the given <code>id</code>.
	 * 
	 * @param id the id of the item to check
	 * @return true if the user has permission to access the item
	 */
	public static boolean isAuthorized(Activity ctx, int id) {
		boolean authorized = true;
		int requiredRole = getAccessLevel(id);
		int userRole = Credentials.getLoggedInRole(ctx);

		// A required level of 0 is what getAccessLevel returns when none is configured, and it
		// means the item is open to everyone, even users who are not logged in.
		if (requiredRole > 0) {
			// Levels are ordered: a user role of 2 opens items at level 1 or 2 but not 3.
			if (requiredRole > userRole) {
				Log.w(TAG, "Unauthorized access for " + id + "; required level = "
							+ requiredRole + " user level = " + userRole);
				authorized = false;
			}
		}
		
		return authorized;
	}

	/**
	 * Presents a dialog describing that the user does not have permission to access the selected item
	 */
	public static void showNoAccessDialog(Activity ctx) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(R.string.problem)
			   .setMessage(R.string.error_unauthorized)
			   .setPositiveButton(R.string.ok, null)
			   .create()
			   .show();
	}
	
	/**
	 * Retrieves the access level configured for the specified item id
	 * 
	 * @param id the item id
	 * @return an int representing the access level for the specified item id. Returns 0 if 
	 *         no access level was configured for the specified item.
	 */
	private static int getAccessLevel(int id) {
		DatabaseService database = DatabaseManager.getMainDatabase();
		
		try {
			// The database is held for the lookup, and the finally block releases it even when the
			// stored value is not a number and parseInt throws.
			database.lock();
			return Integer.parseInt(database.getItemExtraProperty(id, "AccessLevel", "0"));			
		} finally {
			database.unlock();
		}
	}
}
