package com.zenvevia.amp.lib.map.gps_map;

import com.zenvevia.amp.lib.base.AmpFragment;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects AmpFragment's fields, then the fragment's own mapLifecycleHelper.
 */
public final class GoogleMapFragment_MembersInjector implements MembersInjector<GoogleMapFragment> {
  private final MembersInjector<AmpFragment> supertypeInjector;
  private final Provider<MapLifecycleHelper> mapLifecycleHelperProvider;

  public GoogleMapFragment_MembersInjector(MembersInjector<AmpFragment> supertypeInjector, Provider<MapLifecycleHelper> mapLifecycleHelperProvider) {  
    // These null checks run only with assertions enabled.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mapLifecycleHelperProvider != null;
    this.mapLifecycleHelperProvider = mapLifecycleHelperProvider;
  }

  @Override
  public void injectMembers(GoogleMapFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype first, so base-class fields are set before the subclass field.
    supertypeInjector.injectMembers(instance);
    instance.mapLifecycleHelper = mapLifecycleHelperProvider.get();
  }

  public static MembersInjector<GoogleMapFragment> create(MembersInjector<AmpFragment> supertypeInjector, Provider<MapLifecycleHelper> mapLifecycleHelperProvider) {  
      return new GoogleMapFragment_MembersInjector(supertypeInjector, mapLifecycleHelperProvider);
  }
}
