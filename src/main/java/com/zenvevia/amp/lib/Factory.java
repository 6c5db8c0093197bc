package com.zenvevia.amp.lib;

import android.app.Activity;

import com.zenvevia.amp.lib.sync.ContentSyncer;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import javax.inject.Inject;

/**
 * Class that uses reflection to create objects from other library's. This way
 * we do not need to import classes directly. If reflection fails for a certain
 * module, the error is not thrown here.
 * 
 */
public class Factory {
	private static final String TAG = "Factory";
    private static ContentSyncer contentSyncer;

    @Inject
    public Factory() { }

	public static void showSosAlert(Activity act) {
		try {
			// Create a Class object for SosService
			Class cls = Class
					.forName("com.zenvevia.amp.pbn.map.gps_map.sos.SosService");
			Class[] partypes = new Class[1];
			partypes[0] = android.app.Activity.class;

			// Create a Constructor object for SosService
			Constructor ct = cls.getConstructor(partypes);

			// Create an array of arguments which is the same number as the
			// constructor which gets references to.
			Object[] arglist = new Object[1];
			arglist[0] = act;

			// A null argument array means a method taking no arguments.
			Method meth = cls.getMethod("showSosAlert", null);
			meth.invoke(ct.newInstance(arglist), null);
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

}
