/*
 * Package-private holder of one int field, built either privately or from a FallbackProvider; the
 * field starts at Java's default of 0 unless package code sets it.
 */
package util.holders;

final class ValueHolder {
    int value;

    private ValueHolder() {
    }

    ValueHolder(FallbackProvider provider) {
    }
}
