package com.zenvevia.amp.lib.locations;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.menu.AbstractMenuFragment;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NearestLocationFragment_MembersInjector implements MembersInjector<NearestLocationFragment> {
  private final MembersInjector<AbstractMenuFragment> supertypeInjector;
  private final Provider<NearestLocationFragment.NearestLocationAdapter> adapterProvider;
  private final Provider<AmpLocationManager> locationManagerProvider;
  private final Provider<NavigationManager> navManagerProvider;

  public NearestLocationFragment_MembersInjector(
      MembersInjector<AbstractMenuFragment> supertypeInjector,
      Provider<NearestLocationFragment.NearestLocationAdapter> adapterProvider,
      Provider<AmpLocationManager> locationManagerProvider,
      Provider<NavigationManager> navManagerProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert adapterProvider != null;
    this.adapterProvider = adapterProvider;
    assert locationManagerProvider != null;
    this.locationManagerProvider = locationManagerProvider;
    assert navManagerProvider != null;
    this.navManagerProvider = navManagerProvider;
  }

  @Override
  public void injectMembers(NearestLocationFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.adapter = adapterProvider.get();
    instance.locationManager = locationManagerProvider.get();
    instance.navManager = navManagerProvider.get();
  }

  public static MembersInjector<NearestLocationFragment> create(
      MembersInjector<AbstractMenuFragment> supertypeInjector,
      Provider<NearestLocationFragment.NearestLocationAdapter> adapterProvider,
      Provider<AmpLocationManager> locationManagerProvider,
      Provider<NavigationManager> navManagerProvider) {  
    return new NearestLocationFragment_MembersInjector(
        supertypeInjector, adapterProvider, locationManagerProvider, navManagerProvider);
  }
}
