/*
 * Dagger Factory for RegisterUser: each get() builds a new instance with its constructor, then
 * passes it to the members injector to set its injected fields.
 */
package com.zenvevia.amp.lib.score;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class RegisterUser_Factory implements Factory<RegisterUser> {
  private final MembersInjector<RegisterUser> membersInjector;

  public RegisterUser_Factory(MembersInjector<RegisterUser> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public RegisterUser get() {
    RegisterUser instance = new RegisterUser();
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<RegisterUser> create(MembersInjector<RegisterUser> membersInjector) {
    return new RegisterUser_Factory(membersInjector);
  }
}
