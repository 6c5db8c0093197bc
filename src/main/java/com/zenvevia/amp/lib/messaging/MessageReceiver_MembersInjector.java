/*
 * Fills a MessageReceiver's dependencies. The BaseReceiver fields are filled through the supertype
 * injector first, then hostProvider and messageManager, each taken from its provider at injection
 * time. The create method only wraps the three arguments in a new injector.
 */
package com.zenvevia.amp.lib.messaging;

import com.zenvevia.amp.lib.host.HostProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MessageReceiver_MembersInjector implements MembersInjector<MessageReceiver> {
  private final MembersInjector<BaseReceiver> supertypeInjector;
  private final Provider<HostProvider> hostProvider;
  private final Provider<MessageManager> messageManagerProvider;

  public MessageReceiver_MembersInjector(MembersInjector<BaseReceiver> supertypeInjector, Provider<HostProvider> hostProvider, Provider<MessageManager> messageManagerProvider) {  
    // These asserts reject null providers only when Java assertions are enabled; otherwise a null
    // shows up at the first injectMembers call.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert hostProvider != null;
    this.hostProvider = hostProvider;
    assert messageManagerProvider != null;
    this.messageManagerProvider = messageManagerProvider;
  }

  @Override
  public void injectMembers(MessageReceiver instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The superclass is injected first so inherited fields are set before the subclass's own.
    supertypeInjector.injectMembers(instance);
    instance.hostProvider = hostProvider.get();
    instance.messageManager = messageManagerProvider.get();
  }

  public static MembersInjector<MessageReceiver> create(MembersInjector<BaseReceiver> supertypeInjector, Provider<HostProvider> hostProvider, Provider<MessageManager> messageManagerProvider) {    
    return new MessageReceiver_MembersInjector(supertypeInjector, hostProvider, messageManagerProvider);
  }
}
