package app.bytes;

public final class LongBytes {
  // Big-endian encoding: the most significant byte ends up at index 0.
  public static final byte[] toBytes(long value) {
    byte[] output = new byte[8];

    // Fills from the last index backwards, so for 0x0102 the result ends in 01 02 with six leading
    // zero bytes.
    for (int idx = output.length - 1; idx >= 0; --idx) {
      output[idx] = (byte) ((int) (255L & value));
      value >>= 8;
    }

    return output;
  }
}
