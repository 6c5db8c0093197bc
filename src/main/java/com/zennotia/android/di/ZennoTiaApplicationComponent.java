/*
 * Dagger singleton component that builds the application graph from AmpModule and exposes whatever
 * ApplicationComponent declares.
 */
package com.zennotia.android.di;

import com.zenvevia.amp.lib.di.AmpModule;
import com.zenvevia.amp.lib.di.ApplicationComponent;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = AmpModule.class)
public interface ZennoTiaApplicationComponent extends ApplicationComponent
{

}
