/*
 * Implemented by the holder that builds the ApplicationComponent, returns it, and creates
 * ActivityComponents per Activity.
 */
package com.zenvevia.amp.lib.di;

import android.app.Activity;

public interface HasApplicationComponent {
	ApplicationComponent getComponent();

    ActivityComponent provideActivityComponent(Activity activity);

	void buildApplicationComponent();
}
