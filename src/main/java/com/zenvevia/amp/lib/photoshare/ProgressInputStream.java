package com.zenvevia.amp.lib.photoshare;

import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Counts the bytes passing through the read calls and reports the running total to a Progress. For
 * example, reads of 4096 and then 1000 bytes report 4096, then 5096.
 */
public class ProgressInputStream extends FilterInputStream {

    /**
     * This is an int, so the total overflows after Integer.MAX_VALUE bytes.
     */
    private int totalBytesSent;
    private Progress progress;
    /**
     * True while an outer read is running, so a nested read on the same stream is not counted a
     * second time.
     */
    private boolean inCall;

    public ProgressInputStream(InputStream in, Progress p) throws FileNotFoundException {
        super(in);
        progress = p;
        totalBytesSent = 0;
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
    	int bytesRead;
    	// This is a hack to protect against an issue where the libs we are using
    	// call read(byte[]) which in turn calls read(byte[], int, int)
        if (!inCall) {
        	inCall = true;
        	bytesRead = super.read(buffer, byteOffset, byteCount);
            logBytesRead(bytesRead);
            inCall = false;
        } else {
        	// just pass through if we are inside a call
        	bytesRead = super.read(buffer, byteOffset, byteCount);
        }
        return bytesRead;
    }
    
    @Override
    public int read(byte buffer[]) throws IOException {
    	int bytesRead;
        if (!inCall) {
        	inCall = true;
        	bytesRead = super.read(buffer);
            logBytesRead(bytesRead);
            inCall = false;
        } else {
        	// just pass through if we are inside a call
        	bytesRead = super.read(buffer);
        }
        return bytesRead;
    }

    private void logBytesRead(int bytesRead) {
        // A 0-byte read reports nothing. Every read that returns -1 calls done(), including
        // repeated reads after end of stream.
        if(bytesRead > 0) {  
        	totalBytesSent += bytesRead;
            progress.updateProgress(totalBytesSent);
        } else if (bytesRead == -1) {
            progress.done();
        }
    }
}
