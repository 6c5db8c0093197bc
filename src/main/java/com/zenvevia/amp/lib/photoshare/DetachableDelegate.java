/*
 * Declares three callbacks: show a dialog by id, hide it, and receive an exception.
 */
package com.zenvevia.amp.lib.photoshare;

public interface DetachableDelegate {
	public void showDialog(int dialogId);

	public void hideDialog();

	public void asyncExceptionOccurred(Exception e);
}
