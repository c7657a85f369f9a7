/*
 * Singleton Table naming the "kv" table, reached under the path "entry" and keyed by the standard
 * BaseColumns _ID column.
 */
package app.provider;

import android.provider.BaseColumns;

public final class EntryTable implements Table, BaseColumns {
    public static final EntryTable INSTANCE = new EntryTable();
    private static final String NAME = "kv";
    private static final String ID_COLUMN = _ID;
    private static final String PATH = "entry";

    /**
     * Private so that INSTANCE stays the only EntryTable.
     */
    private EntryTable() {

    }

    @Override
    public String getIdColumn() {
        return ID_COLUMN;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getPath() {
        return PATH;
    }
}
