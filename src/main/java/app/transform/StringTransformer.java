/*
 * Single-method contract mapping one string to another.
 */
package app.transform;

public interface StringTransformer {

    String transform(String i);
}
