/*
 * Creates SendLocationService instances for Dagger. Each get() builds a new service with its
 * no-argument constructor and then passes it to the stored members injector.
 */
package com.zenvevia.amp.lib.locations;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class SendLocationService_Factory implements Factory<SendLocationService> {
  private final MembersInjector<SendLocationService> membersInjector;

  public SendLocationService_Factory(MembersInjector<SendLocationService> membersInjector) {  
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public SendLocationService get() {  
    SendLocationService instance = new SendLocationService();
    // Injection runs only after the constructor returns, so injected fields such as
    // locationManager are still unset while the constructor itself runs.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<SendLocationService> create(MembersInjector<SendLocationService> membersInjector) {  
    return new SendLocationService_Factory(membersInjector);
  }
}
