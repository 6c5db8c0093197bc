/*
 * Dagger members injector for ToggleMenuActivity1. It runs the AmpFragmentActivity injector on the
 * instance first, so inherited fields are filled before the subclass field. It then resolves the
 * NavigationManager provider once and assigns the result to navManager.
 */
package com.zenvevia.amp.lib.menu;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.base.AmpFragmentActivity;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ToggleMenuActivity1_MembersInjector implements MembersInjector<ToggleMenuActivity1> {
  private final MembersInjector<AmpFragmentActivity> supertypeInjector;
  private final Provider<NavigationManager> navManagerProvider;

  public ToggleMenuActivity1_MembersInjector(MembersInjector<AmpFragmentActivity> supertypeInjector, Provider<NavigationManager> navManagerProvider) {  
    // Java asserts run only when assertions are enabled.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;  
    assert navManagerProvider != null;
    this.navManagerProvider = navManagerProvider;  
  }

  @Override
  public void injectMembers(ToggleMenuActivity1 instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.navManager = navManagerProvider.get();
  }

  public static MembersInjector<ToggleMenuActivity1> create(MembersInjector<AmpFragmentActivity> supertypeInjector, Provider<NavigationManager> navManagerProvider) {  
    return new ToggleMenuActivity1_MembersInjector(supertypeInjector, navManagerProvider);
  }
}
