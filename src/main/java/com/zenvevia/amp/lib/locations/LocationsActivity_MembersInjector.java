/*
 * Populates a LocationsActivity's injectable fields. The AMPListActivity injector runs first, then
 * a MenuAdapter and a NavigationManager are taken from their providers and assigned to the adapter
 * and navManager fields. The static create method builds the injector from these three
 * dependencies.
 */
package com.zenvevia.amp.lib.locations;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.base.AMPListActivity;
import com.zenvevia.amp.lib.menu.MenuAdapter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LocationsActivity_MembersInjector implements MembersInjector<LocationsActivity> {
  private final MembersInjector<AMPListActivity> supertypeInjector;
  private final Provider<MenuAdapter> adapterProvider;
  private final Provider<NavigationManager> navManagerProvider;

  public LocationsActivity_MembersInjector(MembersInjector<AMPListActivity> supertypeInjector, Provider<MenuAdapter> adapterProvider, Provider<NavigationManager> navManagerProvider) {  
    // These asserts check for null only when assertions are enabled; otherwise a null argument is
    // stored and fails later, inside injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert adapterProvider != null;
    this.adapterProvider = adapterProvider;
    assert navManagerProvider != null;
    this.navManagerProvider = navManagerProvider;
  }

  @Override
  public void injectMembers(LocationsActivity instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The inherited members are filled before this subclass's own fields, so anything set up by
    // the superclass injector is already in place.
    supertypeInjector.injectMembers(instance);
    instance.adapter = adapterProvider.get();
    instance.navManager = navManagerProvider.get();
  }

  public static MembersInjector<LocationsActivity> create(MembersInjector<AMPListActivity> supertypeInjector, Provider<MenuAdapter> adapterProvider, Provider<NavigationManager> navManagerProvider) {  
    return new LocationsActivity_MembersInjector(supertypeInjector, adapterProvider, navManagerProvider);
  }
}
