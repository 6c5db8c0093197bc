/*
 * Each get() builds a new EventManager with a Context from the provider, then runs the members
 * injector on it before returning, so the injected fields are set by the time the caller receives
 * it.
 */
package com.zenvevia.amp.lib.schedule;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class EventManager_Factory implements Factory<EventManager> {
  private final MembersInjector<EventManager> membersInjector;
  private final Provider<Context> ctxProvider;

  public EventManager_Factory(
      MembersInjector<EventManager> membersInjector,
      Provider<Context> ctxProvider) {  
    // The assert checks run only when Java assertions are enabled.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert ctxProvider != null;
    this.ctxProvider = ctxProvider;
  }

  @Override
  public EventManager get() {  
    // The Context goes through the constructor; the other dependencies are set by the injector on
    // the next line.
    EventManager instance = new EventManager(ctxProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<EventManager> create(
      MembersInjector<EventManager> membersInjector,
      Provider<Context> ctxProvider) {  
    return new EventManager_Factory(membersInjector, ctxProvider);
  }
}
