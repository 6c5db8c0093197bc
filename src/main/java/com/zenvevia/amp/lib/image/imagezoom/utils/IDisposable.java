/*
 * Declares a single hook for objects that free their resources on request.
 */
package com.zenvevia.amp.lib.image.imagezoom.utils;

public interface IDisposable {
	void dispose();
}
