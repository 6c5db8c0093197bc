/*
 * Dagger member injector for SurveyFragment. injectMembers first runs the AmpListFragment injector
 * for the inherited fields, then fills adapter and hostProvider from their providers. The static
 * create method builds the injector from the three providers. The constructor asserts that each
 * provider is non-null, but that check runs only when Java assertions are enabled.
 */
package com.zenvevia.amp.lib.survey;

import com.zenvevia.amp.lib.base.AmpListFragment;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.menu.MenuAdapter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SurveyFragment_MembersInjector implements MembersInjector<SurveyFragment> {
  private final MembersInjector<AmpListFragment> supertypeInjector;
  private final Provider<MenuAdapter> adapterProvider;
  private final Provider<HostProvider> hostProvider;

  public SurveyFragment_MembersInjector(
      MembersInjector<AmpListFragment> supertypeInjector,
      Provider<MenuAdapter> adapterProvider,
      Provider<HostProvider> hostProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert adapterProvider != null;
    this.adapterProvider = adapterProvider;
    assert hostProvider != null;
    this.hostProvider = hostProvider;
  }

  @Override
  public void injectMembers(SurveyFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.adapter = adapterProvider.get();
    instance.hostProvider = hostProvider.get();
  }

  public static MembersInjector<SurveyFragment> create(
      MembersInjector<AmpListFragment> supertypeInjector,
      Provider<MenuAdapter> adapterProvider,
      Provider<HostProvider> hostProvider) {
    return new SurveyFragment_MembersInjector(supertypeInjector, adapterProvider, hostProvider);
  }
}
