package com.zenvevia.amp.mrn.di;

import com.zennotia.android.di.ZennoTiaApplicationModule;
import com.zenvevia.amp.mrn.AMPApplication;

import dagger.Module;

@Module
public class MRNApplicationModule extends ZennoTiaApplicationModule {

  public MRNApplicationModule(AMPApplication app) {
    // Passes the application to the base module for its bindings.
    super(app);
  }
}
