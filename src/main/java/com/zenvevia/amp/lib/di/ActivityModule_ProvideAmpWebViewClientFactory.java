package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.web.AmpWebViewClient;
import dagger.internal.Factory;

public final class ActivityModule_ProvideAmpWebViewClientFactory implements Factory<AmpWebViewClient> {
  private final ActivityModule module;

  public ActivityModule_ProvideAmpWebViewClientFactory(ActivityModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public AmpWebViewClient get() {  
    AmpWebViewClient provided = module.provideAmpWebViewClient();
    // A provider method returning null is treated as an error: injection stops with a
    // NullPointerException stating the rule.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<AmpWebViewClient> create(ActivityModule module) {  
    return new ActivityModule_ProvideAmpWebViewClientFactory(module);
  }
}
