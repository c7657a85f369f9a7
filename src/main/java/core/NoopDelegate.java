/*
 * Delegate with no behavior; its constructor ignores the Token2 argument, which may be null.
 */
package core;

final class NoopDelegate implements Delegate {
  NoopDelegate(Token2 guard) {}
}
