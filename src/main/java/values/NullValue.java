package values;

/**
 * Stands for a null property value, which a stream cannot carry.
 */
public final class NullValue {
}
