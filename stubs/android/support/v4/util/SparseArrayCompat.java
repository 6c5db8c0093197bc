// Stand-in for the support library's SparseArrayCompat, on android.util.SparseArray.
package android.support.v4.util;

import android.util.SparseArray;

public class SparseArrayCompat<E> {
	private final SparseArray<E> array = new SparseArray<E>();

	public void put(int key, E value) {
		array.put(key, value);
	}

	public int size() {
		return array.size();
	}

	public E valueAt(int index) {
		return array.valueAt(index);
	}

	public int indexOfKey(int key) {
		return array.indexOfKey(key);
	}

	public void removeAt(int index) {
		array.removeAt(index);
	}

	public void clear() {
		array.clear();
	}
}
