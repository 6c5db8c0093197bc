/*
 * Fills the injected fields of a MessageInboxFragment: injectMembers first runs the
 * AbstractMenuFragment injector for inherited fields, then sets the message manager, adapter and
 * formatter, each from its own provider. Every call asks each provider again, so the fragment gets
 * whatever the providers yield at that moment.
 */
package com.zenvevia.amp.lib.messaging;

import com.zenvevia.amp.lib.menu.AbstractMenuFragment;
import com.zenvevia.amp.lib.menu.AdapterFormatter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MessageInboxFragment_MembersInjector implements MembersInjector<MessageInboxFragment> {
  private final MembersInjector<AbstractMenuFragment> supertypeInjector;
  private final Provider<MessageManager> messageManagerProvider;
  private final Provider<MessageInboxFragment.MessageAdapter> adapterProvider;
  private final Provider<AdapterFormatter> formatterProvider;

  public MessageInboxFragment_MembersInjector(
      MembersInjector<AbstractMenuFragment> supertypeInjector,
      Provider<MessageManager> messageManagerProvider,
      Provider<MessageInboxFragment.MessageAdapter> adapterProvider,
      Provider<AdapterFormatter> formatterProvider) {  
    // These asserts only run when assertions are enabled; otherwise a null provider is stored and
    // the failure comes later, as a NullPointerException on its get().
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert messageManagerProvider != null;
    this.messageManagerProvider = messageManagerProvider;
    assert adapterProvider != null;
    this.adapterProvider = adapterProvider;
    assert formatterProvider != null;
    this.formatterProvider = formatterProvider;
  }

  @Override
  public void injectMembers(MessageInboxFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Delegating to the superclass injector means this class need not know AbstractMenuFragment's
    // injected fields, and dropping the call would leave them unset.
    supertypeInjector.injectMembers(instance);
    instance.messageManager = messageManagerProvider.get();
    instance.adapter = adapterProvider.get();
    instance.formatter = formatterProvider.get();
  }

  public static MembersInjector<MessageInboxFragment> create(
      MembersInjector<AbstractMenuFragment> supertypeInjector,
      Provider<MessageManager> messageManagerProvider,
      Provider<MessageInboxFragment.MessageAdapter> adapterProvider,
      Provider<AdapterFormatter> formatterProvider) {  
    return new MessageInboxFragment_MembersInjector(supertypeInjector, messageManagerProvider, adapterProvider, formatterProvider);
  }
}
