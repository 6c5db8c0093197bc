/*
 * A module that only passes its Activity to ActivityModule, declaring no bindings of its own.
 */
package com.zennotia.android.di;

import android.app.Activity;

import com.zenvevia.amp.lib.di.ActivityModule;

@dagger.Module
public class ZennoTiaActivityModule extends ActivityModule {

	public ZennoTiaActivityModule(final Activity activity) {
		super(activity);
	}
}
