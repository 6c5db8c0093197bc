/*
 * Dagger members injector for CustomCameraView. It first runs the injector for its SurfaceView
 * supertype, then sets the navManager field from a provider.
 */
package com.zenvevia.amp.lib.map.ar;

import android.view.SurfaceView;

import com.zenvevia.amp.lib.NavigationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CustomCameraView_MembersInjector implements MembersInjector<CustomCameraView> {
  private final MembersInjector<SurfaceView> supertypeInjector;
  private final Provider<NavigationManager> navManagerProvider;

  public CustomCameraView_MembersInjector(
      MembersInjector<SurfaceView> supertypeInjector,
      Provider<NavigationManager> navManagerProvider) {
    // These assertions are checked only when Java assertions are enabled at runtime.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert navManagerProvider != null;
    this.navManagerProvider = navManagerProvider;
  }

  @Override
  public void injectMembers(CustomCameraView instance) {
    // A null instance is rejected before any field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The supertype injector runs before navManager is set, so inherited members are filled first.
    supertypeInjector.injectMembers(instance);
    instance.navManager = navManagerProvider.get();
  }

  public static MembersInjector<CustomCameraView> create(
      MembersInjector<SurfaceView> supertypeInjector,
      Provider<NavigationManager> navManagerProvider) {
    return new CustomCameraView_MembersInjector(supertypeInjector, navManagerProvider);
  }
}
