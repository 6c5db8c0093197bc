/*
 * Supplies SponsorService instances. Each get() constructs a new service and runs the members
 * injector on it before returning, so every returned object has its injected fields set. A null
 * injector is rejected only under enabled assertions.
 */
package com.zenvevia.amp.lib.sponsor;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class SponsorService_Factory implements Factory<SponsorService> {
  private final MembersInjector<SponsorService> membersInjector;

  public SponsorService_Factory(MembersInjector<SponsorService> membersInjector) {  
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public SponsorService get() {  
    SponsorService instance = new SponsorService();
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<SponsorService> create(MembersInjector<SponsorService> membersInjector) {  
    return new SponsorService_Factory(membersInjector);
  }
};
