package pp

import kotlin.jvm.internal.ClassReference
import kotlin.jvm.internal.Reflection
import kotlin.jvm.java as jvmClass
import kotlin.reflect.KClass

/**
 * Returns a Java [Class] instance corresponding to the given [KClass] instance.
 */
@Suppress("UNCHECKED_CAST")
@get:JvmName("getJavaClass")
public val <T : Any> KClass<T>.java: Class<T> get() = (this as ClassReference).jClass as Class<T>

/**
 * Returns a Java [Class] instance corresponding to this [KClass] instance, using the wrapper
 * class for primitive types.
 */
@Suppress("UNCHECKED_CAST")
@get:JvmName("getJavaObjectType")
public val <T : Any> KClass<T>.javaObjectType: Class<T> get() {
    // Throws ClassCastException for any KClass that is not a ClassReference.
    val result = (this as ClassReference).jClass
    // Only primitive classes are swapped. For example, the primitive int class becomes
    // java.lang.Integer and void becomes java.lang.Void.
    if (result.isPrimitive) {
        return when (result.name) {
            "boolean" -> java.lang.Boolean::class.jvmClass
            "char" -> java.lang.Character::class.jvmClass
            "byte" -> java.lang.Byte::class.jvmClass
            "short" -> java.lang.Short::class.jvmClass
            "int" -> java.lang.Integer::class.jvmClass
            "float" -> java.lang.Float::class.jvmClass
            "long" -> java.lang.Long::class.jvmClass
            "double" -> java.lang.Double::class.jvmClass
            "void" -> java.lang.Void::class.jvmClass
            else -> result
        } as Class<T>
    } else {
        // Non-primitive classes, arrays included, are returned unchanged.
        return result as Class<T>
    }
}

/**
 * Returns a Kotlin [KClass] instance corresponding to this Java [Class] instance.
 */
@Suppress("UNCHECKED_CAST")
@get:JvmName("getKotlinClass")
public val <T : Any> Class<T>.kotlin: KClass<T> get() = Reflection.getOrCreateKotlinClass(this) as KClass<T>
