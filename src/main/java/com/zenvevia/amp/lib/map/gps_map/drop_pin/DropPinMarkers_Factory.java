/*
 * Builds DropPinMarkers for dependency injection. get creates an instance with the no-argument
 * constructor and then runs the supplied members injector on it, and create wraps a given injector
 * in a new factory.
 */
package com.zenvevia.amp.lib.map.gps_map.drop_pin;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class DropPinMarkers_Factory implements Factory<DropPinMarkers> {
	private final MembersInjector<DropPinMarkers> membersInjector;

	public DropPinMarkers_Factory(MembersInjector<DropPinMarkers> membersInjector) {
		assert membersInjector != null;
		this.membersInjector = membersInjector;
	}

	@Override
	public DropPinMarkers get() {
		DropPinMarkers instance = new DropPinMarkers();
		membersInjector.injectMembers(instance);
		return instance;
	}

	public static Factory<DropPinMarkers> create(MembersInjector<DropPinMarkers> membersInjector) {
		return new DropPinMarkers_Factory(membersInjector);
	}
}
