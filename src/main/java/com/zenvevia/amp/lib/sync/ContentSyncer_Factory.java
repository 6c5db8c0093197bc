/*
 * Dagger factory that builds a ContentSyncer with its no-argument constructor and passes it
 * through the members injector before returning it, so each get() yields a new instance with its
 * fields injected.
 */
package com.zenvevia.amp.lib.sync;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class ContentSyncer_Factory implements Factory<ContentSyncer> {
  private final MembersInjector<ContentSyncer> membersInjector;

  public ContentSyncer_Factory(MembersInjector<ContentSyncer> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public ContentSyncer get() {
    ContentSyncer instance = new ContentSyncer();
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<ContentSyncer> create(MembersInjector<ContentSyncer> membersInjector) {
    return new ContentSyncer_Factory(membersInjector);
  }
}
