/*
 * Fills FilterRSSFragment's injected fields. injectMembers first lets the AbstractTopicsFragment
 * injector fill inherited fields, then sets listAdapter from its provider and stores the image
 * loader provider itself. Each row therefore resolves an ImageLoader by calling get() when it
 * needs one, and create() builds this injector from its three dependencies.
 */
package com.zenvevia.amp.lib.subscriptions;

import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FilterRSSFragment_MembersInjector implements MembersInjector<FilterRSSFragment>
{
    private final MembersInjector<AbstractTopicsFragment> supertypeInjector;
    private final Provider<FilterRSSFragment.TopicArrayAdapter> listAdapterProvider;
    private final Provider<ImageLoader> providerForImageLoaderProvider;

    public FilterRSSFragment_MembersInjector(MembersInjector<AbstractTopicsFragment> supertypeInjector, Provider<FilterRSSFragment.TopicArrayAdapter> listAdapterProvider,
            Provider<ImageLoader> providerForImageLoaderProvider)
    {
        assert supertypeInjector != null;
        this.supertypeInjector = supertypeInjector;
        assert listAdapterProvider != null;
        this.listAdapterProvider = listAdapterProvider;
        assert providerForImageLoaderProvider != null;
        this.providerForImageLoaderProvider = providerForImageLoaderProvider;
    }

    @Override
    public void injectMembers(FilterRSSFragment instance)
    {
        // A null target is rejected before any provider is asked for a value.
        if (instance == null)
        {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        supertypeInjector.injectMembers(instance);
        instance.listAdapter = listAdapterProvider.get();
        // The Provider itself is stored, matching the field's type; ViewHolder calls get() on it
        // for each image load or cancel.
        instance.providerForImageLoader = providerForImageLoaderProvider;
    }

    public static MembersInjector<FilterRSSFragment> create(MembersInjector<AbstractTopicsFragment> supertypeInjector, Provider<FilterRSSFragment.TopicArrayAdapter> listAdapterProvider,
            Provider<ImageLoader> providerForImageLoaderProvider)
    {
        return new FilterRSSFragment_MembersInjector(supertypeInjector, listAdapterProvider, providerForImageLoaderProvider);
    }
}
