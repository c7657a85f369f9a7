/*
 * Wraps an array as a fixed-size List backed by it, via Arrays.asList.
 */
package gp;

import java.util.Arrays;
import java.util.List;

class k_2 {

	static <T> List<T> a(T[] values) {
		return Arrays.asList(values);
	}
}
