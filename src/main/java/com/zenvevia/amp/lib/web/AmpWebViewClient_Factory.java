package com.zenvevia.amp.lib.web;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class AmpWebViewClient_Factory implements Factory<AmpWebViewClient> {
  private final MembersInjector<AmpWebViewClient> membersInjector;

  public AmpWebViewClient_Factory(MembersInjector<AmpWebViewClient> membersInjector) {  
    // Checked only when assertions are enabled.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public AmpWebViewClient get() {  
    // The constructor takes nothing, so fields are injected after construction.
    AmpWebViewClient instance = new AmpWebViewClient();
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<AmpWebViewClient> create(MembersInjector<AmpWebViewClient> membersInjector) {  
    return new AmpWebViewClient_Factory(membersInjector);
  }
}
