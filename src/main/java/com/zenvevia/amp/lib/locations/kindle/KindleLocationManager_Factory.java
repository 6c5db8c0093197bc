/*
 * Dagger factory for KindleLocationManager. Each get() builds a new instance from the Context
 * given by the provider, then runs the members injector on it.
 */
package com.zenvevia.amp.lib.locations.kindle;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class KindleLocationManager_Factory implements Factory<KindleLocationManager> {
  private final MembersInjector<KindleLocationManager> membersInjector;
  private final Provider<Context> ctxProvider;

  public KindleLocationManager_Factory(MembersInjector<KindleLocationManager> membersInjector, Provider<Context> ctxProvider) {  
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert ctxProvider != null;
    this.ctxProvider = ctxProvider;
  }

  @Override
  public KindleLocationManager get() {  
    // The Context must be passed to the constructor because the instance's field initializers call
    // getContext() and query the system location service during construction.
    KindleLocationManager instance = new KindleLocationManager(ctxProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<KindleLocationManager> create(MembersInjector<KindleLocationManager> membersInjector, Provider<Context> ctxProvider) {  
    return new KindleLocationManager_Factory(membersInjector, ctxProvider);
  }
}
