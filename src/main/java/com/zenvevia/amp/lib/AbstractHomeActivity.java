/*
 * Base activity that makes subclasses implement refreshView and declares nothing else.
 */
package com.zenvevia.amp.lib;

import android.support.v7.app.AppCompatActivity;

public abstract class AbstractHomeActivity extends AppCompatActivity {
    protected abstract void refreshView();
}
