/*
 * Support-library Fragment subclass that declares no members of its own.
 */
package com.zenvevia.amp.lib.sn.facebook;

import android.support.v4.app.Fragment;

public class MyFacebookManagerFragment extends Fragment {
}
