/*
 * Describes one table by its id column, its table name and its path string.
 */
package app.provider;

public interface Table {
    String getIdColumn();

    String getName();

    String getPath();
}
