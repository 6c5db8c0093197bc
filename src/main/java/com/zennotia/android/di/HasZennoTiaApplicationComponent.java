/*
 * Lets an object expose this app's component alongside the inherited application component.
 */
package com.zennotia.android.di;

import com.zenvevia.amp.lib.di.HasApplicationComponent;

public interface HasZennoTiaApplicationComponent extends HasApplicationComponent {
	
	ZennoTiaApplicationComponent getZennoTiaComponent();
	
}
