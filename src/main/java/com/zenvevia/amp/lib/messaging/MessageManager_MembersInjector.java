/*
 * Fills the navManager field of a MessageManager from a NavigationManager provider;
 * MessageManager_Factory.get calls injectMembers right after construction.
 */
package com.zenvevia.amp.lib.messaging;

import com.zenvevia.amp.lib.NavigationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MessageManager_MembersInjector implements MembersInjector<MessageManager> {
  private final Provider<NavigationManager> navManagerProvider;

  public MessageManager_MembersInjector(Provider<NavigationManager> navManagerProvider) {  
    assert navManagerProvider != null;
    this.navManagerProvider = navManagerProvider;
  }

  @Override
  public void injectMembers(MessageManager instance) {  
    // A null target fails at once with a NullPointerException instead of failing later on the
    // field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.navManager = navManagerProvider.get();
  }

  public static MembersInjector<MessageManager> create(Provider<NavigationManager> navManagerProvider) {    
    return new MessageManager_MembersInjector(navManagerProvider);
  }
}
