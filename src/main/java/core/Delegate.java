package core;

/**
 * What Provider hands out as its current delegate.
 */
interface Delegate {}
