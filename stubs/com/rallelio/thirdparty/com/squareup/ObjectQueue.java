// Stand-in for com.rallelio.thirdparty.com.squareup.ObjectQueue (Button SDK's repackaged Square tape): a queue of objects.
package com.rallelio.thirdparty.com.squareup;

import java.util.List;

public interface ObjectQueue<T> {
	int size();

	void add(T entry);

	/** The first max entries (fewer if the queue is shorter), head first; the queue is left as is. */
	List<T> peek(int max);

	/** Removes up to n entries from the head. */
	void remove(int n);
}
