/*
 * Public final subclass of the no-op closeable; closing it does nothing.
 */
package core;

public final class ClosableHandle extends BaseCloseable {}
