/*
 * Builds RssMenuAdapter instances for dependency injection: each get() asks the Activity provider
 * for a context, passes it to the adapter's constructor, then runs the members injector on the new
 * object before returning it. The static create method wires both providers into a new factory.
 */
package com.zenvevia.amp.lib.rss;

import android.app.Activity;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class LocalRssMenuFragment$RssMenuAdapter_Factory implements Factory<LocalRssMenuFragment.RssMenuAdapter> {
  private final MembersInjector<LocalRssMenuFragment.RssMenuAdapter> membersInjector;
  private final Provider<Activity> contextProvider;

  public LocalRssMenuFragment$RssMenuAdapter_Factory(MembersInjector<LocalRssMenuFragment.RssMenuAdapter> membersInjector, Provider<Activity> contextProvider) {  
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public LocalRssMenuFragment.RssMenuAdapter get() {
    LocalRssMenuFragment.RssMenuAdapter instance = new LocalRssMenuFragment.RssMenuAdapter(contextProvider.get());
    // Injection runs after construction, so injected fields are set only once the constructor has
    // finished.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<LocalRssMenuFragment.RssMenuAdapter> create(MembersInjector<LocalRssMenuFragment.RssMenuAdapter> membersInjector, Provider<Activity> contextProvider) {  
    return new LocalRssMenuFragment$RssMenuAdapter_Factory(membersInjector, contextProvider);
  }
}
