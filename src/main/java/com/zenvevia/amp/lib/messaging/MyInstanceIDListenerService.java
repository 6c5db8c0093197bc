package com.zenvevia.amp.lib.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.zenvevia.amp.lib.LibraryApplication;
import com.google.android.gms.iid.InstanceIDListenerService;

public class MyInstanceIDListenerService extends InstanceIDListenerService{
		 private static final String TAG = "MyInstanceIDListenerService";

		  /**
		   * Called when the InstanceID token is updated; clears the stored
		   * registration id and registers again.
		   */
		  @Override
		  public void onTokenRefresh() {
		    Log.d(TAG, " getRegistrationId onTokenRefresh called");
		    try {
		    	// The id is cleared first, so registerGCM sends "" as the registration id.
		    	// Exceptions from either step are printed and not rethrown, so the id can remain
		    	// cleared.
		    	this.clearRegistrationId();
		    	Messaging.registerGCM(LibraryApplication.context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		  }
		  
		  /**
		   * Clear the registration id as it's about to be changed and we dont need the old one.
		   */
		  public void clearRegistrationId()
		  {
		    SharedPreferences prefs = 
						LibraryApplication.context.getSharedPreferences(
						Messaging.MESSAGING_PREFERENCE, Context.MODE_PRIVATE);
		    SharedPreferences.Editor edit = prefs.edit();
		    // Putting null removes the key in SharedPreferences, so getRegistrationId then returns
		    // "".
		    edit.putString(Messaging.REGISTRATION_ID, null);
		    edit.commit();
		  }
}
