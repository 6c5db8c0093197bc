/*
 * Application subclass that wires the dependency graph. buildApplicationComponent creates the
 * ZennoTia application component from ZennoTiaApplicationModule, and each activity gets an
 * activity component built on top of it. getZennoTiaComponent casts the inherited component field,
 * so it relies on buildApplicationComponent having stored a ZennoTiaApplicationComponent there.
 */
package com.zennotia.android;

import android.app.Activity;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.di.ActivityComponent;
import com.zenvevia.amp.lib.di.ApplicationComponent;
import com.zennotia.android.di.DaggerZennoTiaActivityComponent;
import com.zennotia.android.di.DaggerZennoTiaApplicationComponent;
import com.zennotia.android.di.HasZennoTiaApplicationComponent;
import com.zennotia.android.di.ZennoTiaActivityModule;
import com.zennotia.android.di.ZennoTiaApplicationComponent;
import com.zennotia.android.di.ZennoTiaApplicationModule;

public class ZennoTiaApplication extends LibraryApplication implements HasZennoTiaApplicationComponent {

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public ApplicationComponent getComponent() {
		return component;
	}
	
	@Override
	public ZennoTiaApplicationComponent getZennoTiaComponent() {
		return (ZennoTiaApplicationComponent)getComponent();
	}

	@Override
	public void buildApplicationComponent(){
		component = DaggerZennoTiaApplicationComponent
				.builder()
				.ampModule(new ZennoTiaApplicationModule(this))
				.build();
	}

	@Override
	public ActivityComponent provideActivityComponent(Activity activity) {
		// A new activity component is built on every call; none is cached.
		return DaggerZennoTiaActivityComponent.builder()
					.zennoTiaApplicationComponent(getZennoTiaComponent())
					.activityModule(new ZennoTiaActivityModule(activity))
					.build();
	}
}
