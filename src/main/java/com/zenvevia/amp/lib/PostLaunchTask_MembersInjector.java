/*
 * Assigns PostLaunchTask's four injectable service fields from their providers, after letting the
 * AsyncTask supertype injector handle any superclass members. Each injectMembers call fetches a
 * value from every provider, so whether tasks share service instances depends on how those
 * providers were built. The static create method wraps the same arguments in a new injector. An
 * injector of this kind is what PostLaunchTask_Factory applies after constructing each task.
 */
package com.zenvevia.amp.lib;

import android.os.AsyncTask;

import com.zenvevia.amp.lib.ff.FriendFinderManager;
import com.zenvevia.amp.lib.sponsor.SponsorLoadingService;
import com.zenvevia.amp.lib.sponsor.SponsorService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PostLaunchTask_MembersInjector implements MembersInjector<PostLaunchTask> {
  /**
   * The supertype injector is typed on the exact AsyncTask parameterization that PostLaunchTask
   * extends.
   */
  private final MembersInjector<AsyncTask<PostLaunchTask.PostLaunchCompletedListener, Void, Void>> supertypeInjector;
  private final Provider<FriendFinderManager> ffManagerProvider;
  private final Provider<SponsorService> sponsorServiceProvider;
  private final Provider<SponsorLoadingService> sponsorLoadingServiceProvider;
  private final Provider<PostLoadingService> postLoadingServiceProvider;

  public PostLaunchTask_MembersInjector(
      MembersInjector<AsyncTask<PostLaunchTask.PostLaunchCompletedListener, Void, Void>> supertypeInjector,
      Provider<FriendFinderManager> ffManagerProvider,
      Provider<SponsorService> sponsorServiceProvider,
      Provider<SponsorLoadingService> sponsorLoadingServiceProvider,
      Provider<PostLoadingService> postLoadingServiceProvider) {
    // These are Java assertions and only run when assertions are enabled. Otherwise a null
    // provider surfaces only when injectMembers calls get on it.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert ffManagerProvider != null;
    this.ffManagerProvider = ffManagerProvider;
    assert sponsorServiceProvider != null;
    this.sponsorServiceProvider = sponsorServiceProvider;
    assert sponsorLoadingServiceProvider != null;
    this.sponsorLoadingServiceProvider = sponsorLoadingServiceProvider;
    assert postLoadingServiceProvider != null;
    this.postLoadingServiceProvider = postLoadingServiceProvider;
  }

  @Override
  public void injectMembers(PostLaunchTask instance) {
    // A null target is rejected before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass members go first, then the subclass fields. Those fields are package-visible, so
    // this class in the same package can write them.
    supertypeInjector.injectMembers(instance);
    instance.ffManager = ffManagerProvider.get();
    instance.sponsorService = sponsorServiceProvider.get();
    instance.sponsorLoadingService = sponsorLoadingServiceProvider.get();
    instance.postLoadingService = postLoadingServiceProvider.get();
  }

  public static MembersInjector<PostLaunchTask> create(
      MembersInjector<AsyncTask<PostLaunchTask.PostLaunchCompletedListener, Void, Void>> supertypeInjector,
      Provider<FriendFinderManager> ffManagerProvider,
      Provider<SponsorService> sponsorServiceProvider,
      Provider<SponsorLoadingService> sponsorLoadingServiceProvider,
      Provider<PostLoadingService> postLoadingServiceProvider) {
    return new PostLaunchTask_MembersInjector(supertypeInjector, ffManagerProvider, sponsorServiceProvider, sponsorLoadingServiceProvider, postLoadingServiceProvider);
  }
}
