/*
 * Supplies SponsorLoadingService instances. Each get() builds a new one through the
 * package-visible constructor and then lets the members injector fill its fields, so callers never
 * receive an uninjected service. A null injector is rejected only when assertions are enabled.
 */
package com.zenvevia.amp.lib.sponsor;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class SponsorLoadingService_Factory implements Factory<SponsorLoadingService> {
  private final MembersInjector<SponsorLoadingService> membersInjector;

  public SponsorLoadingService_Factory(MembersInjector<SponsorLoadingService> membersInjector) {  
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public SponsorLoadingService get() {  
    SponsorLoadingService instance = new SponsorLoadingService();
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<SponsorLoadingService> create(MembersInjector<SponsorLoadingService> membersInjector) {  
    return new SponsorLoadingService_Factory(membersInjector);
  }
};
