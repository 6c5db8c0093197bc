package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.messaging.DownloadMessagesCallable;
import dagger.internal.Factory;

/**
 * Each get() calls provideDownloadMessagesCallable. A callable that must run more than once needs
 * a fresh instance from the module.
 */
public final class AmpModule_ProvideDownloadMessagesCallableFactory implements Factory<DownloadMessagesCallable> {
  private final AmpModule module;

  public AmpModule_ProvideDownloadMessagesCallableFactory(AmpModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public DownloadMessagesCallable get() {  
    DownloadMessagesCallable provided = module.provideDownloadMessagesCallable();
    // A null callable throws here, so message downloading never starts with a missing task.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<DownloadMessagesCallable> create(AmpModule module) {  
    return new AmpModule_ProvideDownloadMessagesCallableFactory(module);
  }
}
