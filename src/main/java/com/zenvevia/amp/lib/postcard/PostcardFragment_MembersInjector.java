/*
 * Injects PostcardFragment's dependencies. injectMembers rejects a null instance with
 * NullPointerException, runs the AmpFragment injector first, then sets postcardManager from the
 * provider. Each call takes a fresh get() from the provider. The constructor's null assertions
 * only run when assertions are enabled. create is a static factory for the same constructor.
 */
package com.zenvevia.amp.lib.postcard;

import com.zenvevia.amp.lib.base.AmpFragment;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PostcardFragment_MembersInjector implements MembersInjector<PostcardFragment> {
  private final MembersInjector<AmpFragment> supertypeInjector;
  private final Provider<PostcardManager> postcardManagerProvider;

  public PostcardFragment_MembersInjector(
      MembersInjector<AmpFragment> supertypeInjector,
      Provider<PostcardManager> postcardManagerProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert postcardManagerProvider != null;
    this.postcardManagerProvider = postcardManagerProvider;
  }

  @Override
  public void injectMembers(PostcardFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.postcardManager = postcardManagerProvider.get();
  }

  public static MembersInjector<PostcardFragment> create(
      MembersInjector<AmpFragment> supertypeInjector,
      Provider<PostcardManager> postcardManagerProvider) {
    return new PostcardFragment_MembersInjector(supertypeInjector, postcardManagerProvider);
  }
}
