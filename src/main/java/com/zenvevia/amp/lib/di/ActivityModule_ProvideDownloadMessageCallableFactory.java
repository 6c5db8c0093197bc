package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.messaging.DownloadMessagesCallable;
import dagger.internal.Factory;

public final class ActivityModule_ProvideDownloadMessageCallableFactory implements Factory<DownloadMessagesCallable> {
  private final ActivityModule module;

  public ActivityModule_ProvideDownloadMessageCallableFactory(ActivityModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public DownloadMessagesCallable get() {  
    // Delegates to the module on every call and refuses null, since the provider method is not
    // marked @Nullable.
    DownloadMessagesCallable provided = module.provideDownloadMessageCallable();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<DownloadMessagesCallable> create(ActivityModule module) {  
    return new ActivityModule_ProvideDownloadMessageCallableFactory(module);
  }
}
