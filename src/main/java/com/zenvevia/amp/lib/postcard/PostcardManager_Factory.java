/*
 * Dagger factory that builds a PostcardManager with its no-argument constructor and runs the
 * members injector on it before returning it.
 */
package com.zenvevia.amp.lib.postcard;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class PostcardManager_Factory implements Factory<PostcardManager> {
  private final MembersInjector<PostcardManager> membersInjector;
  public PostcardManager_Factory(MembersInjector<PostcardManager> membersInjector) {  
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public PostcardManager get() {  
    PostcardManager instance = new PostcardManager();
    // Fills providerForImageLoader, which setupFrame needs when init is called.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<PostcardManager> create(MembersInjector<PostcardManager> membersInjector) {    return new PostcardManager_Factory(membersInjector);
  }
}
