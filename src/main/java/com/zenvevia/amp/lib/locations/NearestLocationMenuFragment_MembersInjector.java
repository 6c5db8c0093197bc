package com.zenvevia.amp.lib.locations;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.menu.AbstractMenuFragment;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NearestLocationMenuFragment_MembersInjector implements MembersInjector<NearestLocationMenuFragment> {
  private final MembersInjector<AbstractMenuFragment> supertypeInjector;
  private final Provider<NearestLocationMenuFragment.NearestLocationMenuAdapter> adapterProvider;
  private final Provider<NavigationManager> navManagerProvider;

  public NearestLocationMenuFragment_MembersInjector(
      MembersInjector<AbstractMenuFragment> supertypeInjector,
      Provider<NearestLocationMenuFragment.NearestLocationMenuAdapter> adapterProvider,
      Provider<NavigationManager> navManagerProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert adapterProvider != null;
    this.adapterProvider = adapterProvider;
    assert navManagerProvider != null;
    this.navManagerProvider = navManagerProvider;
  }

  @Override
  public void injectMembers(NearestLocationMenuFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.adapter = adapterProvider.get();
    instance.navManager = navManagerProvider.get();
  }

  public static MembersInjector<NearestLocationMenuFragment> create(
      MembersInjector<AbstractMenuFragment> supertypeInjector,
      Provider<NearestLocationMenuFragment.NearestLocationMenuAdapter> adapterProvider,
      Provider<NavigationManager> navManagerProvider) {  
    return new NearestLocationMenuFragment_MembersInjector(
        supertypeInjector, adapterProvider, navManagerProvider);
  }
}
