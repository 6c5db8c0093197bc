/*
 * Builds MultipleDaysFragment instances for the dependency graph: get() calls the no-argument
 * constructor and then passes the new fragment to the stored members injector, so each call
 * returns a fresh fragment whose injected fields are already set.
 */
package com.zenvevia.amp.lib.schedule;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class MultipleDaysFragment_Factory implements Factory<MultipleDaysFragment> {
	private final MembersInjector<MultipleDaysFragment> membersInjector;

	public MultipleDaysFragment_Factory(final MembersInjector<MultipleDaysFragment>membersInjector) {
		assert membersInjector != null;
		this.membersInjector = membersInjector;
	}

	@Override
	public MultipleDaysFragment get() {
		MultipleDaysFragment instance = new MultipleDaysFragment();
		membersInjector.injectMembers(instance);
		return instance;
	}

	public static Factory<MultipleDaysFragment> create(final MembersInjector<MultipleDaysFragment>membersInjector) {
		return new MultipleDaysFragment_Factory(membersInjector);
	}
}
