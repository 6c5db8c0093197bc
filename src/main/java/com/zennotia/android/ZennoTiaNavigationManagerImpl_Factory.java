/*
 * Dagger factory for ZennoTiaNavigationManagerImpl: get() creates a new instance on every call
 * through the no-argument constructor and then has the supplied MembersInjector fill its injected
 * fields, while create is a static shortcut to the constructor.
 */
package com.zennotia.android;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class ZennoTiaNavigationManagerImpl_Factory implements Factory<ZennoTiaNavigationManagerImpl> {
	private final MembersInjector<ZennoTiaNavigationManagerImpl> membersInjector;
	  public ZennoTiaNavigationManagerImpl_Factory(MembersInjector<ZennoTiaNavigationManagerImpl> membersInjector) {
	    // Non-null is required, but the assert checks it only when assertions are enabled.
	    assert membersInjector != null;
	    this.membersInjector = membersInjector;
	  }

	  @Override
	  public ZennoTiaNavigationManagerImpl get() {
	    ZennoTiaNavigationManagerImpl instance = new ZennoTiaNavigationManagerImpl();
	    membersInjector.injectMembers(instance);
	    return instance;
	  }

	  public static Factory<ZennoTiaNavigationManagerImpl> create(MembersInjector<ZennoTiaNavigationManagerImpl> membersInjector) {
	    return new ZennoTiaNavigationManagerImpl_Factory(membersInjector);
	  }
	}
