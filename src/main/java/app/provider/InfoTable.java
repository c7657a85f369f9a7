/*
 * Singleton Table naming the "provInfo" table, reached under the path "proInfo" and keyed by the
 * standard BaseColumns _ID column.
 */
package app.provider;

import android.provider.BaseColumns;

public final class InfoTable implements Table, BaseColumns {
    public static final InfoTable INSTANCE = new InfoTable();
    private static final String NAME = "provInfo";
    private static final String ID_COLUMN = _ID;
    private static final String PATH = "proInfo";

    /**
     * Private so that INSTANCE stays the only InfoTable.
     */
    private InfoTable() {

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
