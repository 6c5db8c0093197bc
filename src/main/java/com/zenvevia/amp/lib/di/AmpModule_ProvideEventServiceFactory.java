package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.schedule.EventService;
import dagger.internal.Factory;

/**
 * Hands out the EventService from the module, calling it again for every injection.
 */
public final class AmpModule_ProvideEventServiceFactory implements Factory<EventService> {
  private final AmpModule module;

  public AmpModule_ProvideEventServiceFactory(AmpModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public EventService get() {  
    EventService provided = module.provideEventService();
    // The module must return an instance. Null throws here rather than reaching the scheduling
    // code.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<EventService> create(AmpModule module) {  
    return new AmpModule_ProvideEventServiceFactory(module);
  }
}
