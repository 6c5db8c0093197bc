/*
 * Dagger factory that builds an AdapterFormatter and then runs the members injector on it.
 */
package com.zenvevia.amp.lib.menu;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class AdapterFormatter_Factory implements Factory<AdapterFormatter> {
  private final MembersInjector<AdapterFormatter> membersInjector;

  public AdapterFormatter_Factory(MembersInjector<AdapterFormatter> membersInjector) {  
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public AdapterFormatter get() {  
    // The constructor already injects through the application component; injectMembers then
    // assigns the two fields again.
    AdapterFormatter instance = new AdapterFormatter();
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<AdapterFormatter> create(MembersInjector<AdapterFormatter> membersInjector) {    
    return new AdapterFormatter_Factory(membersInjector);
  }
}
