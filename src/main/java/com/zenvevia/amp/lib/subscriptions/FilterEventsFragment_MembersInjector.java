/*
 * Fills FilterEventsFragment's injected fields. injectMembers first runs the injector for
 * AbstractTopicsFragment, then stores one value taken from the adapter provider into listAdapter.
 * It stores the ImageLoader provider itself into providerForImageLoader, so the fragment gets an
 * ImageLoader on each get() call. create is a static factory that just calls the constructor.
 */
package com.zenvevia.amp.lib.subscriptions;

import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FilterEventsFragment_MembersInjector implements MembersInjector<FilterEventsFragment> {
  private final MembersInjector<AbstractTopicsFragment> supertypeInjector;
  private final Provider<FilterEventsFragment.TopicArrayAdapter> listAdapterProvider;
  private final Provider<ImageLoader> providerForImageLoaderProvider;

  public FilterEventsFragment_MembersInjector(
      MembersInjector<AbstractTopicsFragment> supertypeInjector, 
      Provider<FilterEventsFragment.TopicArrayAdapter> listAdapterProvider, 
      Provider<ImageLoader> providerForImageLoaderProvider) {
    // These null checks only take effect when Java assertions are enabled.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert listAdapterProvider != null;
    this.listAdapterProvider = listAdapterProvider;
    assert providerForImageLoaderProvider != null;
    this.providerForImageLoaderProvider = providerForImageLoaderProvider;
  }

  @Override
  public void injectMembers(FilterEventsFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // The adapter is fetched once per injection, while the image loader is left behind its
    // provider.
    instance.listAdapter = listAdapterProvider.get();
    instance.providerForImageLoader = providerForImageLoaderProvider;
  }

  public static MembersInjector<FilterEventsFragment> create(
      MembersInjector<AbstractTopicsFragment> supertypeInjector, 
      Provider<FilterEventsFragment.TopicArrayAdapter> listAdapterProvider, 
      Provider<ImageLoader> providerForImageLoaderProvider) {
    return new FilterEventsFragment_MembersInjector(supertypeInjector, listAdapterProvider, providerForImageLoaderProvider);
  }
}
