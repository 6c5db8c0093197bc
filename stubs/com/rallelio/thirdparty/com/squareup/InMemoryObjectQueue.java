// Stand-in for com.rallelio.thirdparty.com.squareup.InMemoryObjectQueue (Button SDK's repackaged Square tape): a queue held in memory.
package com.rallelio.thirdparty.com.squareup;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class InMemoryObjectQueue<T> implements ObjectQueue<T> {
	private final LinkedList<T> entries = new LinkedList<T>();

	@Override
	public synchronized int size() {
		return entries.size();
	}

	@Override
	public synchronized void add(T entry) {
		entries.add(entry);
	}

	@Override
	public synchronized List<T> peek(int max) {
		return new ArrayList<T>(entries.subList(0, Math.min(max, entries.size())));
	}

	@Override
	public synchronized void remove(int n) {
		for (int i = Math.min(n, entries.size()); i > 0; i--) {
			entries.removeFirst();
		}
	}
}
