/*
 * Fills the injectable fields of a MultipleDaysFragment in two stages. The superclass injector
 * runs first for the AmpListFragment part, then four providers each supply one of the fragment's
 * own fields. The providers are fixed at construction and asked again on every injectMembers call,
 * so whether two fragments share an instance depends on how each provider was bound.
 */
package com.zenvevia.amp.lib.schedule;

import com.zenvevia.amp.lib.base.AmpListFragment;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.menu.StaticHeaderManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MultipleDaysFragment_MembersInjector implements MembersInjector<MultipleDaysFragment> {
	private final MembersInjector<AmpListFragment> supertypeInjector;
	private final Provider<EventService> eventSvcProvider;
	private final Provider<MultipleDaysFragment.MultipleDaysAdapter> adapterProvider;
	private final Provider<StaticHeaderManager> staticHEaderManagerProvider;
	private final Provider<HeaderFactory> headerFactoryProvider;

	public MultipleDaysFragment_MembersInjector(final MembersInjector<AmpListFragment>supertypeInjector, final Provider<EventService>eventSvcProvider, final Provider<MultipleDaysFragment.MultipleDaysAdapter>adapterProvider, final Provider<StaticHeaderManager>staticHEaderManagerProvider, final Provider<HeaderFactory>headerFactoryProvider) {
		// These checks run only when the JVM has assertions enabled; without them a null argument
		// is stored as-is.
		assert supertypeInjector != null;
		this.supertypeInjector = supertypeInjector;
		assert eventSvcProvider != null;
		this.eventSvcProvider = eventSvcProvider;
		assert adapterProvider != null;
		this.adapterProvider = adapterProvider;
		assert staticHEaderManagerProvider != null;
		this.staticHEaderManagerProvider = staticHEaderManagerProvider;
		assert headerFactoryProvider != null;
		this.headerFactoryProvider = headerFactoryProvider;
	}

	@Override
	public void injectMembers(final MultipleDaysFragment instance) {
		// A null target is rejected with an explicit message before any provider is asked for a
		// value.
		if (instance == null) {
			throw new NullPointerException("Cannot inject members into a null reference");
		}
		// Inherited fields are injected before this class's own fields, so the parent's state is
		// in place when the subclass fields are assigned.
		supertypeInjector.injectMembers(instance);
		instance.eventSvc = eventSvcProvider.get();
		instance.adapter = adapterProvider.get();
		instance.staticHEaderManager = staticHEaderManagerProvider.get();
		instance.headerFactory = headerFactoryProvider.get();
	}

	/**
	 * Static entry point that wraps the same five arguments in a new injector; each call returns a
	 * distinct object.
	 */
	public static MembersInjector<MultipleDaysFragment> create(final MembersInjector<AmpListFragment>supertypeInjector, final Provider<EventService>eventSvcProvider, final Provider<MultipleDaysFragment.MultipleDaysAdapter>adapterProvider, final Provider<StaticHeaderManager>staticHEaderManagerProvider, final Provider<HeaderFactory>headerFactoryProvider) {
		return new MultipleDaysFragment_MembersInjector(supertypeInjector, eventSvcProvider, adapterProvider, staticHEaderManagerProvider, headerFactoryProvider);		
	}
}
