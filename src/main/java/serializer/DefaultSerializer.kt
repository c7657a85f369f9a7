/*
 * Gives the Serializer interface an implementation that declares no behaviour of its own.
 */
package serializer

class DefaultSerializer : Serializer
