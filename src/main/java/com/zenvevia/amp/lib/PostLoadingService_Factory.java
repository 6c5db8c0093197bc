/*
 * Creates a new PostLoadingService on every get call by running its empty constructor and then
 * letting the members injector fill its four fields. The instance cannot be launched before
 * injection, because launchPostLoadingService dereferences those fields.
 */
package com.zenvevia.amp.lib;

import dagger.MembersInjector;

public final class PostLoadingService_Factory implements dagger.internal.Factory<PostLoadingService> {
  private final MembersInjector<PostLoadingService> membersInjector;

  public PostLoadingService_Factory(MembersInjector<PostLoadingService> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public PostLoadingService get() {
    PostLoadingService instance = new PostLoadingService();
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static dagger.internal.Factory<PostLoadingService> create(
      MembersInjector<PostLoadingService> membersInjector) {
    return new PostLoadingService_Factory(membersInjector);
  }
}
