/*
 * Dagger factory that builds a GalleryAdapter. get() takes an Activity from the provider, passes
 * it to the constructor, then runs the members injector on the new instance. Both collaborators
 * are required, but the asserts check this only when assertions are enabled.
 */
package com.zenvevia.amp.lib.gallery;

import android.app.Activity;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class GalleryAdapter_Factory implements Factory<GalleryAdapter> {
    private final MembersInjector<GalleryAdapter> membersInjector;
    private final Provider<Activity> contextProvider;

    public GalleryAdapter_Factory(MembersInjector<GalleryAdapter> membersInjector, Provider<Activity> contextProvider) {  
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
    }

    @Override
    public GalleryAdapter get() {  
        // The constructor already injects through the activity's component, so the members are set
        // there and then set again by the injector on the next line.
        GalleryAdapter instance = new GalleryAdapter(contextProvider.get());
        membersInjector.injectMembers(instance);
        return instance;
    }

    public static Factory<GalleryAdapter> create(MembersInjector<GalleryAdapter> membersInjector, Provider<Activity> contextProvider) {  
        return new GalleryAdapter_Factory(membersInjector, contextProvider);
    }
}
