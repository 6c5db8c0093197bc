/*
 * Declares the per-activity graph, which depends on MRNApplicationComponent for app-wide objects,
 * adds ActivityModule bindings and injects MRNHomeActivity.
 */
package com.zenvevia.amp.mrn.di;

import com.zenvevia.amp.lib.di.ActivityComponent;
import com.zenvevia.amp.lib.di.ActivityModule;
import com.zenvevia.amp.lib.di.PerActivity;
import com.zenvevia.amp.mrn.MRNHomeActivity;

import dagger.Component;

@PerActivity
@Component(dependencies = MRNApplicationComponent.class, modules = ActivityModule.class)
public interface MRNActivityComponent extends ActivityComponent {
  void inject(MRNHomeActivity mrnHomeActivity);
}
