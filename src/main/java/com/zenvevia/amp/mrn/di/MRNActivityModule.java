/*
 * Supplies the activity helper by keeping ActivityModule's handling of the given Activity and
 * overriding getBaseActivityHelper to wrap it in an MRNActivityHelper.
 */
package com.zenvevia.amp.mrn.di;

import android.app.Activity;

import com.zenvevia.amp.lib.base.BaseActivityHelper;
import com.zenvevia.amp.lib.di.ActivityModule;
import com.zenvevia.amp.mrn.MRNActivityHelper;

import dagger.Module;

@Module
public class MRNActivityModule extends ActivityModule {

  public MRNActivityModule(Activity activity) {
    super(activity);
  }

  @Override
  protected BaseActivityHelper getBaseActivityHelper(){
    return new MRNActivityHelper(activity);
  }
}
