package core;

/**
 * What SharedCloseable.getShared is given to close with; the shared instance ignores it.
 */
public interface CloseableSource {}
