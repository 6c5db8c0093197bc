package com.zenvevia.amp.lib.di;

import com.nostra13.universalimageloader.core.ImageLoader;
import dagger.internal.Factory;

/**
 * The module method is named ImageLoader, matching the returned type, and is called on every
 * get().
 */
public final class AmpModule_ImageLoaderFactory implements Factory<ImageLoader> {
  private final AmpModule module;

  public AmpModule_ImageLoaderFactory(AmpModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public ImageLoader get() {  
    ImageLoader provided = module.ImageLoader();
    // A null loader is rejected, so image code receiving it never needs a null check.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ImageLoader> create(AmpModule module) {  
    return new AmpModule_ImageLoaderFactory(module);
  }
}
