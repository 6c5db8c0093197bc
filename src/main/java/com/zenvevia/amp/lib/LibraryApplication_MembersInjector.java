/*
 * Injects a LibraryApplication. The Application-level injector runs first. The injector then takes
 * one NavigationManager from its provider and stores it in the static
 * LibraryApplication.navManager field. Each injection call therefore replaces the single instance
 * that all static callers share.
 */
package com.zenvevia.amp.lib;

import android.app.Application;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LibraryApplication_MembersInjector implements MembersInjector<LibraryApplication> {
  private final MembersInjector<Application> supertypeInjector;
  private final Provider<NavigationManager> navManagerProvider;

  
  public LibraryApplication_MembersInjector(
      MembersInjector<Application> supertypeInjector,
      Provider<NavigationManager> navManagerProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert navManagerProvider != null;
    this.navManagerProvider = navManagerProvider;
  }

  @Override
  public void injectMembers(LibraryApplication instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // Writes through the class rather than the instance because the target field is static.
    LibraryApplication.navManager = navManagerProvider.get();
  }

  public static MembersInjector<LibraryApplication> create(
      MembersInjector<Application> supertypeInjector,
      Provider<NavigationManager> navManagerProvider) {  
    return new LibraryApplication_MembersInjector(supertypeInjector, navManagerProvider);
  }
}
