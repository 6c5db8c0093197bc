/*
 * Dagger module that keeps every binding of AmpModule for the given application and overrides only
 * the navigation manager. The override supplies a ZennoTiaNavigationManagerImpl.
 */
package com.zennotia.android.di;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.di.AmpModule;
import com.zennotia.android.ZennoTiaApplication;
import com.zennotia.android.ZennoTiaNavigationManagerImpl;

@dagger.Module
public class ZennoTiaApplicationModule extends AmpModule
{
   public ZennoTiaApplicationModule(ZennoTiaApplication app)
   {
      super(app);
   }

   @Override
   protected NavigationManager getNavigationManager()
   {
      return new ZennoTiaNavigationManagerImpl();
   }
}
