/*
 * Fills SubmitFormTask's injected host field, first running the supertype injector for
 * AsyncTask-level members.
 */
package com.zenvevia.amp.lib.datacollection;

import android.os.AsyncTask;

import com.zenvevia.amp.lib.datacollection.DataCollectionForm.SubmitTO;
import com.zenvevia.amp.lib.host.HostProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SubmitFormTask_MembersInjector implements MembersInjector<SubmitFormTask> {
  private final MembersInjector<AsyncTask<SubmitTO, Void, Void>> supertypeInjector;
  private final Provider<HostProvider> hostProvider;

  /**
   * The null checks rely on assert, so they are skipped unless assertions are enabled.
   */
  public SubmitFormTask_MembersInjector(
      MembersInjector<AsyncTask<SubmitTO, Void, Void>> supertypeInjector,
      Provider<HostProvider> hostProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert hostProvider != null;
    this.hostProvider = hostProvider;
  }

  @Override
  public void injectMembers(SubmitFormTask instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // host is assigned directly, which works because the field is package-private and this class
    // is in the same package.
    instance.host = hostProvider.get();
  }

  /**
   * Static factory equivalent to the constructor, taking the same two dependencies.
   */
  public static MembersInjector<SubmitFormTask> create(
      MembersInjector<AsyncTask<SubmitTO, Void, Void>> supertypeInjector,
      Provider<HostProvider> hostProvider) {
    return new SubmitFormTask_MembersInjector(supertypeInjector, hostProvider);
  }
}
