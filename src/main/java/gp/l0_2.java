/*
 * Static facade for set helpers, each method forwarding unchanged to n0_2, m0_2 or o0_2 and
 * returning that result. It extends o0_2, whose plus and minus it calls.
 */
package gp;

import java.util.HashSet;
import java.util.Set;

public final class l0_2 extends o0_2 {

	public static <T> Set<T> emptySet() {
		return n0_2.emptySet();
	}

	public static <T> HashSet<T> hashSetOf(T... values) {
		return n0_2.hashSetOf(values);
	}


	/**
	 * A single argument picks this overload over the varargs setOf and routes to m0_2.
	 */
	public static <T> Set<T> setOf(T t) {
		return m0_2.setOf(t);
	}

	public static <T> Set<T> setOf(T... values) {
		return n0_2.setOf(values);
	}

	public static <T> Set<T> plus(Set<? extends T> set, Iterable<? extends T> iterable) {
		return o0_2.plus(set, iterable);
	}

	public static <T> Set<T> minus(Set<? extends T> set, T t) {
		return o0_2.minus(set, t);
	}
}
