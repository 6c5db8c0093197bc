/*
 * Builds MRNActivityHelper instances for Dagger. get() constructs a helper with the Activity from
 * activityProvider, then runs membersInjector on it before returning it, so field injection always
 * follows construction. create is the static entry point that wraps both providers.
 */
package com.zenvevia.amp.mrn;

import android.app.Activity;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * {@link Factory} for {@link MRNActivityHelper}s that sets all common dependencies.
 */
public final class MRNActivityHelper_Factory implements Factory<MRNActivityHelper> {
    private final MembersInjector<MRNActivityHelper> membersInjector;
    private final Provider<Activity> activityProvider;

    public MRNActivityHelper_Factory(
            MembersInjector<MRNActivityHelper> membersInjector,
            Provider<Activity> activityProvider) {
        // These asserts check for null only when assertions are enabled; otherwise a null provider
        // is stored and first fails inside get().
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert activityProvider != null;
        this.activityProvider = activityProvider;
    }

    @Override public MRNActivityHelper get() {
        MRNActivityHelper instance = new MRNActivityHelper(activityProvider.get());
        membersInjector.injectMembers(instance);
        return instance;
    }

    public static Factory<MRNActivityHelper> create(
            MembersInjector<MRNActivityHelper> membersInjector,
            Provider<Activity> activityProvider) {
        return new MRNActivityHelper_Factory(membersInjector, activityProvider);
    }
}
