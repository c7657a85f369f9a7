/*
 * A Map that also declares getOrImplicitDefault(key) for implementations to provide.
 */
package gp;

import java.util.Map;

interface e0_2<K, V> extends Map<K, V>, kotlin.jvm.internal.markers.KMappedMarker {
	V getOrImplicitDefault(K key);
}
