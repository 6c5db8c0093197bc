/*
 * Declares a canonicalize() step and a ContentValues conversion for implementing types.
 */
package com.zenvevia.amp.lib.persistance;

import android.content.ContentValues;

public interface HasContentValues
{
	void canonicalize();
	ContentValues asContentValues();
}
