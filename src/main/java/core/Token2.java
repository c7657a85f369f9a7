/*
 * Empty package-private marker class with no fields or methods.
 */
package core;

final class Token2 {}
