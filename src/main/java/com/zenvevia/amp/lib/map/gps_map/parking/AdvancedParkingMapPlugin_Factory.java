/*
 * Creates AdvancedParkingMapPlugin instances for Dagger. get builds one with the no-arg
 * constructor, then runs the members injector so parkingService and navManager are set before the
 * instance is returned.
 */
package com.zenvevia.amp.lib.map.gps_map.parking;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class AdvancedParkingMapPlugin_Factory implements Factory<AdvancedParkingMapPlugin> {
	  private final MembersInjector<AdvancedParkingMapPlugin> membersInjector;

	  public AdvancedParkingMapPlugin_Factory(MembersInjector<AdvancedParkingMapPlugin> membersInjector) {  
	    // This check runs only when assertions are enabled.
	    assert membersInjector != null;
	    this.membersInjector = membersInjector;
	  }

	  @Override
	  public AdvancedParkingMapPlugin get() {  
	    AdvancedParkingMapPlugin instance = new AdvancedParkingMapPlugin();
	    membersInjector.injectMembers(instance);
	    return instance;
	  }

	  public static Factory<AdvancedParkingMapPlugin> create(MembersInjector<AdvancedParkingMapPlugin> membersInjector) {  
	    return new AdvancedParkingMapPlugin_Factory(membersInjector);
	  }
	}
