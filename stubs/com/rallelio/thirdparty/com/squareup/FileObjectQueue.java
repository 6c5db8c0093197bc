// Stand-in for com.rallelio.thirdparty.com.squareup.FileObjectQueue (Button SDK's repackaged Square tape): a queue kept in a
// file; the file is com.squareup:tape's QueueFile, entries are turned to and from bytes by the Converter.
package com.rallelio.thirdparty.com.squareup;

import com.squareup.tape.QueueFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FileObjectQueue<T> implements ObjectQueue<T> {
	private final QueueFile queueFile;
	private final Converter<T> converter;

	public FileObjectQueue(File file, Converter<T> converter) throws IOException {
		this.queueFile = new QueueFile(file);
		this.converter = converter;
	}

	@Override
	public int size() {
		return queueFile.size();
	}

	@Override
	public synchronized void add(T entry) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			converter.toStream(entry, bytes);
			queueFile.add(bytes.toByteArray());
		} catch (IOException e) {
			throw new RuntimeException("Failed to add entry.", e);
		}
	}

	@Override
	public synchronized List<T> peek(final int max) {
		final List<byte[]> raw = new ArrayList<byte[]>();
		try {
			queueFile.forEach(new QueueFile.ElementReader() {
				@Override
				public void read(InputStream in, int length) throws IOException {
					if (raw.size() < max) {
						byte[] data = new byte[length];
						int off = 0;
						while (off < length) {
							int n = in.read(data, off, length - off);
							if (n < 0) {
								throw new IOException("Entry ended early.");
							}
							off += n;
						}
						raw.add(data);
					}
				}
			});
			List<T> entries = new ArrayList<T>(raw.size());
			for (byte[] data : raw) {
				entries.add(converter.from(data));
			}
			return entries;
		} catch (IOException e) {
			throw new RuntimeException("Failed to peek.", e);
		}
	}

	@Override
	public synchronized void remove(int n) {
		try {
			for (int i = Math.min(n, queueFile.size()); i > 0; i--) {
				queueFile.remove();
			}
		} catch (IOException e) {
			throw new RuntimeException("Failed to remove.", e);
		}
	}

	public void close() {
		try {
			queueFile.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** Turns an entry into bytes and back; the same contract as tape's own converter. */
	public interface Converter<T> extends com.squareup.tape.FileObjectQueue.Converter<T> {
	}
}
