package factories;

import provision.InstanceProvider;

/**
 * A provider that builds a new T from its own providers on each call.
 */
public interface InstanceFactory<T> extends InstanceProvider<T> {}
