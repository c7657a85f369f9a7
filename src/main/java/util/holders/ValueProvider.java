package util.holders;

/**
 * What ValueHolder may be built from; FallbackProvider is one.
 */
interface ValueProvider {}
