/*
 * Output stream filter that copies every byte written to the wrapped stream onto a second debug
 * stream, in the same order.
 */
package com.aetrion.flickr.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class DebugOutputStream extends FilterOutputStream
{

	private OutputStream debugOut;
	
	/**
	 * @param out
	 */
	public DebugOutputStream(OutputStream out, OutputStream debugOut)
	{
		super(out);
		this.debugOut = debugOut;
	}

	/* (non-Javadoc)
	 * @see java.io.OutputStream#write(int)
	 */
	@Override
	public void write(int b) throws IOException
	{
		super.write(b);
		debugOut.write((char)b);
	}

	/* (non-Javadoc)
	 * @see java.io.FilterOutputStream#write(byte[])
	 */
	@Override
	public void write(byte[] b) throws IOException
	{
		out.write(b);
		debugOut.write(b);
	}

	/* (non-Javadoc)
	 * @see java.io.FilterOutputStream#write(byte[], int, int)
	 */
	@Override
	public void write(byte[] b, int off, int len) throws IOException
	{
		// Writes the whole range in one call to each stream, instead of the inherited byte-by-byte
		// path.
		out.write(b, off, len);
		debugOut.write(b, off, len);
	}

}
