// Stand-in for the outside library org.granite (not served by any registry): an unsynchronized array stack.
package org.granite.lang.util;

import java.util.Arrays;

public class FastStack<T> {
	private Object[] items;
	private int size;

	public FastStack(int capacity) {
		items = new Object[Math.max(capacity, 1)];
	}

	public void push(T item) {
		if (size == items.length) {
			items = Arrays.copyOf(items, size * 2);
		}
		items[size++] = item;
	}

	/** Takes off and returns the top item; null when empty. */
	@SuppressWarnings("unchecked")
	public T pop() {
		if (size == 0) {
			return null;
		}
		T item = (T) items[--size];
		items[size] = null;
		return item;
	}

	/** Returns the top item without taking it off; null when empty. */
	@SuppressWarnings("unchecked")
	public T peek() {
		return size == 0 ? null : (T) items[size - 1];
	}

	public int size() {
		return size;
	}
}
