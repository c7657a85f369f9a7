package supplier;

/** Something that hands out a value of type T. */
public interface Source<T> {
}
