package com.zenvevia.amp.mrn.di;

import com.zennotia.android.di.ZennoTiaApplicationModule;
import com.zenvevia.amp.mrn.AMPApplication;

@dagger.Module
public class MRNApplicationModule extends ZennoTiaApplicationModule {

	public MRNApplicationModule(AMPApplication app) {
		super(app);
	}
}
