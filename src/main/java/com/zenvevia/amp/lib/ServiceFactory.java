/*
 * Bind and unbind hooks taking a Context; both bodies are empty.
 */
package com.zenvevia.amp.lib;

import android.content.Context;

public class ServiceFactory {

	public ServiceFactory() {
	}

	public void bindServices(Context ctx) {
	}

	public void unbindServices(Context ctx) {
	}

}
