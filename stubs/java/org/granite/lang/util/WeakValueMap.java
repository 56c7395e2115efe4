// Stand-in for the outside library org.granite (not served by any registry): a map whose values are weakly held.
package org.granite.lang.util;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * An entry goes away once its value is no longer strongly reachable elsewhere. Not synchronized;
 * null values are not kept.
 */
public class WeakValueMap<K, V> extends AbstractMap<K, V> {
	private final Map<K, Ref<K, V>> map = new HashMap<K, Ref<K, V>>();
	private final ReferenceQueue<V> queue = new ReferenceQueue<V>();

	private static final class Ref<K, V> extends WeakReference<V> {
		final K key;

		Ref(K key, V value, ReferenceQueue<V> queue) {
			super(value, queue);
			this.key = key;
		}
	}

	// drop the entries whose values have been collected
	@SuppressWarnings("unchecked")
	private void purge() {
		Ref<K, V> r;
		while ((r = (Ref<K, V>) queue.poll()) != null) {
			if (map.get(r.key) == r) {
				map.remove(r.key);
			}
		}
	}

	private static <V> V value(Ref<?, V> r) {
		return r == null ? null : r.get();
	}

	@Override
	public V get(Object key) {
		purge();
		return value(map.get(key));
	}

	@Override
	public boolean containsKey(Object key) {
		return get(key) != null;
	}

	@Override
	public V put(K key, V value) {
		purge();
		if (value == null) {
			return value(map.remove(key));
		}
		return value(map.put(key, new Ref<K, V>(key, value, queue)));
	}

	@Override
	public V remove(Object key) {
		purge();
		return value(map.remove(key));
	}

	@Override
	public void clear() {
		map.clear();
		while (queue.poll() != null) {
		}
	}

	@Override
	public int size() {
		purge();
		return map.size();
	}

	/** A snapshot of the entries whose values are still alive. */
	@Override
	public Set<Entry<K, V>> entrySet() {
		purge();
		Map<K, V> live = new HashMap<K, V>();
		for (Map.Entry<K, Ref<K, V>> e : map.entrySet()) {
			V v = e.getValue().get();
			if (v != null) {
				live.put(e.getKey(), v);
			}
		}
		return live.entrySet();
	}
}
