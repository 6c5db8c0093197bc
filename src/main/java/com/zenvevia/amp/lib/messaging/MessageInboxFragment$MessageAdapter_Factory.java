/*
 * Supplies MessageAdapter instances for dependency injection: each get() builds a new adapter from
 * the Activity the provider yields, then passes it to the members injector to fill its injected
 * fields before returning it, and create() is a static shortcut for the constructor.
 */
package com.zenvevia.amp.lib.messaging;

import android.app.Activity;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class MessageInboxFragment$MessageAdapter_Factory implements Factory<MessageInboxFragment.MessageAdapter> {
  private final MembersInjector<MessageInboxFragment.MessageAdapter> membersInjector;
  private final Provider<Activity> activityProvider;

  public MessageInboxFragment$MessageAdapter_Factory(
      MembersInjector<MessageInboxFragment.MessageAdapter> membersInjector,
      Provider<Activity> activityProvider) {  
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
  }

  @Override
  public MessageInboxFragment.MessageAdapter get() {  
    // Constructor injection has to come first because the members injector needs an existing
    // instance, so fields it sets are not yet available inside the adapter's constructor.
    MessageInboxFragment.MessageAdapter instance = new MessageInboxFragment.MessageAdapter(activityProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<MessageInboxFragment.MessageAdapter> create(
      MembersInjector<MessageInboxFragment.MessageAdapter> membersInjector,
      Provider<Activity> activityProvider) {  
    return new MessageInboxFragment$MessageAdapter_Factory(membersInjector, activityProvider);
  }
}
