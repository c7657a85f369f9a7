/*
 * Holds key-derivation settings in one of two forms: an explicit salt, or a version with a salt
 * seed, in which case salt is null. Equality and hashing compare the byte arrays by content, and a
 * null array counts as equal only to another null.
 */
package app.crypto

class SecretKeyGeneratorAttributes {

  val keyFactoryAlgorithm: String
  val keySpecAlgorithm: String
  val keyLength: Int
  val iterations: Int
  val salt: ByteArray?
  var version: Int = 0
    private set
  var seed: ByteArray? = null
    private set

  constructor(
    keyFactoryAlgorithm: String,
    keySpecAlgorithm: String,
    keyLength: Int,
    iterations: Int,
    salt: ByteArray?
  ) {
    this.keyFactoryAlgorithm = keyFactoryAlgorithm
    this.keySpecAlgorithm = keySpecAlgorithm
    this.keyLength = keyLength
    this.iterations = iterations
    this.salt = salt
  }

  constructor(
    keyFactoryAlgorithm: String,
    keySpecAlgorithm: String,
    keyLength: Int,
    iterations: Int,
    version: Int,
    saltSeed: ByteArray
  ) : this(keyFactoryAlgorithm, keySpecAlgorithm, keyLength, iterations, null) {
    this.version = version
    this.seed = saltSeed
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as SecretKeyGeneratorAttributes

    if (keyFactoryAlgorithm != other.keyFactoryAlgorithm) return false
    if (keySpecAlgorithm != other.keySpecAlgorithm) return false
    if (keyLength != other.keyLength) return false
    if (iterations != other.iterations) return false
    if (salt != null) {
      if (other.salt == null) return false
      if (!salt.contentEquals(other.salt)) return false
    } else if (other.salt != null) return false
    if (version != other.version) return false
    if (seed != null) {
      if (other.seed == null) return false
      if (!seed!!.contentEquals(other.seed!!)) return false
    } else if (other.seed != null) return false

    return true
  }

  override fun hashCode(): Int {
    var result = keyFactoryAlgorithm.hashCode()
    result = 31 * result + keySpecAlgorithm.hashCode()
    result = 31 * result + keyLength
    result = 31 * result + iterations
    // A null salt adds 0 while an empty one adds 1, which matches equals, since equals also tells
    // null and empty apart.
    result = 31 * result + (salt?.contentHashCode() ?: 0)
    result = 31 * result + version
    result = 31 * result + (seed?.contentHashCode() ?: 0)
    return result
  }

  /**
   * Prints the salt but not the version or seed; a null salt prints as null.
   */
  override fun toString(): String {
    return "SecretKeyGeneratorAttributes(keyFactoryAlgorithm=$keyFactoryAlgorithm, keySpecAlgorithm=$keySpecAlgorithm, keyLength=$keyLength, iterations=$iterations, salt=${salt.contentToString()})"
  }

}
