package com.rallelio.sdk.internal.recipients;

import android.net.Uri;

import com.rallelio.sdk.ButtonContext;

/**
 * Turns a Uri the caller wants to open into the Uri actually followed, optionally applying Button
 * Context.
 */
public interface Recipient {

    /**
     * Returns the Uri to be followed for the given Uri.
     * @param originalUri Uri to be opened.
     * @param buttonContext  Button Context to be applied to generated Uri, if applicable.
     * @return Uri to be followed.
     */
    Uri createUri(Uri originalUri, ButtonContext buttonContext);

}
