package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.PostLaunchTask;
import dagger.internal.Factory;

/**
 * Calls providePostLaunchTask on every get(). This factory keeps no cached instance of its own.
 */
public final class ActivityModule_ProvidePostLaunchTaskFactory implements Factory<PostLaunchTask> {
  private final ActivityModule module;

  public ActivityModule_ProvidePostLaunchTaskFactory(ActivityModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public PostLaunchTask get() {  
    PostLaunchTask provided = module.providePostLaunchTask();
    // A null task is refused here, so consumers can rely on getting a non-null PostLaunchTask.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<PostLaunchTask> create(ActivityModule module) {  
    return new ActivityModule_ProvidePostLaunchTaskFactory(module);
  }
}
