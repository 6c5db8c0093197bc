/*
 * Callback that receives a running byte count and then a single completion signal for a transfer.
 */
package com.zenvevia.amp.lib.photoshare;

public interface Progress {
    public void updateProgress(int progress);
    public void done();
}
