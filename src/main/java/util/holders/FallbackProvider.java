/*
 * Package-private final implementation of ValueProvider that adds no members of its own.
 */
package util.holders;

final class FallbackProvider implements ValueProvider {
}
