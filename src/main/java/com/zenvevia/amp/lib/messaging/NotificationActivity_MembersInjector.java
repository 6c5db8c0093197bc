/*
 * Sets NotificationActivity's messageManager field from its provider after the Activity supertype
 * injector has run. injectMembers rejects a null instance with a NullPointerException, while the
 * constructor's asserts reject null arguments only when Java assertions are enabled.
 */
package com.zenvevia.amp.lib.messaging;

import android.app.Activity;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotificationActivity_MembersInjector implements MembersInjector<NotificationActivity> {
  private final MembersInjector<Activity> supertypeInjector;
  private final Provider<MessageManager> messageManagerProvider;

  public NotificationActivity_MembersInjector(MembersInjector<Activity> supertypeInjector, Provider<MessageManager> messageManagerProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert messageManagerProvider != null;
    this.messageManagerProvider = messageManagerProvider;
  }

  @Override
  public void injectMembers(NotificationActivity instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // Each injection takes a fresh get() from the provider; whether that returns a shared
    // MessageManager depends on how the provider is bound.
    instance.messageManager = messageManagerProvider.get();
  }

  public static MembersInjector<NotificationActivity> create(MembersInjector<Activity> supertypeInjector, Provider<MessageManager> messageManagerProvider) {    
    return new NotificationActivity_MembersInjector(supertypeInjector, messageManagerProvider);
  }
}
