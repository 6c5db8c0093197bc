/*
 * Fills a LocalRssMenuFragment's injected fields: injectMembers rejects a null instance, lets the
 * AbstractMenuFragment injector fill the inherited fields first, then sets hostProvider from its
 * provider. The provider is asked on every call.
 */
package com.zenvevia.amp.lib.rss;

import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.menu.AbstractMenuFragment;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LocalRssMenuFragment_MembersInjector implements MembersInjector<LocalRssMenuFragment> {
  private final MembersInjector<AbstractMenuFragment> supertypeInjector;
  private final Provider<HostProvider> hostProvider;

  public LocalRssMenuFragment_MembersInjector(MembersInjector<AbstractMenuFragment> supertypeInjector, Provider<HostProvider> hostProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert hostProvider != null;
    this.hostProvider = hostProvider;
  }

  @Override
  public void injectMembers(LocalRssMenuFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // hostProvider is assigned after the superclass fields, so it is set by the time onCreate
    // returns from inject and onResume builds the feed URL.
    instance.hostProvider = hostProvider.get();
  }

  public static MembersInjector<LocalRssMenuFragment> create(MembersInjector<AbstractMenuFragment> supertypeInjector, Provider<HostProvider> hostProvider) {  
    return new LocalRssMenuFragment_MembersInjector(supertypeInjector, hostProvider);
  }
}
