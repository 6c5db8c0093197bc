/*
 * Supplies TutorialActivity's injected fields. The injector is built from providers for the base
 * activity injector, the navigation manager and the image loader, and it fills an instance in a
 * fixed order. The base class members come first, then the subclass fields.
 */
package com.zenvevia.amp.lib.tutorial;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.base.AMPActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TutorialActivity_MembersInjector implements MembersInjector<TutorialActivity>
{
	private final MembersInjector<AMPActivity> supertypeInjector;
	private final Provider<NavigationManager> navManagerProvider;
	private final Provider<ImageLoader> providerForImageLoaderProvider;

	public TutorialActivity_MembersInjector(MembersInjector<AMPActivity> supertypeInjector, Provider<NavigationManager> navManagerProvider,
			Provider<ImageLoader> providerForImageLoaderProvider)
	{
		// These null checks run only when Java assertions are enabled.
		assert supertypeInjector != null;
		this.supertypeInjector = supertypeInjector;
		assert navManagerProvider != null;
		this.navManagerProvider = navManagerProvider;
		assert providerForImageLoaderProvider != null;
		this.providerForImageLoaderProvider = providerForImageLoaderProvider;
	}

	@Override
	public void injectMembers(TutorialActivity instance)
	{
		if (instance == null)
		{
			throw new NullPointerException("Cannot inject members into a null reference");
		}
		// The AMPActivity fields are injected before the TutorialActivity fields.
		supertypeInjector.injectMembers(instance);
		instance.navManager = navManagerProvider.get();
		// navManager is resolved once here. The image loader's provider is stored itself, so each
		// providerForImageLoader.get() in the activity resolves it at that point.
		instance.providerForImageLoader = providerForImageLoaderProvider;
	}

	/**
	 * Static factory that passes the three arguments unchanged to the constructor.
	 */
	public static MembersInjector<TutorialActivity> create(MembersInjector<AMPActivity> supertypeInjector, Provider<NavigationManager> navManagerProvider,
			Provider<ImageLoader> providerForImageLoaderProvider)
	{
		return new TutorialActivity_MembersInjector(supertypeInjector, navManagerProvider, providerForImageLoaderProvider);
	}
}
