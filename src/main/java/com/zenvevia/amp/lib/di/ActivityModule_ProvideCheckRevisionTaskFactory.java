package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.CheckRevisionTask;
import dagger.internal.Factory;

public final class ActivityModule_ProvideCheckRevisionTaskFactory implements Factory<CheckRevisionTask> {
  private final ActivityModule module;

  public ActivityModule_ProvideCheckRevisionTaskFactory(ActivityModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public CheckRevisionTask get() {  
    // Asks the module on each call, so whether the task is shared or new per call is decided by
    // the module.
    CheckRevisionTask provided = module.provideCheckRevisionTask();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<CheckRevisionTask> create(ActivityModule module) {  
    return new ActivityModule_ProvideCheckRevisionTaskFactory(module);
  }
}
