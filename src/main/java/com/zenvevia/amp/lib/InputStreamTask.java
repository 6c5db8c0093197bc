/*
 * Closes an InputStream on an AsyncTask background thread instead of the calling thread.
 */
package com.zenvevia.amp.lib;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;

class InputStreamTask extends AsyncTask<InputStream, Void, Void>
{
    InputStream conn;

    @Override
    protected Void doInBackground(InputStream...params)
    {
        // Only the first argument is used, so execute() with no streams throws
        // ArrayIndexOutOfBoundsException here; a failed close is only printed.
        conn = params[0];
        try {
            conn.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

}
