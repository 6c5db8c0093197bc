package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.base.BaseActivityHelper;
import dagger.internal.Factory;

public final class ActivityModule_ProvideActivityHelperFactory implements Factory<BaseActivityHelper> {
  private final ActivityModule module;

  public ActivityModule_ProvideActivityHelperFactory(ActivityModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public BaseActivityHelper get() {  
    BaseActivityHelper provided = module.provideActivityHelper();
    // Every get() asks the module again; this factory caches nothing, and a null result is
    // rejected with a NullPointerException.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<BaseActivityHelper> create(ActivityModule module) {  
    return new ActivityModule_ProvideActivityHelperFactory(module);
  }
}
