package gp;

import java.util.Map;

/**
 * This interface is package-private, so only types in gp can name it.
 */
interface e0_2<K, V> extends Map<K, V>, rp.a_2 {
	V getOrImplicitDefault(K key);
}
