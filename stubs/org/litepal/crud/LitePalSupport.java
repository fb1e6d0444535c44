/*
 * Stand-in for LitePal's model base class (see org/litepal/LitePal.java): save() inserts a new
 * row or updates the row it was read from or saved to; delete() removes it.
 */
package org.litepal.crud;

public class LitePalSupport {

    /** Row id; 0 while the object is not stored. Not a column of its own (the table's "id"). */
    transient long baseObjId;

    public boolean save() {
        String table = Store.ensureTable(getClass());
        if (baseObjId > 0) {
            Store.db().update(table, Store.values(this), "id = ?", new String[]{String.valueOf(baseObjId)});
        } else {
            baseObjId = Store.db().insert(table, null, Store.values(this));
        }
        return baseObjId > 0;
    }

    public int delete() {
        if (baseObjId <= 0) {
            return 0;
        }
        int rows = Store.db().delete(Store.ensureTable(getClass()), "id = ?", new String[]{String.valueOf(baseObjId)});
        baseObjId = 0;
        return rows;
    }
}
