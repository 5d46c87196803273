/*
 * Builds a HashMap through chained append calls, or from varargs key/value pairs made with
 * with(...). getMap hands out the builder's own map, so later appends still change the map a
 * caller already holds.
 */
package de.alrevio.util.collection;

import java.util.HashMap;
import java.util.Map;

public class HashMapBuilder<T, U> {

	public static class KeyValuePair<V, W> {
		private V key;
		private W value;

		public KeyValuePair(V key, W value) {
			this.key = key;
			this.value = value;
		}
	}

	private Map<T, U> map;

	public HashMapBuilder() {
		map = new HashMap<T, U>();
	}

	public HashMapBuilder<T, U> append(T key, U value) {
		// HashMap.put replaces the value of a key already present, so the last append for a key
		// wins.
		map.put(key, value);
		return this;
	}

	public HashMapBuilder<T, U> append(KeyValuePair<T, U> keyValuePair) {
		return this.append(keyValuePair.key, keyValuePair.value);
	}

	public Map<T, U> getMap() {
		return this.map;
	}

	/**
	 * Pairs are added in argument order, so createMap(with(k, 1), with(k, 2)) maps k to 2.
	 */
	public static <V, W> Map<V, W> createMap(KeyValuePair<V, W>... keyValuePairs) {
		HashMapBuilder<V, W> hashMapBuilder = new HashMapBuilder<V, W>();
		for (KeyValuePair<V, W> keyValuePair : keyValuePairs) {
			hashMapBuilder.append(keyValuePair);
		}
		return hashMapBuilder.getMap();
	}

	public static <V, W> KeyValuePair<V, W> with(V key, W value) {
		return new KeyValuePair<V, W>(key, value);
	}

}
