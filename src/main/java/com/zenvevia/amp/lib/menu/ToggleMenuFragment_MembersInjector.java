/*
 * Dagger members injector for ToggleMenuFragment. The AmpFragment supertype injector runs first,
 * so inherited fields are set before the subclass's own. Then navManager and sponsorService are
 * each resolved once through their providers and stored on the instance. A null instance throws
 * NullPointerException before any field is touched.
 */
package com.zenvevia.amp.lib.menu;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.sponsor.SponsorService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ToggleMenuFragment_MembersInjector implements MembersInjector<ToggleMenuFragment> {
  private final MembersInjector<AmpFragment> supertypeInjector;
  private final Provider<NavigationManager> navManagerProvider;
  private final Provider<SponsorService> sponsorServiceProvider;

  public ToggleMenuFragment_MembersInjector(MembersInjector<AmpFragment> supertypeInjector, Provider<NavigationManager> navManagerProvider, Provider<SponsorService> sponsorServiceProvider) {  
    // Java asserts run only when assertions are enabled, so these constructor checks may not run.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;  
    assert navManagerProvider != null;
    this.navManagerProvider = navManagerProvider;  
    assert sponsorServiceProvider != null;
    this.sponsorServiceProvider = sponsorServiceProvider;  
  }

  @Override
  public void injectMembers(ToggleMenuFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.navManager = navManagerProvider.get();
    // Each provider's get() is called once per injection, so a later injection of another fragment
    // can receive different instances, depending on the bindings.
    instance.sponsorService = sponsorServiceProvider.get();
  }

  public static MembersInjector<ToggleMenuFragment> create(MembersInjector<AmpFragment> supertypeInjector, Provider<NavigationManager> navManagerProvider, Provider<SponsorService> sponsorServiceProvider) {  
    return new ToggleMenuFragment_MembersInjector(supertypeInjector, navManagerProvider, sponsorServiceProvider);
  }
}
