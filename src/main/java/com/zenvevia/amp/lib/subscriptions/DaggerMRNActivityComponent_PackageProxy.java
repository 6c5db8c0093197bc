/*
 * Holds public fields for a Provider and a MembersInjector for each of the two TopicArrayAdapter
 * types; fields ending in 1 belong to the FilterEventsFragment adapter.
 */
package com.zenvevia.amp.lib.subscriptions;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DaggerMRNActivityComponent_PackageProxy {
  public Provider<FilterRSSFragment.TopicArrayAdapter> topicArrayAdapterProvider;

  public MembersInjector<FilterRSSFragment.TopicArrayAdapter> topicArrayAdapterMembersInjector;

  public Provider<FilterEventsFragment.TopicArrayAdapter> topicArrayAdapterProvider1;

  public MembersInjector<FilterEventsFragment.TopicArrayAdapter> topicArrayAdapterMembersInjector1;
}
