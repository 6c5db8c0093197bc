/*
 * Declares an activity-scoped component that draws shared objects from
 * ZennoTiaApplicationComponent, adds ActivityModule bindings, and can inject ZennoTiaHomeActivity
 * as well as ActivityComponent's targets.
 */
package com.zennotia.android.di;

import com.zenvevia.amp.lib.di.ActivityComponent;
import com.zenvevia.amp.lib.di.ActivityModule;
import com.zenvevia.amp.lib.di.PerActivity;
import com.zennotia.android.ZennoTiaHomeActivity;

import dagger.Component;

@PerActivity
@Component(dependencies = ZennoTiaApplicationComponent.class,
modules = ActivityModule.class)
public interface ZennoTiaActivityComponent extends ActivityComponent {
	
	void inject(ZennoTiaHomeActivity activity);
}
