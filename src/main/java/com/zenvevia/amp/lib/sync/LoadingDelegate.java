/*
 * Callbacks a loading service uses to report progress, completion, errors and background sync.
 */
package com.zenvevia.amp.lib.sync;

public interface LoadingDelegate {
	
  public void updateWebservice(int progress, int max);
  public void finishedLoading();
  public void handleError();
  public boolean hadError();
  public void backgroundSyncComplete();
}
