/*
 * Pairs an encode and a decode operation, each mapping one string to another.
 */
package storage;

public interface StringCodec {
    String encode(String value);

    String decode(String value);
}
