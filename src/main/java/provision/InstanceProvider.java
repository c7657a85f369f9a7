/*
 * Supplies a T each time get is called; whether it is new is left to the implementation.
 */
package provision;

/**
 * Hands out an instance of T on each call.
 */
public interface InstanceProvider<T> {
    T get();
}
