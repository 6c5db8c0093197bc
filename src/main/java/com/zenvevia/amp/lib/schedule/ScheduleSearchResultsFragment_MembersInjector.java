/*
 * Fills the injected fields of a ScheduleSearchResultsFragment. injectMembers first lets the
 * ScheduleFragment injector fill the inherited fields, then sets locMan from its provider. A null
 * instance throws NullPointerException before any field is written. The constructor's assert
 * checks run only with Java assertions enabled, and create just calls the constructor.
 */
package com.zenvevia.amp.lib.schedule;

import com.zenvevia.amp.lib.locations.AmpLocationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ScheduleSearchResultsFragment_MembersInjector implements
    MembersInjector<ScheduleSearchResultsFragment> {
  private final MembersInjector<ScheduleFragment> supertypeInjector;
  private final Provider<AmpLocationManager> locManProvider;

  public ScheduleSearchResultsFragment_MembersInjector(
      MembersInjector<ScheduleFragment> supertypeInjector,
      Provider<AmpLocationManager> locManProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert locManProvider != null;
    this.locManProvider = locManProvider;
  }

  @Override
  public void injectMembers(ScheduleSearchResultsFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Parent fields are filled first, so the subclass field is set last.
    supertypeInjector.injectMembers(instance);
    instance.locMan = locManProvider.get();
  }

  public static MembersInjector<ScheduleSearchResultsFragment> create(
      MembersInjector<ScheduleFragment> supertypeInjector,
      Provider<AmpLocationManager> locManProvider) {    
    return new ScheduleSearchResultsFragment_MembersInjector(supertypeInjector, locManProvider);
  }
}
