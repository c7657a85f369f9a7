/*
 * Abstract list base that routes size() and remove(int) to the abstract getSize() and removeAt(),
 * which subclasses implement.
 */
package gp;

import java.util.AbstractList;

public abstract class c_2<E> extends AbstractList<E> implements kotlin.jvm.internal.markers.KMutableList {
	protected c_2() {}

	public abstract int getSize();

	@Override
	public final int size() {
		return getSize();
	}

	public abstract E removeAt(int index);

	@Override
	public final E remove(int index) {
		return removeAt(index);
	}
}
