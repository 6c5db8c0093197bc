/*
 * Dagger members injector for SocialTourIntroFragment: the PageFragment injector runs first, so
 * inherited fields are filled in before webClient. The create factory builds the injector from the
 * two dependencies it passes on.
 */
package com.zenvevia.amp.lib.tour;

import com.zenvevia.amp.lib.web.AmpWebViewClient;
import com.zenvevia.amp.lib.web.PageFragment;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SocialTourIntroFragment_MembersInjector implements MembersInjector<SocialTourIntroFragment> {
  private final MembersInjector<PageFragment> supertypeInjector;
  private final Provider<AmpWebViewClient> webClientProvider;

  public SocialTourIntroFragment_MembersInjector(MembersInjector<PageFragment> supertypeInjector, Provider<AmpWebViewClient> webClientProvider) {  
	assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert webClientProvider != null;
    this.webClientProvider = webClientProvider;
  }

  @Override
  public void injectMembers(SocialTourIntroFragment instance) {
    // A null target fails fast here, before either injector touches it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // The provider is asked on every injection; whether each fragment gets a fresh client depends
    // on how the binding is scoped.
    instance.webClient = webClientProvider.get();
  }

  public static MembersInjector<SocialTourIntroFragment> create(MembersInjector<PageFragment> supertypeInjector, Provider<AmpWebViewClient> webClientProvider) {  
    return new SocialTourIntroFragment_MembersInjector(supertypeInjector, webClientProvider);
  }
}
