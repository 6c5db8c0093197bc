package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.menu.MenuManager;
import dagger.internal.Factory;

public final class ActivityModule_MenuManagerFactory implements Factory<MenuManager> {
  private final ActivityModule module;

  public ActivityModule_MenuManagerFactory(ActivityModule module) {  
    // Checked only when assertions are enabled; otherwise a null module surfaces as a
    // NullPointerException on the first get().
    assert module != null;
    this.module = module;
  }

  @Override
  public MenuManager get() {  
    MenuManager provided = module.menuManager();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<MenuManager> create(ActivityModule module) {  
    return new ActivityModule_MenuManagerFactory(module);
  }
}
