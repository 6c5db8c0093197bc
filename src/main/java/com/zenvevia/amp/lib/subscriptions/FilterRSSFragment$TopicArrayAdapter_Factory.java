/*
 * Builds the topic list adapter for dependency injection. get() constructs a new
 * FilterRSSFragment.TopicArrayAdapter from the Activity its provider supplies, then runs the
 * members injector on that instance before returning it, so each call yields a fresh adapter;
 * create() wraps the two dependencies.
 */
package com.zenvevia.amp.lib.subscriptions;

import android.app.Activity;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class FilterRSSFragment$TopicArrayAdapter_Factory implements Factory<FilterRSSFragment.TopicArrayAdapter>
{
    private final MembersInjector<FilterRSSFragment.TopicArrayAdapter> membersInjector;
    private final Provider<Activity> activityProvider;

    public FilterRSSFragment$TopicArrayAdapter_Factory(MembersInjector<FilterRSSFragment.TopicArrayAdapter> membersInjector, Provider<Activity> activityProvider)
    {
        // These are Java assert statements, so they run only when assertions are enabled;
        // otherwise a null dependency fails later in get() with a NullPointerException.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert activityProvider != null;
        this.activityProvider = activityProvider;
    }

    @Override
    public FilterRSSFragment.TopicArrayAdapter get()
    {
        FilterRSSFragment.TopicArrayAdapter instance = new FilterRSSFragment.TopicArrayAdapter(activityProvider.get());
        // The constructor runs first and field injection second, so injected fields are not yet
        // set inside the constructor.
        membersInjector.injectMembers(instance);
        return instance;
    }

    public static Factory<FilterRSSFragment.TopicArrayAdapter> create(MembersInjector<FilterRSSFragment.TopicArrayAdapter> membersInjector, Provider<Activity> activityProvider)
    {
        return new FilterRSSFragment$TopicArrayAdapter_Factory(membersInjector, activityProvider);
    }
}
