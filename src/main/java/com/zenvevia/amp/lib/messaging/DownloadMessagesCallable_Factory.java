/*
 * On each get call, builds a DownloadMessagesCallable with its no-argument constructor, passes it
 * to the supplied MembersInjector and then returns it.
 */
package com.zenvevia.amp.lib.messaging;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class DownloadMessagesCallable_Factory implements Factory<DownloadMessagesCallable> {
  private final MembersInjector<DownloadMessagesCallable> membersInjector;

  public DownloadMessagesCallable_Factory(
      MembersInjector<DownloadMessagesCallable> membersInjector) {
    // The assert is checked only when Java assertions are enabled; otherwise a null injector fails
    // later, inside get.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public DownloadMessagesCallable get() {
    DownloadMessagesCallable instance = new DownloadMessagesCallable();
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<DownloadMessagesCallable> create(
      MembersInjector<DownloadMessagesCallable> membersInjector) {
    return new DownloadMessagesCallable_Factory(membersInjector);
  }
}
