package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.messaging.MessageManager;
import dagger.internal.Factory;

/**
 * Each injection of MessageManager calls provideMessageManager afresh.
 */
public final class AmpModule_ProvideMessageManagerFactory implements Factory<MessageManager> {
  private final AmpModule module;

  public AmpModule_ProvideMessageManagerFactory(AmpModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public MessageManager get() {  
    MessageManager provided = module.provideMessageManager();
    // A null MessageManager throws here, so injected fields of this type are never null.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<MessageManager> create(AmpModule module) {  
    return new AmpModule_ProvideMessageManagerFactory(module);
  }
}
