/*
 * Static facade for map helpers: each method forwards its arguments unchanged to i0_2, h0_2 or
 * g0_2 and returns that result. The class is final and extends k0_2, which extends j0_2, which
 * extends i0_2, so these helpers are reached through one public name.
 */
package gp;

import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import fp.n_2;

public final class f0_2 extends k0_2 {

	public static <K, V> Map<K, V> emptyMap() {
		return i0_2.emptyMap();
	}

	public static <K, V> Map<K, V> plus(Map<? extends K, ? extends V> map, n_2<? extends K, ? extends V> keyValuePair) {
		return i0_2.plus(map, keyValuePair);
	}

	/**
	 * Overload resolution at compile time picks this version when the second argument is a Map
	 * rather than an n_2.
	 */
	public static <K, V> Map<K, V> plus(Map<? extends K, ? extends V> map, Map<? extends K, ? extends V> map2) {
		return i0_2.plus(map, map2);
	}

	public static void putAll(Map map, n_2[] keyValuePairs) {
		i0_2.putAll(map, keyValuePairs);
	}

	public static HashMap hashMapOf(n_2... keyValuePairs) {
		return i0_2.hashMapOf(keyValuePairs);
	}

	public static Map mapOf(n_2... keyValuePairs) {
		return i0_2.mapOf(keyValuePairs);
	}

	public static Map mutableMapOf(n_2... keyValuePairs) {
		return i0_2.mutableMapOf(keyValuePairs);
	}

	public static <K, V> Map<K, V> toMap(Iterable<? extends n_2<? extends K, ? extends V>> iterable) {
		return i0_2.toMap(iterable);
	}

	public static <K, V> Map<K, V> toMutableMap(Map<? extends K, ? extends V> map) {
		return i0_2.toMutableMap(map);
	}

	public static <K, V> Map<K, V> toMap(Map<? extends K, ? extends V> map) {
		return i0_2.toMap(map);
	}

	/**
	 * A single n_2 argument binds to this overload, not the varargs mapOf, and goes to h0_2
	 * instead of i0_2.
	 */
	public static <K, V> Map<K, V> mapOf(n_2<? extends K, ? extends V> keyValuePair) {
		return h0_2.mapOf(keyValuePair);
	}

	public static int mapCapacity(int i) {
		return h0_2.mapCapacity(i);
	}

	/**
	 * The bound on K accepts only maps whose keys are Comparable to themselves or a supertype.
	 */
	public static <K extends Comparable<? super K>, V> SortedMap<K, V> toSortedMap(Map<? extends K, ? extends V> map) {
		return h0_2.toSortedMap(map);
	}

	public static <K, V> V getOrImplicitDefaultNullable(Map<K, ? extends V> map, K k) {
		return g0_2.getOrImplicitDefaultNullable(map, k);
	}

	public static <K, V> V getValue(Map<K, ? extends V> map, K k) {
		return i0_2.getValue(map, k);
	}
}
