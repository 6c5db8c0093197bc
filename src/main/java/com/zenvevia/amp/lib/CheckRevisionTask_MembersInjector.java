/*
 * Dagger members injector for CheckRevisionTask: it first runs the injector for the AsyncTask
 * supertype, then assigns loadingService from its provider. The field is package-private, which
 * lets this class, in the same package, set it directly.
 */
package com.zenvevia.amp.lib;

import android.os.AsyncTask;

import com.zenvevia.amp.lib.sync.LoadingService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CheckRevisionTask_MembersInjector implements MembersInjector<CheckRevisionTask> {
  private final MembersInjector<AsyncTask<Void, Void, Boolean>> supertypeInjector;
  private final Provider<LoadingService> loadingServiceProvider;

  public CheckRevisionTask_MembersInjector(MembersInjector<AsyncTask<Void, Void, Boolean>> supertypeInjector, Provider<LoadingService> loadingServiceProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert loadingServiceProvider != null;
    this.loadingServiceProvider = loadingServiceProvider;
  }

  @Override
  public void injectMembers(CheckRevisionTask instance) {  
    // A null instance fails fast with a NullPointerException before any injection.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // Calls the provider's get() on each injection.
    instance.loadingService = loadingServiceProvider.get();
  }

  public static MembersInjector<CheckRevisionTask> create(MembersInjector<AsyncTask<Void, Void, Boolean>> supertypeInjector, Provider<LoadingService> loadingServiceProvider) {    return new CheckRevisionTask_MembersInjector(supertypeInjector, loadingServiceProvider);
  }
}
