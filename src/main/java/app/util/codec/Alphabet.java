/*
 * Pairs each letter case with the hex digit characters that ByteCodec supplies, and exposes them
 * through getChars.
 */
package app.util.codec;

public enum Alphabet {
  UPPERCASE(ByteCodec.getUpperHexDigits()),
  LOWERCASE(ByteCodec.getLowerHexDigits());

  private final char[] chars;

  Alphabet(char[] chars) {
    this.chars = chars;
  }

  public final char[] getChars() {
    return chars;
  }
}
